/*
 * Uploads one file in pieces on a worker thread and, for videos, waits for a server-side
 * conversion before reporting completion. HttpURLUploadThreadMethod checks the file, then for each
 * piece waits for the network, sends it with HttpURLUploadPiece.upload and moves the offset to the
 * server's reply. Progress and end states go through the HttpUploadCallBack given by the manager.
 * videoConvert first registers a conversion task and then polls its status.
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
 * 视频、图片混合分片上传，视频上传完成后自动转换
 * 主要应用于美文上传
 */
public class UploadPieceVideoAndPictureThread extends HttpUploadThread{

	String TAG = "HttpURLUploadThread";
	HttpUploadCallBack mCallBack;
	Context mContext;
	UploadFileModel mFile;
	String mAddViedoConvertApi = "";
	String mGetVideoConvertApi = "";
	/**
	 * Read at construction and fetched again only when it is empty.
	 */
	String token ;
	
	
	/**
	 * 
	 * @param context
	 * @param callback 上传状态回调
	 * @param file 文件封装
	 * @param addApi 添加视频转换接口
	 * @param getApi 获取视频转换状态接口
	 */
	public UploadPieceVideoAndPictureThread(Context context,HttpUploadCallBack callback,UploadFileModel file,String addApi,String getApi){
		mFile =file;
		mContext = context;
		mCallBack = callback;
		mAddViedoConvertApi = addApi;
		mGetVideoConvertApi = getApi;
		token=GlobalVariable.getGlobalVariable().getToken();
	}
	
	@Override
	public void HttpURLUploadThreadMethod() {
		// A worker stopped before it runs ends without any callback.
		if(isStop){
			return;
		}
		
		//文件是否存在判断
		if(!mFile.exists()){
			mFile.setUploadState(UploadState.文件不存在);
			// A missing file is reported through prepareUpload with state 文件不存在.
			mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
			return;
		}
		
		//准备开始上传
		mFile.setUploadState(UploadState.开始上传);
		mCallBack.startUpload(mFile.getBatchdId(), mFile);
		// 文件内容是否完成 , 网络是否无异常
		UploadJsonDataModel model=null;
		while(!mFile.isPieceLast()&&!isStop){
			// 读取文件内容
			byte[] fileByte=mFile.getFileByte(mFile.getOffset());
			// A null or empty read goes back to the loop check without sending anything.
			if(fileByte==null||fileByte.length<=0){
				continue;
			}
			boolean isSuccess =false;
			// Retries this piece every 3 s until the server accepts it or the upload is stopped.
			do {
				// 判断网络

				if(NetworkConnection.waitNetwork(mContext, false, mFile, mCallBack)){
					// 上传服务器
					mFile.setUploadState(UploadState.正在上传);
					//更新token
					if(TextUtils.isEmpty(token)){
						token=GlobalVariable.getGlobalVariable().getToken();
					}
					// isStop is passed by value, so the call sees the flag as it was at this
					// moment.
					model = HttpURLUploadPiece.upload(mFile,fileByte,isStop,mFile.isPieceLast(),token);
					if(model!=null){
						if(model.getIsSuccess()){
							isSuccess  = true;
							// The server's start offset becomes both the progress and the next
							// read position, so the next piece starts where the server says it is.
							mFile.setProgressLength(model.getStartOffset());
							mFile.setOffset(model.getStartOffset());
							mFile.setUploadState(UploadState.正在上传);
							mCallBack.uploading(mFile.getBatchdId(), mFile);
							
							// While the server offset is short of the file length, the last-piece
							// flag is cleared so that another piece is read.
							if(mFile.length() != model.getStartOffset()){
								mFile.setPieceLast(false);
							}
						}else{
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}else{
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else{
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} while (!isSuccess && !isStop);
		}
			// If the loop never ran, model is still null and the file is reported as failed.
			if(isStop){
				mFile.setUploadState(UploadState.取消上传);
				mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
				return;
			}else if(model!=null&&model.getIsSuccess()){
				if(mFile.isVideo()){
					// With an empty add-conversion URL the video is reported finished straight
					// away; otherwise conversion progress is sent through uploadFailure with state
					// 正在转换, and the manager only looks at that state.
					if(!mAddViedoConvertApi.isEmpty()){
						mFile.setUploadState(UploadState.正在转换);
						mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
						videoConvert();
					}
					mFile.setUploadState(UploadState.上传完成);
					mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
				}else{
					mFile.setUploadState(UploadState.上传完成);
					mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
				}
			}else{
				mFile.setUploadState(UploadState.上传失败);
				mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
			}
	}
	
	/**
	 * 视频转换
	 */
	protected void videoConvert(){
		
		// 添加转换任务是否成功
		String flag = "0";
		boolean isFlag = false;
		while (!isFlag&&!isStop) {
			// 添加转换任务
			if(TextUtils.isEmpty(token)){
				token=GlobalVariable.getGlobalVariable().getToken();
			}
			// Retries every 3 seconds until the task is added or the worker stops, reporting 正在转换
			// after each try.
			isFlag = VideoConvert.addVideoConvert(mAddViedoConvertApi,
					mFile.getServerId(), mFile.getName(),
					mFile.getServerSavePath(), token);
			mFile.setUploadState(UploadState.正在转换);
			mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 查询转换任务状态
		while (!flag.equals("1")&&!flag.equals("2")&&!isStop) {
			try {
				if(TextUtils.isEmpty(token)){
					token=GlobalVariable.getGlobalVariable().getToken();
				}
				// Polls every 5 seconds: flag starts at "0", and the loop ends once the service
				// returns "1" or "2" or the worker stops. The status URL already carries the
				// server id, so only the token is sent.
				flag = VideoConvert.getVideoConvertState(mGetVideoConvertApi,token);
				mFile.setUploadState(UploadState.正在转换);
				mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
				sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
