/*
 * Lets the user choose which child is current, and shows that child's details and related family
 * members. onCreate registers with EventBus, and initDate creates the lists and adapter, then
 * requests the user's children. On success addChildView rebuilds one row per child and marks the
 * row matching the global current child id. That row fills the header area, becomes
 * userStudentModel and triggers a parents request that fills the family list. Both requests and
 * the delete events share one ProgressDialog field. A Handler handed to ChildInfoActivity receives
 * header and birthday updates.
 */
package growing.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.ChildSwitchParentAdapter;
import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentMethod;
import growing.home.login.AddRelatedPersonActivity;
import growing.model.CallModel;
import growing.model.DelRelatedModel;
import growing.model.ParentModel;
import growing.model.UserStudentModel;
import growing.more.ChildInfoActivity;
import growing.myview.CircleImageView;
import growing.myview.MyListView;

import java.util.ArrayList;
import java.util.Date;

public class SwitchStudentActivity extends ToolBarActivity {


	public static final int SELECTSTUDENT = 504;
	private TextView tvStudentName;// 孩子的名字
	LinearLayout llStudent;//孩子的列表
	private TextView tvBirthday;
	private TextView tvSchoolClass;
	private ImageView studentHeader;
	private String userId;
	private String childId;
	/**
	 * The child whose details are shown. addChildView sets it for the matching row and a tap sets
	 * it for the tapped row; the parents request, modify button and handler read it.
	 */
	private UserStudentModel userStudentModel;
	MyListView listParent;
	/**
	 * Children returned by the server; rows are built from it in this order.
	 */
	ArrayList<UserStudentModel> list;
	/**
	 * Family members of the current child, with the current user first. The same list object is
	 * handed to AddRelatedPersonActivity.
	 */
	ArrayList<ParentModel> parentModels;
	private ChildSwitchParentAdapter adapter;
	private RelativeLayout rtSwitch;//切换宝贝和宝宝所有的数据布局
	private ImageButton btnModify;//修改宝贝
	private ScrollView scrollView;
	private LinearLayout llAddRelated;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The EventBus registration here is paired with unregister in onDestroy, so the event
		// methods below only run while this screen exists.
		ActivityCollector.addActivity(this);
		/** 注册EventBus事件监听用户孩子切换修改后切换 */
        EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_student);
		initViews();
		initDate();
		// 添加关联人员
		if(llAddRelated != null ){
			llAddRelated.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SwitchStudentActivity.this, AddRelatedPersonActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parent_models", parentModels);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The lists and adapter are created before the request because its callbacks fill them. This
	 * must run after initViews, since it uses listParent.
	 */
	private void initDate() {
		list = new ArrayList<UserStudentModel>();
		parentModels = new ArrayList<>();
		childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
		userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
		adapter = new ChildSwitchParentAdapter(this);
		listParent.setAdapter(adapter);
		String url = HomePageMethod.getRelationChildList(userId);
		getRelationChildList(url);
	}

	private void initViews() {
		if (getTitle() != null) {
			mTxtTitle.setText(getTitle().toString());
		}
		llStudent= (LinearLayout) findViewById(R.id.ll_switch_student);
		studentHeader = (ImageView) findViewById(R.id.img_switch_student_header);
		tvStudentName = (TextView) findViewById(R.id.tv_switch_student_name);
		tvBirthday = (TextView) findViewById(R.id.tv_switch_student_birthday);
		tvSchoolClass = (TextView) findViewById(R.id.tv_switch_student_school);
		listParent = (MyListView) findViewById(R.id.list_switch_student_family);
		rtSwitch = (RelativeLayout) findViewById(R.id.rt_switch_student);
		scrollView = (ScrollView) findViewById(R.id.scroll_view_student);
		btnModify = (ImageButton) findViewById(R.id.img_btn_modify_student);
		llAddRelated = (LinearLayout) findViewById(R.id.ll_add_related_person);
		// The details area stays hidden until the parents request succeeds.
		rtSwitch.setVisibility(View.GONE);

	}

	/**
	 * One dialog is shared by every request. showDialog does nothing while one exists, so
	 * overlapping requests keep a single dialog. closeDialog clears the field so the next call
	 * builds a new one.
	 */
	ProgressDialog dialog = null;

	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(SwitchStudentActivity.this);
			dialog.setMessage("正在加载......");
			dialog.setCanceledOnTouchOutside(false);
			// While finishing, the dialog is created but not shown. The field is still set, so a
			// later close or onDestroy dismisses it.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before teardown so its window does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}

	void getRelationChildList(String url) {
		HttpUtil hu = new HttpUtil();
		hu.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel hrm = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (hrm.getResponseStatus() == 1) {
					Gson gson = new Gson();
					ArrayList<UserStudentModel> studentList = gson.fromJson(hrm.getData(),
							new TypeToken<ArrayList<UserStudentModel>>() {
							}.getType());
					// A null or empty list keeps the rows already shown.
					if (studentList != null && studentList.size() > 0) {
						list.clear();
						list.addAll(studentList);
						addChildView();
					}
					// When a child matched in addChildView, userStudentModel is set and the dialog
					// stays open for the parents request, which closes it. Otherwise it closes
					// here.
					if (userStudentModel == null) {
						closeDialog();
					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					closeDialog();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				BaseApplication.showErrorNetworkToast();
				closeDialog();
			}
		});
	}

	/**
	 * ChildInfoActivity gets this handler through setHandler. Message 0 carries a local image path
	 * for the new header, and message 1 carries a model with the new birthday and sex.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// 更新孩子头像
					Bitmap b=BitmapFactory.decodeFile(msg.obj.toString());
					studentHeader.setImageBitmap(b);
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (GlobalVariable.getGlobalVariable().getCurrentChildId().equals(list.get(i).getStudentId())) {
								list.get(i).setStudentHeader("file://" + msg.obj.toString());
								break;
							}
						}
						addChildView();
					}
					break;

				case 1:
					// 更新孩子生日和性别
					UserStudentModel um = (UserStudentModel) msg.obj;
					// Example: "2015-06-01" splits into three parts, shows as 2015年06月01日 and is
					// stored back as "2015-06-01" in userStudentModel.
					String[] s = um.getBirthday().split("-");
					tvBirthday.setText(s[0] + "年" + s[1] + "月" + s[2] + "日");
					userStudentModel.setBirthday(s[0] + "-" + s[1] + "-" + s[2]);
					userStudentModel.setStudentSex(um.getStudentSex());
					break;

				default:
					break;
			}
		};
	};

	private void addChildView() {
		// Each call redraws every row. When a row matches the current child, it also sends a new
		// parents request.
		llStudent.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final UserStudentModel studentModel = list.get(i);
			View v = LayoutInflater.from(this).inflate(R.layout.activity_switch_student_item,null);
			TextView tv= (TextView) v.findViewById(R.id.activity_switch_student_item_name_tv);
			CircleImageView imageView= (CircleImageView) v.findViewById(R.id.activity_switch_student_item_img);
			ImageView imageDefault= (ImageView) v.findViewById(R.id.activity_switch_student_item_default_img);
			ImageLoader.getInstance().displayImage(studentModel.getStudentHeader(),imageView);
			tv.setText(studentModel.getStudentName());
			llStudent.addView(v);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row already marked selected does nothing.
					if (!studentModel.isSelect()) {
						showDialog();
						// The chosen child id is saved in the user-info preferences under the
						// student-id key.
						SPUtils.put(SwitchStudentActivity.this, getResources().getString(R.string.key_user_info),
								getResources().getString(R.string.key_StudentId), studentModel.getStudentId());
						userStudentModel = studentModel;
						llStudent.removeAllViews();
						addChildView();
						EventBus.getDefault().post(studentModel);
						// The add-related entry is shown only when the tapped child's isMain is 1.
						if (studentModel.getIsMain() == 1) {
							llAddRelated.setVisibility(View.VISIBLE);
						}else {
							llAddRelated.setVisibility(View.GONE);
						}
					}
				}

			});

			// The matching row refreshes the header area, starts the parents request and binds the
			// modify button again. Only the date part is read, so "2015-06-01T00:00:00" and the
			// "2015-06-01" stored after an edit both show as 2015年06月01日.
			if(GlobalVariable.getGlobalVariable().getCurrentChildId().equals(studentModel.getStudentId())){
				// This flag is what the tap handler checks to ignore taps on the current row.
				studentModel.setSelect(true);
				tvStudentName.setText(studentModel.getStudentName());
				imageDefault.setVisibility(View.VISIBLE);
				Date date = DateUtil.stringtoDate(studentModel.getBirthday().replace("T", " "), "yyyy-MM-dd");
				String format = DateUtil.dateToString(date, "yyyy年MM月dd日");
				tvBirthday.setText(format);
				String schoolName = studentModel.getSchoolName() == null ? "" : studentModel.getSchoolName();
				String className = studentModel.getClassName() == null ? "" : studentModel.getClassName();
				tvSchoolClass.setText(schoolName + " " + className);
				ImageLoader.getInstance().displayImage(studentModel.getStudentHeader(), studentHeader);
				userStudentModel = studentModel;
				if (studentModel.getIsMain() == 1) {
					llAddRelated.setVisibility(View.VISIBLE);
				}else {
					llAddRelated.setVisibility(View.GONE);
				}
				// This runs on every rebuild, including the one after a header update from the
				// handler.
				getStudentParentsData();
				btnModify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The handler is passed statically so ChildInfoActivity can post messages
						// 0 and 1 back to this screen.
						ChildInfoActivity.setHandler(handler);
						Intent intent = new Intent(SwitchStudentActivity.this, ChildInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putSerializable("child_info_userStudentModel", userStudentModel);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}else{
				imageDefault.setVisibility(View.GONE);
				studentModel.setSelect(false);
			}
		}
	}

	private void getStudentParentsData() {
		String getParentByStudentUrl = StudentMethod.getParentByStudent(GlobalVariable.getGlobalVariable().getCurrentChildId());
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(getParentByStudentUrl, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				// The dialog is closed only when the reply parses into a model.
				if (model != null) {
					closeDialog();
					if(model.getResponseStatus() == 1){
						rtSwitch.setVisibility(View.VISIBLE);
						ArrayList<ParentModel> parentModelList = new Gson().fromJson(model.getData(), new TypeToken<ArrayList<ParentModel>>(){}.getType());
						if(parentModelList != null && parentModelList.size() > 0){
							parentModels.clear();
							ParentModel parentModel = null;
							String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
							// 当前用户排在第一位
							for(int i = 0;i < parentModelList.size();i++){
								// Moves the current user to the front, for example [A, B, me]
								// becomes [me, A, B]. The break right after the removal keeps the
								// loop index valid.
								if(parentModelList.get(i).getUserId().equals(currentUserId)){
									parentModel = parentModelList.get(i);
									parentModelList.remove(i);
									break;
								}
							}


							parentModels.addAll(parentModelList);
							if(parentModel != null){
								parentModels.add(0, parentModel);
							}
							// isAdd comes from the child's isMain flag and is passed to the
							// adapter with the student id.
							boolean isAdd = (userStudentModel.getIsMain() == 1);
							adapter.addModels(parentModels, isAdd ,userStudentModel.getStudentId());//加载数据
							adapter.notifyDataSetChanged();
							// Returns to the top after the family list grows.
							scrollView.smoothScrollTo(0, 0);
						}

					}else{
						BaseApplication.showStringMsgToast("获取数据失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				BaseApplication.showErrorNetworkToast();
				closeDialog();
			}
		});
	}

	/**
	 * EventBus Event事件分发handler
	 * @param model
	 */
    public void onEventMainThread(CallModel model){
		// CallModel events are forwarded to the adapter to update its rows.
		adapter.changeModel(model);
    }

	/**
	 * 删除关联人回调
	 * @param response
	 */
	public void onEventMainThread(DelRelatedModel response){
		// Type 0 shows the shared dialog, type 1 closes it, and any other type is ignored.
		int delFlag = response.getType();
		switch (delFlag)
		{
			case 0://删除开始
				showDialog();
				break;
			case 1://删除结束
				closeDialog();
				break;
			default:
				break;
		}
	}
}
