/*
 * Queues file uploads in batches and tracks each file, then each whole batch, until it is done.
 * addBatchUploadThead and addUploadThread build one worker per file, register it in uploadThread
 * by server id and hand it to one of three single-thread executors. They then record the batch in
 * uploadList and uploadIdList and broadcast a change. Workers report through callBack, which turns
 * every event into a message for handlerUpdate; on the completion state the handler calls
 * removeUploadSuccessThread, which deletes temporary files, updates local rows and, once the batch
 * is done, saves it to the server by resource type. removeUploadThread cancels one batch, and
 * stopUploadThread cancels all of them and retires the singleton.
 */
package growing.upload.httpupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ejiang.common.HttpUploadCallBack;
import com.ejiang.common.UploadFileModel;
import com.ejiang.common.UploadState;
import com.ejiang.convertvideo.VideoThumbnail;
import com.ejiang.httpupload.HttpUploadThread;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.method.FileUploadMethod;
import growing.familytasks.sqliteDal.TaskSqliteDal;
import growing.model.EventBusModel;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadFileDal;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUploadManage {



    /**
     * Static and overwritten by each constructor call; it is the context handed to new workers,
     * thumbnail builders and database helpers.
     */
    static Context mContext;
    /**
     * Reset to null by stopUploadThread, so the next getInstance call builds a fresh manager with
     * new executors.
     */
    static HttpUploadManage instance = null;
    private IUpdateUI updateListener;
    /**
     * Each of the three pools has one thread, so files in the same pool upload one after another
     * in submission order, while the three pools run alongside each other.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1); // 普通图片上传
    private ExecutorService executorVideo = Executors.newFixedThreadPool(1); // 视频，文档上传
    private ExecutorService executorPicAndVideo = Executors.newFixedThreadPool(1); //美文数据上传（需要转换）

    String TAG = "HttpUploadManage";


    /**
     * Batch id to batch record; an entry is removed when its batch is cancelled or fully uploaded.
     */
    public ConcurrentHashMap<String, BatchUploadFileModel> uploadList = new ConcurrentHashMap<String, BatchUploadFileModel>();
    /**
     * Batch ids in the order they were added, kept in step with uploadList.
     */
    public ArrayList<String> uploadIdList = new ArrayList<String>();
    /**
     * Keyed by file server id across all batches, so a repeated server id replaces the earlier
     * worker in this map.
     */
    public ConcurrentHashMap<String, HttpUploadThread> uploadThread = new ConcurrentHashMap<String, HttpUploadThread>();


    /**
     * Called on the handler's thread for every worker event, after the manager's own handling of
     * that event, with the live file model.
     */
    public interface IUpdateUI {
        void updateUi(String batchId, UploadFileModel currentModel);
    }


    /**
     * Created without a looper argument, so it delivers messages on the looper of the thread that
     * builds the manager; this moves worker events off the executor threads.
     */
    Handler handlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // arg1 holds the state ordinal captured when the message was sent, so the branch
                // follows that snapshot even if the worker has changed the model's state since.
                UploadState state = UploadState.values()[msg.arg1];
                UploadFileModel currentModel = (UploadFileModel) msg.obj;
                String batchId = msg.getData().getString("batchId");
                switch (state) {
                    case 上传失败:
                        // Clears the application-wide update map on any failed upload.
                        BaseApplication.getmUpdateMap().clear();
                        break;
                    case 上传完成:
                        // Passes the file's server id, which is the key used both in uploadThread
                        // and in the batch's file map.
                        removeUploadSuccessThread(batchId, currentModel.getServerId());
                        break;
                    default:
                        break;
                }
                if (updateListener != null) {
                    updateListener.updateUi(batchId, currentModel);
                }
            }
        }
    };


    /**
     * Every callback posts the same message with what set to 1, so the manager tells events apart
     * only by the model's upload state. For example, a conversion step reported through
     * uploadFailure with state 正在转换 reaches the default branch and only refreshes the UI.
     */
    HttpUploadCallBack callBack = new HttpUploadCallBack() {
        @Override
        public void prepareUpload(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void fileExists(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void startUpload(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);

        }

        @Override
        public void uploadCancelled(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);

        }

        @Override
        public void uploadFailure(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void uploading(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void uploadSuccess(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void waitNetworkMobile(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void waitNetworkWiFi(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }

        @Override
        public void connTimeout(String batchId, UploadFileModel currentModel) {
            callBackSendToHandle(1, batchId, currentModel);
        }
    };


    /**
     * Public, so it can bypass the singleton, but it still overwrites the shared static context.
     */
    public HttpUploadManage(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the single manager; later calls return it unchanged and ignore their context
     * argument.
     */
    public static HttpUploadManage getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUploadManage(context);
            mContext = context;
        }
        return instance;
    }

    /**
     * 添加批量上传数据（美文为图片、视频混合上传）
     *
     * @param isOrder 是否为视频
     **/
    public void addBatchUploadThead(ArrayList<UploadFileModel> uploadFiles, String batchId, boolean isOrder, UploadResourcesType type) {
        BatchUploadFileModel uploadInfo = new BatchUploadFileModel();

        uploadInfo.setBatchId(batchId);
        uploadInfo.setResourcesType(type);

        // For 美文, every file goes through the mixed picture and video worker on its own pool,
        // whatever isOrder says.
        if (type == UploadResourcesType.美文) {
            for (UploadFileModel file : uploadFiles) {
                file.setBatchdId(batchId);
                HttpUploadThread thread = new UploadPieceVideoAndPictureThread(mContext, callBack, file,
                        FileUploadMethod.AddVideoConvertTaskUrl(),
                        FileUploadMethod.GetVideoConvertStatusUrl(file.getServerId()));

                //设置视频缩略图
                if (file.isVideo()) {
                    // The thumbnail is named after the server id and is set on the model before
                    // the worker is submitted.
                    VideoThumbnail videoThumbnail = new VideoThumbnail(mContext, file.getPath(), file.getServerId() + ".jpg");
                    String videoThumbnailPath = videoThumbnail.getVideoThumbnail();
                    file.setVideoThumbnail(videoThumbnailPath);
                }

                uploadInfo.addUploadInfo(file);
                uploadThread.put(file.getServerId(), thread);
                executorPicAndVideo.execute(thread);
            }

        } else {
            for (UploadFileModel file : uploadFiles) {
                file.setBatchdId(batchId);
                HttpUploadThread thread = null;
                //视频处理
                if (isOrder) {
                    // In this branch isOrder decides the worker kind for the whole batch: true
                    // gives the video worker with conversion URLs, false gives the image worker.
                    thread = new HttpURLUploadPieceVideoThread(mContext, callBack, file,
                            FileUploadMethod.AddVideoConvertTaskUrl(),
                            FileUploadMethod.GetVideoConvertStatusUrl(file.getServerId()));

                    //设置视频缩略图
                    VideoThumbnail videoThumbnail = new VideoThumbnail(mContext, file.getPath(), file.getServerId() + ".jpg");
                    String videoThumbnailPath = videoThumbnail.getVideoThumbnail();
                    file.setVideoThumbnail(videoThumbnailPath);
                } else {
                    //普通图片处理
                    thread = new HttpURLUploadPieceImageThread(mContext, callBack, file);
                }

                // setVideo(isOrder) makes the routing below match the chosen worker: video threads
                // go to executorVideo and images go to executorService.
                thread.setVideo(isOrder);
                uploadInfo.addUploadInfo(file);
                uploadThread.put(file.getServerId(), thread);

                if (!thread.isVideo()) {
                    executorService.execute(thread);
                } else {
                    executorVideo.execute(thread);
                }
            }
        }
        // The batch is registered only after all its workers have been submitted.
        uploadIdList.add(batchId);
        // Read after the loop, so the count covers every file added to the batch.
        uploadInfo.setUploadCount(uploadInfo.getCurrentUploadCount());
        uploadList.put(batchId, uploadInfo);
        // Tells any receiver registered for this action that the upload queue has changed.
        Intent intent = new Intent();
        intent.setAction("growing.upload.UploadBroadCastReceiver"); //监听conn广播
        mContext.sendBroadcast(intent);
    }

    /**
     * 添加上传数据（队列上传）
     *
     * @param uploadFiles 添加上传的文件
     * @param batchId     批上传的id
     * @param type        批量上传的文件类型
     */
    public void addUploadThread(ArrayList<UploadFileModel> uploadFiles, String batchId, UploadResourcesType type) {
        BatchUploadFileModel uploadInfo = new BatchUploadFileModel();

        uploadInfo.setBatchId(batchId);
        uploadInfo.setResourcesType(type);

        for (UploadFileModel file : uploadFiles) {
            HttpUploadThread thread = null;
            file.setBatchdId(batchId);
            // File type picks the worker: 1 gives video with conversion, 0 gives image, and 3 or 4
            // gives document; any other value gets no worker.
            int fileType = file.getFileType();
            if (fileType == 1) {
                //视频处理
                thread = new HttpURLUploadPieceVideoThread(mContext, callBack, file,
                        FileUploadMethod.AddVideoConvertTaskUrl(),
                        FileUploadMethod.GetVideoConvertStatusUrl(file.getServerId()));

                //设置视频缩略图
                VideoThumbnail videoThumbnail = new VideoThumbnail(mContext, file.getPath(), file.getServerId() + ".jpg");
                String videoThumbnailPath = videoThumbnail.getVideoThumbnail();
                file.setVideoThumbnail(videoThumbnailPath);
            } else if (fileType == 0) {
                //普通图片处理
                thread = new HttpURLUploadPieceImageThread(mContext, callBack, file);
            } else if (fileType == 3 || fileType == 4 ) {
                //文档处理
                thread = new HttpURLUploadPieceAccessoryThread(mContext, callBack, file);
            }


            // Added even when no worker exists, so a file of an unknown type is counted in the
            // batch but never started.
            uploadInfo.addUploadInfo(file);
            if (thread != null) {


                uploadThread.put(file.getServerId(), thread);



                // Routing uses each worker's own isVideo(), since setVideo is not called on this
                // path; nothing here uses the mixed pool.
                if (!thread.isVideo()) {
                    executorService.execute(thread);
                } else {
                    executorVideo.execute(thread);
                }
            }
        }

        uploadIdList.add(batchId);
        uploadInfo.setUploadCount(uploadInfo.getCurrentUploadCount());
        uploadList.put(batchId, uploadInfo);
        Intent intent = new Intent();
        intent.setAction("growing.upload.UploadBroadCastReceiver"); //监听conn广播
        // Sent through the application context rather than mContext.
        BaseApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 停止上传，同时移除本地数据
     *
     * @param batchId
     */
    public void removeUploadThread(String batchId) {
        // An unknown batch id does nothing and sends no broadcast.
        if (uploadList.containsKey(batchId)) {
            BatchUploadFileModel batchUploadFile = uploadList.get(batchId);
            for (UploadFileModel file : batchUploadFile.getConcurrentFile().values()) {
                file.getVideoYearBookPath();
                // Video files drop their generated thumbnail; other files drop their compressed
                // copy.
                if (file.isVideo()) {
                    delcompressImg(file.getVideoThumbnail());
                } else {
                    delcompressImg(file.getCompressUrl());
                }

                if (uploadThread.containsKey(file.getServerId())) {
                    // The worker's isStopUpload() is called before its map entry is dropped.
                    uploadThread.get(file.getServerId()).isStopUpload();
                    uploadThread.remove(file.getServerId());
                }

                String clipDirPath = clipVideoPath();
                String videoPathLocal = file.getPath();

                // Only a source file inside the crop directory is deleted; files elsewhere on the
                // device are left in place.
                if (videoPathLocal.contains(clipDirPath)) {
                    delcompressImg(videoPathLocal);
                }
            }
            uploadList.remove(batchId);
            uploadIdList.remove(batchId);

            // 根据批上传类型删除本地数据
            switch (batchUploadFile.getResourcesType()) {
                case 班级图片:
                    break;
                case 班级视频:
                    break;
                case 成长图片:
                    new UploadSqliteDAL(mContext).delAddMood(batchId);
                    break;
                case 成长视频:
                    new UploadSqliteDAL(mContext).delAddMood(batchId);
                    break;
                case 班级活动:
                    break;
                case 教师头像:
                    break;
                case 家长头像:
                    break;
                case 小朋友头像:
                    break;
                case 交流图片:
                    break;
                case 成长纪念册:
                    new UploadSqliteDAL(mContext).delAddMood(batchId);
                    break;
                case 作品集图片:
                    new UploadSqliteDAL(mContext).delWorkBook(batchId);
                    break;
                case 作品集视频:
                    new UploadSqliteDAL(mContext).delWorkBook(batchId);
                    break;
                case 美文:
                    new UploadSqliteDAL(mContext).delBlog(batchId);
                    break;
                case 宝贝计划签到照片:
                    break;
                case 亲子任务:
                    new UploadSqliteDAL(mContext).delLocalSrcChildTask(batchId);
                    break;
                case 亲子日记截图:
                    new UploadSqliteDAL(mContext).delLocalSrcLetter(batchId);
                    break;
                case 动感影集:
                    new UploadSqliteDAL(mContext).delLocalDynamicAlbum(batchId);
                    break;
                case 家庭小任务:
                    new TaskSqliteDal(mContext).delAddHomeworkModel(batchId);
                    break;
                default:
                    break;
            }
            Intent intent = new Intent();
            intent.setAction("growing.upload.UploadBroadCastReceiver"); //监听conn广播
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 停止所有上传
     */
    public void stopUploadThread() {
        // Signals every worker first, then empties all three collections.
        for (HttpUploadThread thread : uploadThread.values()) {
            thread.isStopUpload();
        }
        uploadList.clear();
        uploadThread.clear();
        uploadIdList.clear();
        // shutdown stops new submissions but lets already queued tasks run. Because the executors
        // and instance are then nulled, this object cannot take new uploads, and callers must
        // fetch a new manager from getInstance.
        executorVideo.shutdown();
        executorService.shutdown();
        executorPicAndVideo.shutdown();
        executorVideo = null;
        executorService = null;
        executorPicAndVideo = null;
        instance = null;

    }


    /**
     * 当上传完成后,移除线程并删除本地磁盘视频、压缩图片
     *
     * @param batchId   批量上传数据的id
     * @param serverKey 单一类别数据
     */
    public void removeUploadSuccessThread(String batchId, String serverKey) {
        // Reached from the handler when a file reports 上传完成; a batch that was already removed is
        // ignored.
        if (uploadList.containsKey(batchId)) {
            // updateCurrentUploadInfo runs before the file leaves the batch map, so its check that
            // getCurrentUploadCount() equals 1 is made while this file is still registered.
            BatchUploadFileModel uploadFileModel = uploadList.get(batchId);
            //更新需要上传的任务数-1
            updateCurrentUploadInfo(batchId);
            //删除移除单个数据
            if (uploadFileModel.getConcurrentFile().containsKey(serverKey)) {
                // 1.删除本地磁盘压缩图片、视频
                UploadFileModel file = uploadList.get(batchId).getConcurrentFile().get(serverKey);
                String compressUrl = file.getCompressUrl();
                String videoCompressPath = file.getVideoThumbnail();

                // For video, delete the thumbnail, the source if it sits in the crop directory,
                // and any compressed copy. For other files, delete the compressed copy unless the
                // file type is 4.
                if (file.isVideo()) {
                    delcompressImg(videoCompressPath);
                    String clipDirPath = clipVideoPath();
                    String videoPathLocal = file.getPath();
                    if (videoPathLocal.contains(clipDirPath)) {
                        delcompressImg(videoPathLocal);
                    }
                    if (!TextUtils.isEmpty(compressUrl)) {
                        delcompressImg(compressUrl);
                    }
                } else {
                    if (file.getFileType() != 4) {
                        delcompressImg(compressUrl);
                    }
                }

                // Because the file is removed from both maps, a repeated completion event for the
                // same server id skips the deletes and the local status update.
                uploadList.get(batchId).getConcurrentFile().remove(serverKey);
                uploadThread.remove(serverKey);


                // 当前文件上传成功，更新本地数据状态
                updateLoclaData(serverKey, uploadFileModel.getResourcesType());
            }

            // A batch flagged complete leaves both batch collections before the server save, and
            // the containsKey check above then turns away later events, so the save runs once per
            // batch.
            if (uploadFileModel.isAllUploadSuccess()) {
                uploadList.remove(batchId);
                uploadIdList.remove(batchId);

                // 全部上传成功,保存服务器数据
                saveServerData(batchId, uploadFileModel.resourcesType);
            }
            // Broadcast on every handled completion, whether or not the batch finished.
            Intent intent = new Intent();
            intent.setAction("growing.upload.UploadBroadCastReceiver"); //监听conn广播
            mContext.sendBroadcast(intent);
        }
    }

    /*裁剪视频的保存目录*/
    private String clipVideoPath() {
        // Crop directory on external storage. Callers test other paths with contains, so any path
        // holding this string counts as inside it.
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "在成长" + "/" + "videoCrop";
    }

    /**
     * 上传成功后,更新数据状态
     *
     * @param serverKey 上传文件的服务器id
     * @param type      批上传数据类型
     */
    protected void updateLoclaData(String serverKey, final UploadResourcesType type) {
        // Marks the file row for this server id through a new UploadSqliteDAL. 班级图片, 班级视频, 班级活动,
        // the three avatar types and 宝贝计划签到照片 update nothing, and any type not listed falls to
        // default.
        switch (type) {
            case 班级图片:
                break;
            case 班级视频:
                break;
            case 成长图片:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 成长视频:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 班级活动:
                break;
            case 教师头像:
                break;
            case 家长头像:
                break;
            case 小朋友头像:
                break;
            case 交流图片:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 成长纪念册:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 作品集图片:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 作品集视频:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 美文:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 宝贝计划签到照片:
                break;
            case 亲子任务:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 亲子日记截图:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 动感影集:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            case 家庭小任务:
                new UploadSqliteDAL(mContext).UpdateFileStatus(serverKey);
                break;
            default:
                break;
        }
    }

    //文件本地删除
    protected void delcompressImg(String compressPicPath) {
        // Null paths and missing files are ignored, and the result of delete is not checked, so a
        // failed delete passes silently.
        if (compressPicPath == null) {
            return;
        }
        File file = new File(compressPicPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 更新当前需要上传的批量数据索引
     *
     * @param batchId 批量上传数据
     */
    protected void updateCurrentUploadInfo(String batchId) {
        // Advances the batch's current index by one per completed file. When
        // getCurrentUploadCount() returns 1 at this point the batch is flagged all-success, which
        // is what lets removeUploadSuccessThread remove and save it.
        if (uploadList.containsKey(batchId)) {
            BatchUploadFileModel info = uploadList.get(batchId);
            info.setCurrentIndex(info.getCurrentIndex() + 1);
            if (info.getCurrentUploadCount() == 1) {
                uploadList.get(batchId).setAllUploadSuccess(true);
                Log.d(TAG, batchId + "批上传完成");
            }
        }
    }

    /**
     * 服务器数据保存
     *
     * @param batchId 批量上传数据
     * @param type    上传数据类型
     */
    protected void saveServerData(String batchId, final UploadResourcesType type) {
        // Runs once a batch is complete and sends its record to the server through a new
        // UploadFileDal keyed by batch id; types with an empty case save nothing.
        switch (type) {
            case 班级图片:
                break;
            case 班级视频:

                break;
            case 成长图片:
                new UploadFileDal().AddMood(batchId);
                break;
            case 成长视频:
                new UploadFileDal().AddMood(batchId);
                break;
            case 班级活动:
                break;
            case 教师头像:
                break;
            case 家长头像:
                break;
            case 小朋友头像:
                break;
            case 交流图片:
                break;
            case 成长纪念册:
                new UploadFileDal().addYearbookChildVideo(batchId);
                break;
            case 作品集图片:
                new UploadFileDal().addWorkBook(batchId);
                break;
            case 作品集视频:
                new UploadFileDal().addWorkBook(batchId);
                break;
            case 美文:
                new UploadFileDal().addClassBlog(batchId);
                break;
            case 宝贝计划签到照片:
                //通知签到页面提交宝贝计划签到
                EventBusModel eventBusModel = new EventBusModel();
                eventBusModel.setType(13);
                EventBus.getDefault().post(eventBusModel);
                break;
            case 亲子任务:
                //向服务器保存亲子任务
                new UploadFileDal().addChildTask(batchId);
                break;
            case 亲子日记截图:
                //向服务器保存亲子日记截图
                new UploadFileDal().AddLetterModel(batchId);
                break;
            case 动感影集:
                //向服务器保存动感影集
                new UploadFileDal().AddDynamicAlbumModel(batchId);
                break;
            case 家庭小任务:
                //向服务器保存家庭小任务
                new UploadFileDal().addFamilyTaskModel(batchId);
                break;
            default:
                break;
        }
    }

    public IUpdateUI getUpdateListener() {
        return updateListener;
    }

    /**
     * Replaces any earlier listener, so only one listener receives updates, and setting null turns
     * them off.
     */
    public void setUpdateListener(IUpdateUI updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Packs the event for handlerUpdate, with the state ordinal in arg1, the model in obj and the
     * batch id in a bundle. The handler acts only when what equals 1, and currentModel must not be
     * null because its state is read here.
     */
    protected void callBackSendToHandle(int what, String batchId, UploadFileModel currentModel) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = currentModel;
        msg.arg1 = currentModel.getUploadState().ordinal();
        Bundle data = new Bundle();
        data.putString("batchId", batchId);
        msg.setData(data);
        handlerUpdate.sendMessage(msg);
    }

}
