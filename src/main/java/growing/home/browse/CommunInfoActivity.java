/*
 * Shows one chat conversation with a student: it loads message history from ChildMobileService in
 * pages, sends text messages, uploads picked photos as queued mood records, deletes rows from a
 * context menu and receives pushed messages over a SignalR hub. The shared list communicationModel
 * holds the rows, oldest first, and is handed to ChatAdapter. Web-service replies arrive through
 * eventHandler, which changes that list and the list view. Hub pushes are passed to handler, which
 * appends them on the main thread. onCreate starts the first fetch and posts the hub setup, and
 * onDestroy cancels the setup, marks the activity destroyed and stops the connection.
 */
package growing.home.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.internal.StringMap;
import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.home.adapter.ChatAdapter;
import growing.common.DateUtil;
import growing.home.common.DropdownListView;
import growing.home.common.FaceHelper;
import growing.home.common.FaceModel;
import growing.home.common.GetResourcesUtils;
import growing.common.KeyBoardUtils;
import growing.common.NetConnectUtils;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.home.dal.UploadFileDal;
import growing.home.data.AddCommunicationModel;
import growing.home.data.ChildMobileService;
import growing.home.data.CommunicationModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorCommunicationModel;
import growing.home.data.WS_Enums;
import growing.home.model.AddMoodModel;
import growing.home.model.UploadFileModel;
import growing.home.phone.image.PhoneImageActivity;
import growing.common.image.PhoneImageModel;
import growing.home.sqlite.UploadSqliteDAL;

import java.util.ArrayList;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * 交流互动详细
 */
public class CommunInfoActivity  extends MyBaseActivity {
	/**
	 * Intent extra keys: STUDENT_ID is the receiver of sent messages and the SendId in the hub
	 * query, and SEND_TYPE carries an ordinal of E_Communication_Type.
	 */
	public static final String STUDENT_ID = "student_id";
	public static final String STUDENT_NAME = "student_name";
	public static final String SEND_TYPE = "send_type";
	/**
	 * Used as an index into E_Communication_Type.values(), so it must be a valid ordinal, or the
	 * Log call in onCreate throws.
	 */
	int CommunicationType = 0;
	GridView gvFace;
	EditText etContent;
	Button imgSend;
	Button imgUpload;
	Button imgFace;
	LinearLayout llEmpty;
	private DropdownListView mListView;
	int screenWidth;
	private ChatAdapter adapter;
	/**
	 * Rows are ordered oldest first: history pages are inserted at index 0, while sent, pushed and
	 * uploaded rows are appended at the end.
	 */
	VectorCommunicationModel communicationModel;
	FaceHelper faceHelper;
	ArrayList<FaceModel> faceModels; //表情列表
	// 表情部分用到的控件
	 private ViewPager mViewPager;
	 private LinearLayout mDotsLayout;
	 LinearLayout llFaceEmoji;
	 String studentId;
	//表情部分结束
	 ChildMobileService cms;
	 String communicationId;
	 /**
	  * Request code for PhoneImageActivity, matched in onActivityResult.
	  */
	 public static final int flag_select_image = 301;//上传图片
	 /** 监听键盘部分 **/  
	InputMethodManager imm; 
	/**
	 * Holds the row most recently chosen for deletion in the context menu.
	 */
	CommunicationModel removeModel;
	Boolean isError = false;
	//下拉加载更多
	int ONE_NUM = 10;
	/**
	 * Stays true until a non-empty page arrives, so an empty first reply shows llEmpty and a later
	 * reply is still handled as the first load.
	 */
	boolean isFirst = true;
	boolean isOver = false;
	/**
	 * Number of rows requested by each history fetch.
	 */
	int num = 20;
	/**
	 * Receives ChildMobileService callbacks. Finished dispatches on the web method name, and
	 * EndedRequest closes the pull-down header.
	 */
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
        // Set by the exception callback and cleared in EndedRequest, so each failed request gives
        // one network toast.
        Boolean isError = false;
		@Override
		public void Wsdl2CodeStartedRequest() { 
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			// The first non-empty reply replaces the list and scrolls to the newest row. Later
			// replies are older pages placed in front of the current rows.
			if (methodName.equals("GetSingleCommunication")) {
				VectorCommunicationModel model = (VectorCommunicationModel)Data;
				if (isFirst) {
					if (model.size() > 0) {
						// Clearing before the insert means the first page replaces any rows
						// already in the list.
						communicationModel.clear();
						communicationModel.addAll(0,model);
						adapter.loadList(communicationModel);
						isFirst = false;
						mListView.setSelection(communicationModel.size()-1);
					} else {
						mListView.setEmptyView(llEmpty);
					}
				} else {
					communicationModel.addAll(0,model);
					// Older rows were prepended, so this selects the first row shown before them.
					// With 20 rows already shown and 10 older ones added, the list holds 30 and
					// row 10, below the pull-down header, is selected.
					mListView.setSelection(model.size() + mListView.getHeaderViewsCount());
					adapter.notifyDataSetChanged();
				}
				 mListView.onRefreshCompleteHeader();
				// Also checked for the first load, so a first page under ten rows stops any
				// further paging.
				if (model.size() < ONE_NUM) {
					isOver = true; 
				}
			} else if (methodName.equals("AddCommunication")) {
				// The service returns the saved message, which is appended only here, so a sent
				// message appears when this reply arrives. A null reply leaves the list unchanged.
				if(Data != null){
					CommunicationModel model = (CommunicationModel)Data;
					communicationModel.add(model);
					adapter.loadList(communicationModel);
					adapter.notifyDataSetChanged();
				}
			} else if (methodName.equals("DelCommunication")) {
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			if (isError) {
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
			if (mListView != null) {
			}
			 mListView.onRefreshCompleteHeader();
		}
	 };
	 /**
	  * Created by the activity's field initializer and bound to that thread's looper. It turns a
	  * pushed map into a row at the end of the list and scrolls to it.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what = 1 is set by the ReceiveCommunication subscription in
				// MonitoringInformation.
				case 1:
					CommunicationModel model = new CommunicationModel();
					StringMap<String> map = new StringMap<String>();
					map = (StringMap<String>) msg.obj;
					// The pushed date uses T between date and time. Replacing it with a space
					// matches the yyyy-MM-dd HH:mm:ss form used for locally added rows.
					model.addDate = map.get("AddDate").replace("T", " ");
					model.communicationId = map.get("CommunicationId");
					model.content = map.get("Content");
					// Pushed rows come from the other side, so isSelf and isManage are 0, while
					// locally added photo rows use 1.
					model.isManage = 0;
					model.isSelf = 0;
					model.photoPath = map.get("PhotoPath");
					model.senderId = map.get("SenderId");
					model.senderName = map.get("SenderName");
					model.senderPhoto = map.get("SenderPhoto");
					communicationModel.add(model);
					adapter.notifyDataSetChanged();
					mListView.setSelection(communicationModel.size()-1);
					break;
				}
				super.handleMessage(msg);
			}
		};
	 
	  /**
	   * Posted once from onCreate and removed in onDestroy, so the hub connection opens only after
	   * onCreate returns.
	   */
	  private Runnable mRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	MonitoringInformation();
	        }
	    };
	    Handler mHandler = new Handler();
	 
	 	/**
	 	 * Binds views, reads the extras, registers the listeners, then creates cms and asks for
	 	 * the newest page with an empty date cursor. The listeners use cms only after onCreate
	 	 * returns, once it has been set.
	 	 */
	 	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			setContentView(R.layout.commun_info_activity);
			mListView = (DropdownListView) findViewById(R.id.message_chat_listview);
			imgFace = (Button) findViewById(R.id.chat_comment_face);
			imgUpload = (Button) findViewById(R.id.chat_comment_add);
			etContent = (EditText) findViewById(R.id.et_chat_content);
			//关闭键盘
			KeyBoardUtils.closeKeybord(etContent, this);
			//表情部分
			mViewPager = (ViewPager) this.findViewById(R.id.face_viewpager);
			mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
			llFaceEmoji = (LinearLayout)findViewById(R.id.ll_chat_face_emoji);
			//结束
			imgSend = (Button) findViewById(R.id.chat_comment_send);
			llEmpty = (LinearLayout) findViewById(R.id.ll_chat_empty);
			Intent intent = this.getIntent();
			String studentName = intent.getStringExtra(STUDENT_NAME);
			// tvTitle comes from MyBaseActivity.
			tvTitle.setText(studentName);
			CommunicationType = intent.getIntExtra(SEND_TYPE, 0);
			studentId = intent.getStringExtra(STUDENT_ID);
			Log.d("CommunicationType", WS_Enums.E_Communication_Type.values()[CommunicationType].name());
			// Long-pressing a row opens the delete menu built in onCreateContextMenu.
			registerForContextMenu(mListView);
			screenWidth = ScreenUtils.getScreenWidth(CommunInfoActivity.this);
			communicationModel = new VectorCommunicationModel();
			adapter = new ChatAdapter(CommunInfoActivity.this,screenWidth);
			mListView.setAdapter(adapter); 
			mListView.setSelection(communicationModel.size() -1);
			//获取表情列表
			faceModels = FaceHelper.getFaceMap(CommunInfoActivity.this);
			
			// FaceHelper receives etContent and the ViewPager, so chosen emoji are written into
			// the input and paged with dots in mDotsLayout.
			faceHelper = new FaceHelper(CommunInfoActivity.this,mDotsLayout,etContent,faceModels,mViewPager);
			faceHelper.InitViewPager();
			mViewPager.setOnPageChangeListener(faceHelper.new PageChange());	
			//点击事件
			etContent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the input hides the emoji panel. Returning false lets the EditText
					// still handle the touch and show the keyboard.
					if (llFaceEmoji.getVisibility() != View.GONE) {
						llFaceEmoji.setVisibility(View.GONE);
					}
					etContent.setFocusable(true);
					etContent.setFocusableInTouchMode(true);
					etContent.requestFocus();
					return false;
				}
			});		
			imgFace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					//表情面板隐藏时收起键盘并显示表情面板，否则隐藏表情面板
					if (llFaceEmoji.getVisibility() == View.GONE) {  //隐藏键盘
				        // The keyboard is closed and the code waits 200 ms before showing the
				        // emoji panel.
				        imm.hideSoftInputFromWindow(etContent .getWindowToken(), 0);  
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				        llFaceEmoji.setVisibility(View.VISIBLE);
					} else {
						llFaceEmoji.setVisibility(View.GONE);
					}
				}
			});
			
			imgSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = etContent.getText().toString();
					// The network check comes before the content check, so an empty message while
					// offline gives the network toast.
					if(!NetConnectUtils.isConnected(CommunInfoActivity.this)){
						BaseApplication.showErrorNetworkToast();
						return;
					}
					if (!TextUtils.isEmpty(content)) {
						AddCommunicationModel model = new AddCommunicationModel();
						model.communicationType =  WS_Enums.E_Communication_Type.values()[CommunicationType];
						model.adderId = BaseApplication. CurrentUserId;
						// A random UUID becomes the message id, which DelCommunication later uses.
						model.communicationId = UUID.randomUUID().toString();
						// The sender is the current child and the adder is the current user. The
						// receiver is the student from the intent.
						model.sendId = BaseApplication.CurrentChildId;
						model.content = content;
						model.receiveId = studentId;
						Log.d("CommunicationType", model.communicationType.name() +
								"adderId:" + model.adderId + 
								"receiveId:" + model.receiveId);
						try {
							// Nothing is added locally here. The row appears when the
							// AddCommunication reply reaches eventHandler.
							cms.AddCommunicationAsync(model);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mListView.setSelection(communicationModel.size()-1);
						// The input is cleared once the request is issued, whatever its outcome.
						etContent.setText("");;

					} else {
						BaseApplication.showResIdMsgToast(R.string.string_string_send_content);
					}
				}
			});		
			// Pull-down loads older history, using the addDate of row 0, the oldest row, as the
			// cursor. With an empty list no request is made.
			mListView.setOnRefreshListenerHead(new DropdownListView.OnRefreshListenerHeader() {
				@Override
				public void onRefresh() {
					try {
						if (communicationModel.size()> 0) {
							if (!isOver) {
								cms.GetSingleCommunicationAsync(BaseApplication.CurrentUserId,
										BaseApplication. CurrentChildId,studentId,
										WS_Enums.E_Communication_Type.values()[CommunicationType], 
										true, communicationModel.get(0).addDate, num, true);
							} else {
								mListView.onRefreshCompleteHeader();
							}
						}
						mListView.onRefreshCompleteHeader();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			imgUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommunInfoActivity.this,PhoneImageActivity.class);
					startActivityForResult(intent, flag_select_image);
				}
			});
			// The same cms, with eventHandler, serves fetch, send and delete calls.
			cms = new ChildMobileService(eventHandler);
			try { 
				cms.GetSingleCommunicationAsync(BaseApplication.CurrentUserId, BaseApplication.CurrentChildId,studentId,
						WS_Enums.E_Communication_Type.values()[CommunicationType], 
						true, "", num, true); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// post defers MonitoringInformation until the main thread finishes onCreate.
			mHandler.post(mRunnable);
		}
	 
	 	@Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			 AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)menuInfo;
			// Position 0 is the pull-down header, so it gets no menu. Item id 1 is the one matched
			// in onContextItemSelected.
			if(mi.position > 0){
				//第二个参数(菜单项id)必须不同
				menu.add(0, 1, 0,"删除");
				menu.setHeaderTitle("删除信息");
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
		
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			 AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo(); 
			 // Subtracting 1 turns the list position into a data index past the single header. For
			 // example, position 3 maps to row 2.
			 removeModel = communicationModel.get(mi.position -1);
			 if(removeModel != null){
				switch (item.getItemId()) {
				case 1:
					// The server delete is sent and the row is removed at once. The
					// DelCommunication reply branch changes nothing, so a failed delete does not
					// restore the row.
					delCommunication(removeModel);
					communicationModel.remove(mi.position -1);
					adapter.notifyDataSetChanged();
					break;
				}
			 }
	         return super.onContextItemSelected(item);
		}
		
		/**
		 * Exceptions from issuing the request are printed, not reported to the user.
		 */
		private void delCommunication(CommunicationModel model) {
			  try {
					cms.DelCommunicationAsync(model.communicationId, BaseApplication.CurrentUserId);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			switch(requestCode){
			case flag_select_image:
				if(resultCode == Activity.RESULT_OK && data!= null){
					// The picker returns the chosen photos as a serialized list under selectImage.
					ArrayList<PhoneImageModel> list = (ArrayList<PhoneImageModel>) data.getExtras().getSerializable("selectImage");
					for(PhoneImageModel imageModel: list){
						// Each photo becomes its own mood record with exactly one file, plus a row
						// shown in the chat.
						AddMoodModel addModel = new AddMoodModel();
						
						// Type 2 is uploaded as type 1. The field itself keeps its value, so later
						// sends and fetches in this activity use the original type.
						int isprivate = CommunicationType;
						if(CommunicationType == 2){
							isprivate = 1;
						}
						addModel.addType = 5 ;
						addModel.albumId = "";
						addModel.content = "交流图片";
						addModel.isprivate = isprivate;
						addModel.moodId = UUID.randomUUID().toString();
						addModel.studentId= studentId;
						addModel.userId = BaseApplication.CurrentChildId;
						//增加上传外部文件
						String serverPath = SPUtils.get(CommunInfoActivity.this,GetResourcesUtils.getResourcesString(CommunInfoActivity.this,R.string.key_path_soft_info),
								GetResourcesUtils.getResourcesString(BaseApplication.getContext(),R.string.key_PathCommunication),"").toString();
						UploadFileModel fileModel = new UploadFileModel();
						fileModel.latitude = imageModel.getLatitude();
						fileModel.localpath = imageModel.getPhotoPath();
						fileModel.longitude = imageModel.getLongitude();
						fileModel.moodid = addModel.moodId;
						fileModel.fileId = UUID.randomUUID().toString();
						// The stored name is the file id plus .jpg, so it is unique per upload
						// whatever the local file name.
						fileModel.serverName = fileModel.fileId+".jpg";
						fileModel.fileName = imageModel.getName();
						fileModel.serverpath = serverPath;
						fileModel.shootDate = imageModel.getShootDate();
						fileModel.uploadFileType = 0;
						fileModel.uploadtype = 5;
						fileModel.fileSeize = imageModel.getFileSize();
						// The map is keyed by fileId. With one file per record, fileCount is 1.
						addModel.fileList.put(fileModel.fileId, fileModel);
						addModel.fileCount = addModel.fileList.values().size();
						// The record is saved through UploadSqliteDAL and also given to
						// UploadFileDal.
						new UploadSqliteDAL(this).addMoodInfo(addModel);
						//后台服务记录上传数据
						new UploadFileDal().AddFileUpload(addModel);
						
						// A local row with the local photo path and the mood id shows the image in
						// the chat before any upload happens.
						CommunicationModel model = new CommunicationModel();
						model.addDate = DateUtil.getCurrDate("yyyy-MM-dd HH:mm:ss");
						model.communicationId = addModel.moodId;
						model.isManage = 1;
						model.isSelf = 1;
						model.photoPath = fileModel.localpath;
						model.senderId = BaseApplication.CurrentUserId;
						model.senderName = BaseApplication.CurrentUserName;
						model.senderPhoto = BaseApplication.CurrentChildHeader;
						communicationModel.add(model);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			 // Removing the runnable first stops a hub setup that has not run yet. Setting
			 // destroyed before stop makes the closed callback skip its reconnect.
			 mHandler.removeCallbacks(mRunnable);
			 destroyed = true;
			 if(connection != null){
				 Log.d("MonitoringInformation", "connection:stop");
				 connection.stop();
			 }
		}
		/**
		 * 监听推送信息
		 */
		int errorNum = 0;
		/**
		 * volatile because the closed callback reads it and may run off the main thread.
		 */
		volatile boolean destroyed = false;
		HubConnection connection;
		/**
		 * Opens a hub connection for this conversation, restarts it 5 s after each close until
		 * destroyed, and forwards ReceiveCommunication pushes to handler.
		 */
		public void MonitoringInformation() {
			Platform.loadPlatformComponent(new AndroidPlatformComponent());
			String host = BaseApplication.host;
			// The query names this child as receiver and the student as sender, for example
			// ReceiveId=<child id>&SendId=<student id>.
			String qString = "ReceiveId=" + BaseApplication.CurrentChildId + "&SendId=" + 
			studentId;
			// Discards all client log output.
			final Logger logger = new Logger() {
				@Override
				public void log(String message, LogLevel level) {
				}
			};
			connection = new HubConnection(host, qString, true, logger);
			HubProxy hub = connection.createHubProxy("CommunicationHub");
			connection.start();
			// 连接关闭后 5 秒重连
			connection.closed(new Runnable() {				
				@Override
				public void run() {
					try {
						// stop() in onDestroy runs this on the main thread, so return before sleeping.
						if (destroyed) {
							return;
						}
						Thread.sleep(5000);
						if (!destroyed) {
							connection.start();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			connection.stateChanged(new StateChangedCallback() {				
				@Override
				public void stateChanged(ConnectionState oldState, ConnectionState newState) {
					if (newState == ConnectionState.Connected) {
						errorNum = 0;
					}
					Log.d("myservice", newState.toString());
				}
			});
			Log.d("Message", "Connection ID = "+ connection.getConnectionId());
			// Only non-null payloads are forwarded. handler casts each payload to StringMap, and
			// it changes the list and views on the main thread, not on the connection's callback
			// thread.
			hub.on("ReceiveCommunication", new SubscriptionHandler1<Object>() {		
				@Override
				public void run(Object obj) {
					if(obj != null){
						Log.d("Message", "ReceiveCommunication");
						final Message message = new Message();
						message.what = 1;
						message.obj = obj;
						handler.sendMessage(message);
					}
				}
			}, Object.class);
		}
}
