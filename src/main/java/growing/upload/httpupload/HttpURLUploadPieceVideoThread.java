/*
 * Uploads one local video in pieces on a background thread, compressing it first when
 * VideoCustom.maxP720Bite1500 returns true for its path, and then, if a conversion endpoint is
 * set, asks the server to convert it and polls until conversion ends. lintUpload checks that the
 * file exists and decides on compression, startUpload sends pieces and resumes from the offset the
 * server returns, and videoConvert drives the conversion requests. Every state change is written
 * into the shared UploadFileModel and then reported to the HttpUploadCallBack, so the callback
 * always receives the same object. The inherited isStop flag is checked between steps and ends
 * each loop.
 */
package growing.upload.httpupload;

import android.content.Context;
import android.text.TextUtils;

import com.ejiang.common.HttpUploadCallBack;
import com.ejiang.common.NetworkConnection;
import com.ejiang.common.UploadFileModel;
import com.ejiang.common.UploadState;
import com.ejiang.httpupload.HttpURLUploadPiece;
import com.ejiang.httpupload.HttpUploadThread;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import growing.common.StorageUtils;
import com.vincent.videocompressor.VideoController;
import com.vincent.videocompressor.VideoCustom;

import growing.common.GlobalVariable;

public class HttpURLUploadPieceVideoThread extends HttpUploadThread {
    /**
     * Endpoint that starts a server-side conversion. When it is empty, startUpload skips
     * conversion and marks the file 上传完成 straight away.
     */
    String mAddViedoConvertApi = "";
    /**
     * Endpoint polled by videoConvert for the conversion status.
     */
    String mGetVideoConvertApi = "";
    /**
     * Read from the global variable when the thread is built, and read again before each request
     * if it is still empty.
     */
    String token;

    Context mContext;
    UploadFileModel mFile;

    HttpUploadCallBack mCallBack;
    String TAG = "HttpURLUploadThread";

    public HttpURLUploadPieceVideoThread(Context context, HttpUploadCallBack callBack, UploadFileModel model, String addViedoConvertApi, String getVideoConvertApi) {
        mFile = model;
        mContext = context;
        mCallBack = callBack;
        mAddViedoConvertApi = addViedoConvertApi;
        mGetVideoConvertApi = getVideoConvertApi;
        token = GlobalVariable.getGlobalVariable().getToken();
    }

    @Override
    public void HttpURLUploadThreadMethod() {
        lintUpload();
    }

    /**
     * When compression is needed, startUpload is called only from onCompressStatus after a
     * successful compression, so the upload never reads the file before compression has finished.
     * A failed compression marks the file 文件处理失败 and no upload starts.
     */
    private void lintUpload() {
        if (!isStop) {
            if (!mFile.exists()) {
                mFile.setUploadState(UploadState.文件不存在);
                mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
            } else {
                try {
                    if (VideoCustom.maxP720Bite1500(mFile.getPath())) {
                        // The output name is the server id plus the extension, so server id "a1"
                        // with extension "mp4" gives "<local folder>/a1.mp4" inside the compress
                        // folder.
                        final String compressUrl = StorageUtils.getLocalFolderUrl(mContext, "/在成长/compress/") + mFile.getServerId() + "." + mFile.getExtensionFile();
                        VideoController.getInstance().convertVideo(mFile.getPath(), compressUrl,
                                4, new VideoController.CompressProgressListener() {
                                    @Override
                                    public void onProgress(float percent) {
                                        // The cast truncates the percent, so 42.7 is stored as 42.
                                        // The adapter uses this value as the progress bar position
                                        // on a 0 to 100 scale.
                                        mFile.setCompressProgress((int) percent);
                                        mFile.setUploadState(UploadState.文件处理中);
                                        mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
                                    }

                                    @Override
                                    public void onCompressStatus(boolean isSuccess) {
                                        if (isSuccess) {
                                            mFile.setCompressUrl(compressUrl);
                                            startUpload();
                                        } else {
                                            mFile.setUploadState(UploadState.文件处理失败);
                                            mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
                                        }

                                    }
                                });
                    } else {
                        startUpload();
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from the size check or from starting the conversion is
                    // reported in the same way as a failed compression.
                    e.printStackTrace();
                    mFile.setUploadState(UploadState.文件处理失败);
                    mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
                }


            }

        }
    }

    /**
     * The outer loop ends only when the file's piece-last flag is set or isStop becomes true. The
     * inner do-while keeps resending the same piece until the server accepts it.
     */
    private void startUpload() {
        mFile.setUploadState(UploadState.开始上传);
        mCallBack.startUpload(mFile.getBatchdId(), mFile);
        UploadJsonDataModel model = null;
        while (!mFile.isPieceLast()) {
            if (isStop) {
                break;
            }
            // The piece is read from the stored offset, and that offset moves only after the
            // server accepts a piece, so each retry resends the same bytes.
            byte[] b = mFile.getFileByte(mFile.getOffset());
            if (b != null && b.length > 0) {
                // retry the current piece until the server accepts it
                boolean isFinish = false;
                // Retries the same piece every 3 seconds when there is no network, no response or
                // an unsuccessful response, until a stop.
                do {
                    if (true == NetworkConnection.waitNetwork(mContext, false, mFile, mCallBack)) {
                        mFile.setUploadState(UploadState.正在上传);
                        if (TextUtils.isEmpty(this.token)) {
                            this.token = GlobalVariable.getGlobalVariable().getToken();
                        }
                        // isStop is passed by value, so upload sees the flag as it was when the
                        // call began.
                        model = HttpURLUploadPiece.upload(mFile, b, isStop, mFile.isPieceLast(), this.token);
                        if (model != null) {
                            if (model.getIsSuccess()) {
                                isFinish = true;
                                // The server's start offset becomes both the progress and the next
                                // read offset. For example, if 1048576 bytes of a 3000000-byte
                                // file are acknowledged, the next piece is read from 1048576.
                                mFile.setProgressLength(model.getStartOffset());
                                mFile.setOffset(model.getStartOffset());
                                mFile.setUploadState(UploadState.正在上传);
                                mCallBack.uploading(mFile.getBatchdId(), mFile);
                                // While the acknowledged offset is short of the file length, the
                                // flag is cleared so that the outer loop reads another piece. When
                                // the offset equals the length, the flag is left as it is.
                                if (mFile.length() != model.getStartOffset()) {
                                    mFile.setPieceLast(false);
                                }
                            } else {
                                try {
                                    sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (!isFinish && !isStop);
            }


        }
        // A stop takes priority over success. model holds the last response, so success here means
        // the final piece was accepted.
        if (isStop) {
            mFile.setUploadState(UploadState.取消上传);
            mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
        } else if (model != null && model.getIsSuccess()) {
            // videoConvert returns after status "1", "2" or a stop. In each case the file is
            // marked 上传完成 afterwards.
            if (!mAddViedoConvertApi.isEmpty()) {
                mFile.setUploadState(UploadState.正在转换);
                // The 正在转换 state is reported through the uploadFailure callback, as it is in
                // videoConvert.
                mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
                videoConvert();
            }
            mFile.setUploadState(UploadState.上传完成);
            mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);

        } else {
            mFile.setUploadState(UploadState.上传失败);
            mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
        }
    }

    /**
     * First requests conversion, retrying every 3 seconds until addVideoConvert returns true. Then
     * polls every 5 seconds: "0" means converting, "1" sets 转换成功 and "2" sets 转换失败, both
     * ending the loop. Any other value leaves the state unchanged.
     */
    protected void videoConvert() {
        boolean isStartConvert = false;
        while (!isStartConvert) {
            if (isStop) {
                break;
            }
            if (TextUtils.isEmpty(this.token)) {
                this.token = GlobalVariable.getGlobalVariable().getToken();
            }
            // Each attempt sets the state and sleeps 3 seconds even after it succeeds, so polling
            // begins at least 3 seconds after the request.
            isStartConvert = VideoConvert.addVideoConvert(mAddViedoConvertApi, mFile.getServerId(), mFile.getName(), mFile.getServerSavePath(), this.token);
            mFile.setUploadState(UploadState.正在转换);
            mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
            try {
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String status = "0";

        // An interrupted sleep is only printed, and polling continues until the conversion is done
        // or has failed.
        while (!status.equals("1") && !status.equals("2")) {
            try {
                if (isStop) {
                    break;
                }
                if (TextUtils.isEmpty(this.token)) {
                    this.token = GlobalVariable.getGlobalVariable().getToken();
                }
                status = VideoConvert.getVideoConvertState(mGetVideoConvertApi, this.token);
                if (status.equals("0")) {
                    mFile.setUploadState(UploadState.正在转换);
                } else if (status.equals("1")) {
                    mFile.setUploadState(UploadState.转换成功);
                } else if (status.equals("2")) {
                    mFile.setUploadState(UploadState.转换失败);
                }
                // The callback fires on every poll, even when the status has not changed. The
                // 5-second sleep also runs after status "1" or "2" before the loop exits.
                mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
