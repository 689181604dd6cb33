/*
 * Compresses an image with LGImgCompressor and then uploads it in pieces. The piece loop, the
 * unlimited 3-second retries, the offset tracking and the final cancelled/success/failure
 * callbacks all follow the same steps as the accessory thread. A null result from the compressor
 * is treated as not ready: the file is reported as 准备上传 through prepareUpload and the run ends.
 * The inherited isStop flag is checked before starting, before each piece and after each retry.
 */
package growing.upload.httpupload;

import android.content.Context;
import android.text.TextUtils;

import com.ejiang.common.HttpUploadCallBack;
import com.ejiang.common.LGImgCompressor;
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
public class HttpURLUploadPieceImageThread extends HttpUploadThread {
	
	String TAG="HttpURLUploadThread";
	Context mContext;
	UploadFileModel mFile;
	HttpUploadCallBack mCallBack;
	private String mCompressUrl;
	public HttpURLUploadPieceImageThread(Context context,
										 HttpUploadCallBack callBack,
                                         UploadFileModel file) {
		this.mFile = file;
		this.mCallBack = callBack;
		this.mContext = context;
	}

	@Override
	public void HttpURLUploadThreadMethod() {
		// A stop before the run starts skips compression and sends no callback.
		if (isStop)
			return;

		byte[] fileByte;
		UploadJsonDataModel result = null;
		// The compression runs on this upload thread before any network work.
		mCompressUrl = LGImgCompressor.getInstance(mContext).compressImage(mFile.getPath(), 2000, 2000, 1024);
		//设置文件上传绝对路径
		mFile.setCompressUrl(mCompressUrl == null ? mFile.getPath() : mCompressUrl);
		if(mCompressUrl == null){
			mFile.setUploadState(UploadState.准备上传);
			mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
			return;
		}
		//检测文件是否存在和大小
		if (mFile.exists()) {
			
			mFile.setUploadState(UploadState.开始上传);
			mCallBack.startUpload(mFile.getBatchdId(), mFile);
			// The token is read once; inside the retry loop it is read again only while it is
			// empty.
			String token = GlobalVariable.getGlobalVariable().getToken();
			//通过偏移量循环读取文件并写入文件流
			while(mFile.isPieceLast() == false && isStop == false) {
				fileByte = mFile.getFileByte(mFile.getOffset());
				if (fileByte != null && fileByte.length > 0) {
					boolean uploadState = false;
					// Each non-empty piece is retried without limit, waiting 3 s after a missing
					// network, a null result or a rejection, until a stop.
					do {
						//检测网络状态
						boolean netWorking = NetworkConnection
								.waitNetwork(mContext, false, mFile, mCallBack);
						if (netWorking) {
                            mFile.setUploadState(UploadState.正在上传);
							if(TextUtils.isEmpty(token))
								token = GlobalVariable.getGlobalVariable().getToken();

                            // Sends the current piece with the last-piece flag and the stop flag.
                            result = HttpURLUploadPiece.upload(mFile, fileByte, isStop, mFile.isPieceLast(), token);
                            if (result != null) {
                                if (result.getIsSuccess()) {
                                    // The server's start offset sets both the shown progress and
                                    // where the next piece is read. For example, a reply of
                                    // 1048576 makes the next read start at that byte.
                                    mFile.setProgressLength(result.getStartOffset());
                                    mFile.setOffset(result.getStartOffset());
                                    mFile.setUploadState(UploadState.正在上传);
                                    mCallBack.uploading(mFile.getBatchdId(), mFile);

									// The last-piece flag is cleared only while the server offset
									// differs from the file length, so the outer loop keeps
									// sending.
									if (mFile.length() != result.getStartOffset()) {
										mFile.setPieceLast(false);
									}
									uploadState = true;

                                }else {
                                    try {
                                        Thread.sleep(3000);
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
					} while (uploadState == false && isStop == false);
				}
			}
			
			// A stop wins over any result. Success requires the final result to be a success;
			// otherwise, including when result is still null, the file is reported as failed.
			if (isStop) {
				// 已被取消
				mFile.setUploadState(UploadState.取消上传);
				mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
			} else if (result != null && result.getIsSuccess()) {
						// 此行代码放在最后，发送成功消息。
						mFile.setUploadState(UploadState.上传完成);
						mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);

	
			}  else {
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
