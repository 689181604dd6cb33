/*
 * Holds the state of one upload batch: its id, a thread-safe map of files still queued (keyed by
 * server id), the total file count, the resource type and an all-success flag. The queued count is
 * read from the map's size on each call. That is why the progress screen can show files done as
 * the total minus the queued count.
 */
package growing.upload.httpupload;

import com.ejiang.common.UploadFileModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 *批量上传的model
 *
 */
public class BatchUploadFileModel {

    String batchId;
    /**
     * Keys are the files' server ids, so adding a file whose server id is already present replaces
     * the earlier entry.
     */
    ConcurrentHashMap<String,UploadFileModel> concurrentFile=new ConcurrentHashMap();
    int currentIndex=0;
    /**
     * 当前上传的photo
     */
    UploadFileModel currentUploadFileModel;
    int currentUploadCount=0;
    /**
     * 是否全部上传成功
     */
    boolean isAllUploadSuccess = false;
    UploadResourcesType resourcesType;
    /**
     * The total for the batch, set from outside. It does not change when files are added to or
     * removed from the map.
     */
    int uploadCount=0;



    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public ConcurrentHashMap<String, UploadFileModel> getConcurrentFile() {
        return concurrentFile;
    }

    public void setConcurrentFile(ConcurrentHashMap<String, UploadFileModel> concurrentFile) {
        this.concurrentFile = concurrentFile;
    }

    public UploadFileModel getCurrentUploadFileModel() {
        // The current file is the first value in the map's iteration order, which
        // ConcurrentHashMap does not tie to insertion order. When the map is empty, the method
        // returns whatever file was cached or set last, which may be null.
        if (concurrentFile.values().size()>0){
            currentUploadFileModel= (UploadFileModel) concurrentFile.values().toArray()[0];
        }

        return currentUploadFileModel;
    }

    public void setCurrentUploadFileModel(UploadFileModel currentUploadFileModel) {
        this.currentUploadFileModel = currentUploadFileModel;
    }

    /**
     * 从队列中移除上传文件
     * @param key
     */
    public void removeUploadInfo(String key){
        // The map can be set to null through setConcurrentFile, so both queue methods return
        // silently in that case.
        if(concurrentFile==null){
            return ;
        }
        if (concurrentFile.containsKey(key)){
            concurrentFile.remove(key);
        }
    }

    /**
     * 向队列中添加上传文件
     * @param model
     */
    public void addUploadInfo(UploadFileModel model){
        if(concurrentFile==null){
            return ;
        }
        concurrentFile.put(model.getServerId(),model);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 得到队列中的数据
     * @return
     */
    public int getCurrentUploadCount() {

        // Recomputed from the map size on every call, so the field only caches the last result.
        // For example, 3 files added and 1 removed gives 2.
        currentUploadCount=concurrentFile.size();

        return currentUploadCount;
    }

    public boolean isAllUploadSuccess() {
        return isAllUploadSuccess;
    }

    public void setAllUploadSuccess(boolean isSuccess) {
        this.isAllUploadSuccess = isSuccess;
    }

    public UploadResourcesType getResourcesType() {
        return resourcesType;
    }

    public void setResourcesType(UploadResourcesType resourcesType) {
        this.resourcesType = resourcesType;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int photoCount) {
        this.uploadCount = photoCount;
    }
}
