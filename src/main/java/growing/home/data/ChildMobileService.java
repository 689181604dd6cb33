/*
 * Sends calls to a SOAP service and hands the converted answers to a listener. Each public
 * XxxAsync method builds a flat array of name, value pairs and picks a ResultReader, then passes
 * both to callAsync. callAsync runs call on an AsyncTask. call builds the envelope, posts it, and
 * returns the reader's conversion of the first response property, or null. url, timeOut, headers
 * and eventHandler are read when each request runs, so changing them affects later calls.
 */
package growing.home.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import com.norrovio.BaseApplication;

import growing.common.GlobalVariable;

/**
 * Client for the legacy child-mobile SOAP service. Each XxxAsync method posts operation Xxx (SOAP
 * 1.1, .NET style) on a worker thread and reports through eventHandler: Wsdl2CodeStartedRequest,
 * then Wsdl2CodeEndedRequest, then Wsdl2CodeFinished("Xxx", result) when there is a result, or
 * Wsdl2CodeFinishedWithException on a fault or an error. Lists come back as the VectorXxxModel
 * classes, records as their model, and plain values ("1", "0", a message) as String.
 * The address is the data address the legacy app keeps (BaseApplication.DataUrl), or else the
 * school's API address with ChildMobileService.svc.
 */
public class ChildMobileService {
	/**
	 * Namespace of the request element and prefix of every SOAPAction; call joins it with
	 * IChildMobileService/ and the operation name.
	 */
	public String NAMESPACE = "http://tempuri.org/";
	/**
	 * Chosen once in the constructor, so a later change to BaseApplication.DataUrl does not reach
	 * an existing instance. Assigning url directly does, since call reads it on each request.
	 */
	public String url;
	/**
	 * In milliseconds, passed straight to HttpTransportSE.
	 */
	public int timeOut = 20000;
	/**
	 * callAsync throws before starting any work when this is null. call itself tolerates null and
	 * then drops faults and errors silently.
	 */
	public IWsdl2CodeEvents eventHandler;
	/**
	 * When non-null, these are sent with every request as extra HTTP headers; null uses the
	 * transport's plain call.
	 */
	public List<HeaderProperty> headers;

	/**
	 * Turns the first property of the answer into the value handed to Wsdl2CodeFinished.
	 */
	private interface ResultReader {
		Object read(Object value);
	}

	/**
	 * Used for operations that answer with a plain value. A nested object or a missing value
	 * yields null, so no Wsdl2CodeFinished follows.
	 */
	private static final ResultReader TEXT = new ResultReader() {
		@Override
		public Object read(Object value) {
			if (value != null && (value instanceof SoapPrimitive || value instanceof String)) {
				return value.toString();
			}
			return null;
		}
	};

	public ChildMobileService(IWsdl2CodeEvents eventListener) {
		this.eventHandler = eventListener;
		// TextUtils.isEmpty treats both null and an empty string as unset, so either falls back to
		// the API address.
		if (!TextUtils.isEmpty(BaseApplication.DataUrl)) {
			this.url = BaseApplication.DataUrl;
		} else {
			this.url = GlobalVariable.getGlobalVariable().getApiUrl() + "/ChildMobileService.svc";
		}
	}

	/**
	 * Posts one operation and reads its result. params holds name, value pairs in order.
	 */
	private Object call(String methodName, Object[] params, ResultReader reader) {
		// A SOAP 1.1 envelope, with dotNet and implicitTypes shaping the XML for a .NET style
		// service.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject(NAMESPACE, methodName);
		// Reads params two at a time, so the array must have even length with names at even
		// indexes. For example, DelCommentAsync passes 4 items and adds commentId, then userId, in
		// that order.
		for (int i = 0; i < params.length; i += 2) {
			Object value = params[i + 1];
			// Enums are sent as their toString text. Other values, including ints, booleans and
			// model objects, go to ksoap2 unchanged.
			soapReq.addProperty((String) params[i], value instanceof Enum ? value.toString() : value);
		}
		soapEnvelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);
		try {
			// For GetDynamic the action is NAMESPACE followed by IChildMobileService/GetDynamic.
			String action = NAMESPACE + "IChildMobileService/" + methodName;
			if (headers != null) {
				httpTransport.call(action, soapEnvelope, headers);
			} else {
				httpTransport.call(action, soapEnvelope);
			}
			// After the call returns, bodyIn holds either a SoapFault or the response SoapObject.
			Object retObj = soapEnvelope.bodyIn;
			// A fault is reported here, then the method falls through and returns null. callAsync
			// therefore sends Wsdl2CodeEndedRequest but no Wsdl2CodeFinished.
			if (retObj instanceof SoapFault) {
				if (eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(new Exception(((SoapFault) retObj).faultstring));
			} else {
				SoapObject result = (SoapObject) retObj;
				// A response with no properties returns null without any exception callback, so
				// the listener sees only the end of the request.
				if (result != null && result.getPropertyCount() > 0) {
					return reader.read(result.getProperty(0));
				}
			}
		} catch (Exception e) {
			// Any exception from the transport or from reading the response ends here. When run
			// from callAsync, this callback runs on the worker thread, not the UI thread.
			if (eventHandler != null)
				eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Must be called on the UI thread, as AsyncTask.execute requires. The null check comes first
	 * so no callback fires for a rejected call.
	 */
	private void callAsync(final String methodName, final Object[] params, final ResultReader reader) throws Exception {
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the request starts.
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected Object doInBackground(Void... p) {
				// Runs call off the UI thread. A null return means a fault, an error, or a
				// response the reader could not use.
				return call(methodName, params, reader);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Ended is sent on every completion, before Finished. Finished gets the operation
				// name, for example "GetDynamic", so one handler can tell answers apart.
				eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					eventHandler.Wsdl2CodeFinished(methodName, result);
			}
		}.execute();
	}

	/**
	 * Returns null for anything that is not a SoapObject, so the readers below report no result
	 * instead of throwing.
	 */
	private static SoapObject object(Object value) {
		return value instanceof SoapObject ? (SoapObject) value : null;
	}

	/**
	 * Each reader wraps the first response property in the named model or list class when it is a
	 * SoapObject. The model constructors do the field parsing.
	 */
	private static final ResultReader DYNAMIC = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new DynamicModel(object(v)); }
	};
	private static final ResultReader DYNAMIC_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorDynamicModel(object(v)); }
	};
	private static final ResultReader PHOTO_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorPhotoModel(object(v)); }
	};
	private static final ResultReader VIDEO_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorVideoModel(object(v)); }
	};
	private static final ResultReader COMMENT = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new CommentModel(object(v)); }
	};
	private static final ResultReader COMMENT_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorCommentModel(object(v)); }
	};
	private static final ResultReader COMMUNICATION = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new CommunicationModel(object(v)); }
	};
	private static final ResultReader COMMUNICATION_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorCommunicationModel(object(v)); }
	};
	/**
	 * Used by GetCommunicationListForStudentAsync. It wraps the response in
	 * VectorCommunicationListModel, not VectorCommunicationModel.
	 */
	private static final ResultReader COMMUNICATION_PEOPLE = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorCommunicationListModel(object(v)); }
	};
	private static final ResultReader USER_STUDENT = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new UserStudentModel(object(v)); }
	};
	private static final ResultReader USER_STUDENT_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorUserStudentModel(object(v)); }
	};
	private static final ResultReader STUDENT_SITUATION = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new StudentSituationModel(object(v)); }
	};
	private static final ResultReader ALBUM_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorAlbumModel(object(v)); }
	};
	private static final ResultReader ALBUM_GROUP_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorAlbumGroupModel(object(v)); }
	};
	private static final ResultReader STUDENT_CLASS_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorStudentClassModel(object(v)); }
	};
	private static final ResultReader SEMESTER_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorStudentSemesterModel(object(v)); }
	};
	private static final ResultReader COURSE_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorCourseListModel(object(v)); }
	};
	private static final ResultReader COURSE_RECORD = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new CourseRecordDetailModel(object(v)); }
	};
	private static final ResultReader FOOD_WEEK = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorFoodDayModel(object(v)); }
	};
	private static final ResultReader PARENT_LIST = new ResultReader() {
		public Object read(Object v) { return object(v) == null ? null : new VectorParentModel(object(v)); }
	};

	// 动态

	public void GetDynamicAsync(String studentId, String userId, String firstDate, int num, boolean numSpecified) throws Exception {
		// num and numSpecified go as two separate parameters after firstDate. The array order is
		// the order written into the request.
		callAsync("GetDynamic", new Object[] { "studentId", studentId, "userId", userId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, DYNAMIC_LIST);
	}

	public void GetSingleDynamicAsync(String visitorId, String objectId, WS_Enums.E_Dynamic_Type type, boolean typeSpecified) throws Exception {
		// type is an enum, so call sends its text form; typeSpecified follows as its own boolean
		// parameter.
		callAsync("GetSingleDynamic", new Object[] { "visitorId", visitorId, "objectId", objectId, "type", type, "typeSpecified", typeSpecified }, DYNAMIC);
	}

	public void GetHomeAlbumDynamicAsync(String studentId, String userId, String firstDate, int num, boolean numSpecified) throws Exception {
		callAsync("GetHomeAlbumDynamic", new Object[] { "studentId", studentId, "userId", userId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, DYNAMIC_LIST);
	}

	public void GetClassAlbumDynamicByStudentAsync(String studentId, String userId, String firstDate, int num, boolean numSpecified) throws Exception {
		callAsync("GetClassAlbumDynamicByStudent", new Object[] { "studentId", studentId, "userId", userId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, DYNAMIC_LIST);
	}

	public void AddHomeMoodAsync(AddHomeMoodModel model, VectorAddPhotoModel photoList, VectorAddVideoModel videoList) throws Exception {
		// The three objects are passed as property values for ksoap2 to serialize, and the
		// response is read as one DynamicModel.
		callAsync("AddHomeMood", new Object[] { "model", model, "photoList", photoList, "videoList", videoList }, DYNAMIC);
	}

	public void DelHomeAlbumMoodAsync(String moodId, String userId) throws Exception {
		callAsync("DelHomeAlbumMood", new Object[] { "moodId", moodId, "userId", userId }, TEXT);
	}

	public void AddOrDelGoodAsync(AddGoodModel model) throws Exception {
		callAsync("AddOrDelGood", new Object[] { "model", model }, TEXT);
	}

	// 评论

	public void GetCommentListAsync(String objectId, String userId) throws Exception {
		callAsync("GetCommentList", new Object[] { "objectId", objectId, "userId", userId }, COMMENT_LIST);
	}

	public void AddCommentAsync(AddCommentModel model) throws Exception {
		// The response is read as a single CommentModel, not a list.
		callAsync("AddComment", new Object[] { "model", model }, COMMENT);
	}

	public void DelCommentAsync(String commentId, String userId) throws Exception {
		callAsync("DelComment", new Object[] { "commentId", commentId, "userId", userId }, TEXT);
	}

	// 相册

	public void GetHomeAlbumListAsync(String studentId, String userId) throws Exception {
		// Reads a flat album list with ALBUM_LIST.
		callAsync("GetHomeAlbumList", new Object[] { "studentId", studentId, "userId", userId }, ALBUM_LIST);
	}

	public void GetClassAlbumListByStudentAsync(String studentId) throws Exception {
		// Unlike GetHomeAlbumListAsync, this reads the response with ALBUM_GROUP_LIST into
		// VectorAlbumGroupModel.
		callAsync("GetClassAlbumListByStudent", new Object[] { "studentId", studentId }, ALBUM_GROUP_LIST);
	}

	public void GetHomePhotoByAlbumAsync(String userId, String albumId, String firstDate, int num, boolean numSpecified) throws Exception {
		// Same parameters as GetHomeVideoByAlbumAsync; only the operation name and the reader
		// differ.
		callAsync("GetHomePhotoByAlbum", new Object[] { "userId", userId, "albumId", albumId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, PHOTO_LIST);
	}

	public void GetHomeVideoByAlbumAsync(String userId, String albumId, String firstDate, int num, boolean numSpecified) throws Exception {
		callAsync("GetHomeVideoByAlbum", new Object[] { "userId", userId, "albumId", albumId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, VIDEO_LIST);
	}

	public void GetPhotoListByAlbumAsync(String userId, String studentId, String albumId, String firstDate, int num, boolean numSpecified) throws Exception {
		// studentId sits between userId and albumId, and the request keeps this order.
		callAsync("GetPhotoListByAlbum", new Object[] { "userId", userId, "studentId", studentId, "albumId", albumId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, PHOTO_LIST);
	}

	public void GetVideoListByAlbumAsync(String userId, String studentId, String albumId, String firstDate, int num, boolean numSpecified) throws Exception {
		callAsync("GetVideoListByAlbum", new Object[] { "userId", userId, "studentId", studentId, "albumId", albumId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, VIDEO_LIST);
	}

	public void GetFavoritePhotoListAsync(String userId, String studentId, String firstDate, int num, boolean numSpecified) throws Exception {
		callAsync("GetFavoritePhotoList", new Object[] { "userId", userId, "studentId", studentId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, PHOTO_LIST);
	}

	public void GetFavoriteVideoListAsync(String userId, String studentId, String firstDate, int num, boolean numSpecified) throws Exception {
		callAsync("GetFavoriteVideoList", new Object[] { "userId", userId, "studentId", studentId, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, VIDEO_LIST);
	}

	/**
	 * @param type 0 照片，1 视频
	 */
	public void JoinFavoriteAsync(String userId, String studentId, String objectId, int type, boolean typeSpecified) throws Exception {
		// type is an int here, not an enum, so it is sent unchanged.
		callAsync("JoinFavorite", new Object[] { "userId", userId, "studentId", studentId, "objectId", objectId, "type", type, "typeSpecified", typeSpecified }, TEXT);
	}

	/**
	 * @param photoIds 一个或以逗号分隔的多个照片 id
	 */
	public void DelHomePhotoAsync(String photoIds) throws Exception {
		// The whole string is sent as one parameter; the service splits it.
		callAsync("DelHomePhoto", new Object[] { "photoIds", photoIds }, TEXT);
	}

	public void DelHomeVideoAsync(String videoIds) throws Exception {
		callAsync("DelHomeVideo", new Object[] { "videoIds", videoIds }, TEXT);
	}

	// 交流

	public void GetStudentClassListAsync(String studentId) throws Exception {
		callAsync("GetStudentClassList", new Object[] { "studentId", studentId }, STUDENT_CLASS_LIST);
	}

	public void GetCommunicationListForStudentAsync(String studentId, String classId) throws Exception {
		// The response goes through COMMUNICATION_PEOPLE.
		callAsync("GetCommunicationListForStudent", new Object[] { "studentId", studentId, "classId", classId }, COMMUNICATION_PEOPLE);
	}

	public void GetSingleCommunicationAsync(String userId, String studentId, String otherId, WS_Enums.E_Communication_Type type,
			boolean typeSpecified, String firstDate, int num, boolean numSpecified) throws Exception {
		// Sends eight parameters in this order, with the enum type as text.
		callAsync("GetSingleCommunication", new Object[] { "userId", userId, "studentId", studentId, "otherId", otherId, "type", type,
				"typeSpecified", typeSpecified, "firstDate", firstDate, "num", num, "numSpecified", numSpecified }, COMMUNICATION_LIST);
	}

	public void AddCommunicationAsync(AddCommunicationModel model) throws Exception {
		// The response is read as one CommunicationModel.
		callAsync("AddCommunication", new Object[] { "model", model }, COMMUNICATION);
	}

	public void DelCommunicationAsync(String communicationId, String userId) throws Exception {
		callAsync("DelCommunication", new Object[] { "communicationId", communicationId, "userId", userId }, TEXT);
	}

	// 幼儿与家长

	public void GetRelationChildListAsync(String userId) throws Exception {
		callAsync("GetRelationChildList", new Object[] { "userId", userId }, USER_STUDENT_LIST);
	}

	public void GetSingleStudentSituationAsync(String studentId, String date) throws Exception {
		callAsync("GetSingleStudentSituation", new Object[] { "studentId", studentId, "date", date }, STUDENT_SITUATION);
	}

	public void GetStudentByPhoneAsync(String phone) throws Exception {
		// Returns a list read with USER_STUDENT_LIST, while GetStudentByIdAsync reads a single
		// UserStudentModel.
		callAsync("GetStudentByPhone", new Object[] { "phone", phone }, USER_STUDENT_LIST);
	}

	public void GetStudentByIdAsync(String phone, String studentId) throws Exception {
		// Sends both phone and studentId; the response is one record, not a list.
		callAsync("GetStudentById", new Object[] { "phone", phone, "studentId", studentId }, USER_STUDENT);
	}

	public void GetParentByStudentAsync(String studentId) throws Exception {
		callAsync("GetParentByStudent", new Object[] { "studentId", studentId }, PARENT_LIST);
	}

	public void UpdateStudentInfoAsync(AddStudentModel model) throws Exception {
		callAsync("UpdateStudentInfo", new Object[] { "model", model }, TEXT);
	}

	public void UpdateRelationNameAsync(String userId, String studentId, String relationName) throws Exception {
		callAsync("UpdateRelationName", new Object[] { "userId", userId, "studentId", studentId, "relationName", relationName }, TEXT);
	}

	public void UpdateStudentPhotoAsync(String studentId, String photoPath) throws Exception {
		callAsync("UpdateStudentPhoto", new Object[] { "studentId", studentId, "photoPath", photoPath }, TEXT);
	}

	public void UpdateUserPhotoAsync(String userId, String photoPath) throws Exception {
		callAsync("UpdateUserPhoto", new Object[] { "userId", userId, "photoPath", photoPath }, TEXT);
	}

	/**
	 * Data is the server's message, e.g. the localized "update successful" text.
	 */
	public void UpdatePasswordAsync(String userId, String oldPassword, String newPassword) throws Exception {
		callAsync("UpdatePassword", new Object[] { "userId", userId, "oldPassword", oldPassword, "newPassword", newPassword }, TEXT);
	}

	public void AddSuggestAsync(String userId, String platName, String studentId, String content) throws Exception {
		callAsync("AddSuggest", new Object[] { "userId", userId, "platName", platName, "studentId", studentId, "content", content }, TEXT);
	}

	// 课程与食谱

	public void GetSemesterListByStudentAsync(String studentId) throws Exception {
		callAsync("GetSemesterListByStudent", new Object[] { "studentId", studentId }, SEMESTER_LIST);
	}

	public void GetCourseListForStudentAsync(String studentId, String beginDate, String endDate) throws Exception {
		// beginDate and endDate are sent as given; call neither checks nor formats them.
		callAsync("GetCourseListForStudent", new Object[] { "studentId", studentId, "beginDate", beginDate, "endDate", endDate }, COURSE_LIST);
	}

	public void GetSingleRecordAsync(String courseRecordId) throws Exception {
		// The response is read as one CourseRecordDetailModel.
		callAsync("GetSingleRecord", new Object[] { "courseRecordId", courseRecordId }, COURSE_RECORD);
	}

	public void GetFoodWeekListAsync(String studentId, String date) throws Exception {
		// The response is read with FOOD_WEEK as a VectorFoodDayModel.
		callAsync("GetFoodWeekList", new Object[] { "studentId", studentId, "date", date }, FOOD_WEEK);
	}
}
