/*
 * Immutable holder pairing a batch id with one upload file and its upload state; the three values
 * are set once in the constructor and only read back through getters.
 */
package growing.upload;

import com.ejiang.common.UploadFileModel;
import com.ejiang.common.UploadState;

public class UploadEventData {
    private String             batchId;           //批次ID
    private UploadFileModel    uploadFileModel;   // 上传文件
    private UploadState        uploadState;    //上传状态

    /**
     * Values are stored as given, with no null checks and no setters.
     */
    public UploadEventData(String batchId, UploadFileModel uploadFileModel, UploadState uploadState) {
        this.batchId = batchId;
        this.uploadFileModel = uploadFileModel;
        this.uploadState = uploadState;
    }

    public String getBatchId() {
        return batchId;
    }

    public UploadFileModel getUploadFileModel() {
        return uploadFileModel;
    }

    public UploadState getUploadState() {
        return uploadState;
    }
}
