/*
 * Hosts the app's main tab screen and, on start, kicks off a background upload of saved records
 * and routes push-message extras to a detail screen. onCreate builds the tabs, then posts to
 * uploadHandler only when BaseApplication reports Wi-Fi. It then turns the intent's KeyId and
 * DynamicType into a follow-up activity. The ten session values in BaseApplication are saved and
 * restored as one string array whose order both methods must share. Back must be pressed twice
 * within two seconds to exit, and the exit also stops uploads.
 */
package com.norrovio;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.mobstat.StatService;

import esft.android.ClientTransmission;

import growing.home.browse.CommunInfoActivity;
import growing.home.common.GetResourcesUtils;
import growing.common.SPUtils;
import growing.home.dal.MenuDAL;
import growing.home.dal.UploadFileDal;
import growing.home.data.WS_Enums;
import growing.home.model.AddMoodModel;
import growing.model.MenuModel;
import growing.more.ClassActiveInfoActivity;
import growing.home.more.CourseInfoActivity;
import growing.home.sqlite.UploadSqliteDAL;

import java.util.ArrayList;

/**
 * Keeps a static reference to the running instance in instance, assigned in onCreate after the
 * tabs are built.
 */
public class MainActivity extends SherlockFragmentActivity {
	/**
	 * These four fields hold the push extras copied from the launching intent; they keep their
	 * defaults when no KeyId extra is present.
	 */
	String KeyId="";
	int DynamicType=0;
	String Tag="";
	String SendName;
	private FragmentTabHost fTabHost;
	public  static SherlockFragmentActivity instance;
	@SuppressLint("HandlerLeak")
	Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Fetches the records not yet uploaded and sends them one at a
								// time; records with attached files go through the file upload,
								// and the rest only send their mood id.
								ArrayList<AddMoodModel> modelList = new UploadSqliteDAL(MainActivity.this).UnUpdateDate();
								for (AddMoodModel model : modelList) {
									if(model.fileList.size()>0){
										new UploadFileDal().AddFileUpload(model);
										// Waits one second after each file upload before the next
										// record, so three records with files take at least three
										// seconds.
										Thread.sleep(1000);
									}else{
										new UploadFileDal().AddMood(model.moodId);
									}
								}
							} catch (InterruptedException e) {
								// An interrupted sleep ends the whole loop, leaving the remaining
								// records for a later run.
								e.printStackTrace();
							}
						}
					}).start();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);
		
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		NotificationManager notificationManager = 
			    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
			notificationManager.cancelAll(); 
		
		initialMenu();
		
		instance=this;
		//上传
		if(BaseApplication.S_IsWifiConnection)
		{
			// A new thread only posts the message; the handler then starts a second thread to do
			// the upload.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					uploadHandler.sendMessage(msg);
				}
			}).start();
		}
		
		//页面跳转
		if(getIntent().getStringExtra("KeyId")!=null){
			KeyId=getIntent().getStringExtra("KeyId");
			DynamicType=getIntent().getIntExtra("DynamicType", 0);
			Tag=getIntent().getStringExtra("Tag");
			SendName=getIntent().getStringExtra("SendName");
			// DynamicType is used as an index into the enum values, so it must lie within that
			// enum's range.
			WS_Enums.E_Dynamic_Type e= WS_Enums.E_Dynamic_Type.values()[DynamicType];
			Intent intent=null;
			switch (e) {
				case 签到:
					// This intent is filled but never started, because the start below skips this
					// type.
					intent=new Intent(BaseApplication.getContext(),MainActivity.class);
					intent.putExtra("KeyId", KeyId);
					intent.putExtra("DynamicType", DynamicType);
					intent.putExtra("SendName", SendName);
					break;
				case 班级活动:
					intent=new Intent(BaseApplication.getContext(),ClassActiveInfoActivity.class);
					intent.putExtra("ACTIVITYID", KeyId);
					break;
				case 课程信息:
					intent=new Intent(BaseApplication.getContext(),CourseInfoActivity.class);
					intent.putExtra("FLAG_COURSE_RECORD_ID", KeyId);				
					break;
				case 交流:
					intent=new Intent(BaseApplication.getContext(),CommunInfoActivity.class);
					intent.putExtra("student_id", KeyId);	
					intent.putExtra("Tag", Tag);	
					intent.putExtra("student_name", SendName);
					// Reads the stored class id; when the sender's KeyId equals it, the message is
					// sent as 学生对教师, otherwise as 学生对学生.
					String id=SPUtils.get(this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info), GetResourcesUtils.getResourcesString(this, R.string.key_StudentClassId), "").toString();
					if(id.equals(KeyId))
					{
						intent.putExtra("send_type", WS_Enums.E_Communication_Type.学生对教师.ordinal());	
					}else{						
						intent.putExtra("send_type", WS_Enums.E_Communication_Type.学生对学生.ordinal());	
					}
					break;
				default:
					// Any other type opens PushMessageActivity with all four extras passed on
					// unchanged.
					intent=new Intent(BaseApplication.getContext(),PushMessageActivity.class);
					intent.putExtra("KeyId", KeyId);
					intent.putExtra("DynamicType", DynamicType);
					intent.putExtra("Tag", Tag);
					intent.putExtra("SendName", SendName);
					break;
			}
			// Every branch assigns intent, so it is never null here. The sign-in type stays on this screen.
			if(e!=WS_Enums.E_Dynamic_Type.签到){
				// NEW_TASK is set because the intent was built from the application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);  	
			}
		}
	}
	
	public void initialMenu()	{
		// The layout must contain a FragmentTabHost with the framework tabhost id, and R.id.pager
		// is the container the tab fragments are placed in.
		fTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);		
		fTabHost.setup(this, getSupportFragmentManager(), R.id.pager);	
		ArrayList<MenuModel> listMenu = new ArrayList<MenuModel>();
		listMenu = MenuDAL.getFirstMenu();
		int num = listMenu.size();
		for (int i = 0; i < num; i++) {
			// Each menu entry becomes one tab: MenuName is both the tab tag and its label, and
			// MenuActivity is the fragment class shown when it is selected.
			TabHost.TabSpec tabSpec = fTabHost.newTabSpec(listMenu.get(i).MenuName).setIndicator(getTabItemView(listMenu.get(i)));
			fTabHost.addTab(tabSpec, listMenu.get(i).MenuActivity, null);		
			// Build.VERSION.SDK is a string, so it is parsed before being compared; this runs once
			// per tab, hiding the dividers again each time.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				fTabHost.getTabWidget().setShowDividers(0);
			}
		}
		fTabHost.setCurrentTab(0);
	}
	
	private View getTabItemView(MenuModel model) {
		View view = getLayoutInflater().inflate(R.layout.main_item_activity, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(model.MenuIcon);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(model.MenuName);
		return view;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//首先判断savedInstance不等于空
		if (outState!=null)
		{
			// The array order is fixed: index 0 is the class id and index 9 is host, and
			// onRestoreInstanceState reads back by these same indexes.
			outState.putStringArray(getResources().getString(R.string.mian_saved_instance_state),
					new String[] {BaseApplication.CuerrentClassId,
				BaseApplication.CuerrentClassName,
				BaseApplication.CurrentChildHeader,
				BaseApplication.CurrentChildId,
				BaseApplication.CurrentChildName,
				BaseApplication.CurrentUserId,
				BaseApplication.CurrentUserName,
				BaseApplication.CurrentUserPhoto,
				BaseApplication.DataUrl,
				BaseApplication.host});
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//判断savedInstance不为空
		if (savedInstanceState!=null)
		{
			//得到存放的字符数组
			String[] saveInfo=savedInstanceState.
					getStringArray(getResources().
							getString(R.string.mian_saved_instance_state));
			//判断数组不为空且长度大于零
			if (saveInfo!=null && saveInfo.length>0)
			{
				// Each index is copied back into the field it was saved from.
				BaseApplication.CuerrentClassId=saveInfo[0];
				BaseApplication.CuerrentClassName=saveInfo[1];
				BaseApplication.CurrentChildHeader=saveInfo[2];
				BaseApplication.CurrentChildId=saveInfo[3];
				BaseApplication.CurrentChildName=saveInfo[4];
				BaseApplication.CurrentUserId=saveInfo[5];
				BaseApplication.CurrentUserName=saveInfo[6];
				BaseApplication.CurrentUserPhoto=saveInfo[7];
				BaseApplication.DataUrl=saveInfo[8];
				BaseApplication.host=saveInfo[9];
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	int backNum=0;
	Handler handler = new Handler();
	
	@Override
	public void onBackPressed() {	
		// The first press sets backNum to 1, shows a toast and schedules a reset to 0 after 2000
		// ms. A second press before then makes it 2 and exits.
		backNum ++;
		if(backNum==2){		
			// Upload shutdown runs before finish so that pending uploads stop along with the
			// screen.
			ClientTransmission.getInstance().shutdownUpload();
			finish();
		}else{
			BaseApplication.showStringMsgToast("再按一次退出程序");
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					backNum = 0;
				}
			}, 2000);
		}
	}
}
