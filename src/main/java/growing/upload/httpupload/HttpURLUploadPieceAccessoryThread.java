/*
 * Uploads one file in pieces without compressing it, as the body of an HttpUploadThread. It sets
 * the compress URL to the raw path, then reads the piece at the current offset and sends it with
 * HttpURLUploadPiece.upload. After each accepted piece it moves the offset to the start offset the
 * server returns. Each step is reported through HttpUploadCallBack with the file's batch id. The
 * inherited isStop flag is checked before starting, before each piece and after each retry. The
 * run ends with exactly one callback: cancelled, success or failure, or prepareUpload for a null
 * path or a missing file.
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

import growing.common.GlobalVariable;

/**
 * 文件上传类（真实上传）
 *
 */
public class HttpURLUploadPieceAccessoryThread extends HttpUploadThread {

    String TAG = "HttpURLUploadThread";
    Context mContext;
    UploadFileModel mFile;
    HttpUploadCallBack mCallBack;

    public HttpURLUploadPieceAccessoryThread(Context context,
                                             HttpUploadCallBack callBack,
                                             UploadFileModel file) {
        this.mFile = file;
        this.mCallBack = callBack;
        this.mContext = context;
    }

    @Override
    public void HttpURLUploadThreadMethod() {
        // A stop set before the run begins ends it without any callback or state change.
        if (isStop)
            return;

        byte[] fileByte;
        UploadJsonDataModel result = null;
        //设置文件上传绝对路径
        mFile.setCompressUrl(mFile.getPath());
        // A null path is reported as 准备上传 through prepareUpload, and the thread ends without a
        // failure callback.
        if(mFile.getPath() == null){
            mFile.setUploadState(UploadState.准备上传);
            mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
            return;
        }
        //检测文件是否存在和大小
        if (mFile.exists()) {

            mFile.setUploadState(UploadState.开始上传);
            mCallBack.startUpload(mFile.getBatchdId(), mFile);
            // The token is read once here. Inside the retry loop it is read again only while it is
            // still empty.
            String token = GlobalVariable.getGlobalVariable().getToken();
            //通过偏移量循环读取文件并写入文件流
            while (mFile.isPieceLast() == false && isStop == false) {
                fileByte = mFile.getFileByte(mFile.getOffset());
                if (fileByte != null && fileByte.length > 0) {
                    boolean uploadState = false;
                    // Each piece is retried with no limit until the server accepts it. A missing
                    // network, a null result or a rejected piece each wait 3 s. A stop ends the
                    // retries.
                    do {
                        //检测网络状态
                        boolean netWorking = NetworkConnection
                                .waitNetwork(mContext, false, mFile, mCallBack);
                        if (netWorking) {
                            mFile.setUploadState(UploadState.正在上传);
                            if (TextUtils.isEmpty(token))
                                token = GlobalVariable.getGlobalVariable().getToken();

                            // Sends the piece together with the current last-piece flag and the
                            // stop flag.
                            result = HttpURLUploadPiece.upload(mFile, fileByte, isStop, mFile.isPieceLast(), token);
                            if (result != null) {
                                if (result.getIsSuccess()) {
                                    // The server's start offset becomes both the progress and the
                                    // next read offset. For example, a reply of 524288 makes the
                                    // next getFileByte read from byte 524288.
                                    mFile.setProgressLength(result.getStartOffset());
                                    mFile.setOffset(result.getStartOffset());
                                    mFile.setUploadState(UploadState.正在上传);
                                    mCallBack.uploading(mFile.getBatchdId(), mFile);

                                    // While the server offset is short of the file length, the
                                    // last-piece flag is reset to false so the outer loop
                                    // continues. When the two are equal the flag is left
                                    // unchanged.
                                    if (mFile.length() != result.getStartOffset()) {
                                        mFile.setPieceLast(false);
                                    }
                                    uploadState = true;

                                } else {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } while (uploadState == false && isStop == false);
                }
            }

            // A stop takes priority over any result. Success needs the last result to be a
            // success, and anything else counts as failure, including a run in which no piece was
            // ever sent and result stayed null.
            if (isStop) {
                // 已被取消
                mFile.setUploadState(UploadState.取消上传);
                mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
            } else if (result != null && result.getIsSuccess()) {
                // 此行代码放在最后，发送成功消息。
                mFile.setUploadState(UploadState.上传完成);
                mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);


            } else {
                // 上传失败
                mFile.setUploadState(UploadState.上传失败);
                mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
            }
        } else {
            // 文件不存在
            mFile.setUploadState(UploadState.文件不存在);
            mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
        }
    }

}
