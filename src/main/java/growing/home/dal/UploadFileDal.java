/*
 * Sends locally stored pending uploads to the web service. Each method loads a record from
 * UploadSqliteDAL by id, reshapes it and starts an asynchronous ChildMobileService call. One
 * shared callback handler receives every result. It deletes the local mood record only after
 * AddHomeMood succeeds, and shows a network-error toast at the end of any request that raised an
 * exception. The avatar and communication methods delete their local record as soon as the call
 * has been started, without waiting for the reply. AddFileUpload goes through the
 * ClientTransmission queue instead.
 */
package growing.home.dal;

import com.norrovio.BaseApplication;

import esft.android.ClientTransmission;

import growing.home.data.AddCommunicationModel;
import growing.home.data.AddHomeMoodModel;
import growing.home.data.AddPhotoModel;
import growing.home.data.ChildMobileService;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorAddPhotoModel;
import growing.home.data.VectorAddVideoModel;
import growing.home.data.WS_Enums;
import growing.home.model.AddMoodModel;
import growing.home.sqlite.UploadSqliteDAL;

/**
 * 上传信息逻辑
 */
public class UploadFileDal {
	// WebService事件回调接口实例，用来处理异步操作的结果
		IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
					// Shared by every request made through cms: an exception sets it, and the
					// ended callback reports it and clears it.
					Boolean isError = false;
					// 异步方法启动前执行此方法
					public void Wsdl2CodeStartedRequest() {
					}

					// 异步方法发生异常时执行此方法
					public void Wsdl2CodeFinishedWithException(Exception ex) {
						isError=true;
					}

					// 异步方法执行成功后执行此方法
					public void Wsdl2CodeFinished(String methodName, Object Data) {

						// The local record is removed by the dynamicId in the returned
						// DynamicModel, so a null result leaves the row in place.
						if (methodName.equals("AddHomeMood")) {
							if (Data!= null) {
								DynamicModel dm = (DynamicModel)Data;
								new UploadSqliteDAL(BaseApplication.getContext()).delAddMood(dm.dynamicId);
								
							}
						} else if (methodName.equals("UpdateUserPhoto")) {
							if ("1".equals(Data)) {
							}
						} else if (methodName.equals("UpdateStudentPhoto")) {
							if ("1".equals(Data)) {
							}
						}
					}

					// 异步方法执行结束后都会执行此方法
					public void Wsdl2CodeEndedRequest() {
						// Produces at most one toast per finished request, and resets the flag so
						// the next request starts without an error.
						if(isError)
						{
							isError=false;
							BaseApplication.showErrorNetworkToast();
						}
					}
				};
		/**
		 * Field initializers run in textual order, so eventHandler is already assigned when it is
		 * passed here; moving this line above it would pass null.
		 */
		ChildMobileService cms = new ChildMobileService(eventHandler);
		public void AddFileUpload(AddMoodModel addMood)
		{
			// Hands the model to the ClientTransmission singleton rather than calling cms
			// directly.
			ClientTransmission.getInstance().addTransmissionTask(addMood);
		}
	
	/**
	 * 上传信息
	 * 
	 * @param iMoodId
	 */
	public void AddMood(String iMoodId) {
		AddHomeMoodModel model = new AddHomeMoodModel();
		try {
			model = new UploadSqliteDAL(BaseApplication.getContext())
					.getUploadInfo(iMoodId);

			// The photo and video lists are taken out of the model and passed as separate
			// arguments, and the model itself goes out with null lists.
			VectorAddPhotoModel vector = model.photoList;
			VectorAddVideoModel vectorVideo = model.videoList;
			model.photoList = null;
			model.videoList = null;
			cms.AddHomeMoodAsync(model, vector, vectorVideo);
		} catch (Exception ex) {
			// A failure while loading the record or starting the call is printed and swallowed,
			// and the local record is kept.
			ex.printStackTrace();
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param iMoodId
	 */
	public void UpdateUserHeader(String iMoodId) {
		AddHomeMoodModel model = new AddHomeMoodModel();
		try {
			model = new UploadSqliteDAL(BaseApplication.getContext())
					.getUploadInfo(iMoodId);
			// Only the first photo is used; an empty photoList throws inside the try, so nothing
			// is deleted and CurrentUserPhoto stays unchanged.
			cms.UpdateUserPhotoAsync(model.userId,
					model.photoList.get(0).photoPath);
			new UploadSqliteDAL(BaseApplication.getContext())
					.delAddMood(model.moodId);
			// Set to the local path right after the call starts, before any server reply.
			BaseApplication.CurrentUserPhoto = model.photoList
					.get(0).photoPath;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 上传宝宝头像
	 * 
	 * @param iMoodId
	 */
	public void UpdateChildHeader(String iMoodId) {
		AddHomeMoodModel model = new AddHomeMoodModel();
		try {
			model = new UploadSqliteDAL(BaseApplication.getContext())
					.getUploadInfo(iMoodId);
			// Works like UpdateUserHeader but keyed on studentId, and it does not touch
			// CurrentUserPhoto.
			cms.UpdateStudentPhotoAsync(model.studentId,
					model.photoList.get(0).photoPath);
			new UploadSqliteDAL(BaseApplication.getContext())
					.delAddMood(model.moodId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 发送沟通
	 * 
	 * @param iMoodId
	 */
	public void AddCommunication(String iMoodId) {
		AddHomeMoodModel addModel = new AddHomeMoodModel();
		try {
			addModel = new UploadSqliteDAL(BaseApplication.getContext())
					.getUploadInfo(iMoodId);
			AddCommunicationModel model = new AddCommunicationModel();

			model.adderId = BaseApplication.CurrentUserId;
			model.communicationId = addModel.moodId;
			// isPrivate is used as an ordinal: 0 picks the first E_Communication_Type constant,
			// and an out-of-range value throws and skips the delete below.
			model.communicationType = WS_Enums.E_Communication_Type.values()[addModel.isPrivate];
			model.receiveId = addModel.studentId;
			model.sendId = addModel.userId;
			model.photoPath = addModel.photoList.get(0).photoPath;
			model.content = "";
			try {
				// The inner try means a failure while starting the call still lets the local
				// record be deleted below.
				cms.AddCommunicationAsync(model);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			new UploadSqliteDAL(BaseApplication.getContext())
					.delAddMood(addModel.moodId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
