/*
 * Runs the login screen. On start it fetches the server time and stores its offset from the device
 * clock. A login click first requires the agreement checkbox, then checks the inputs and reads the
 * stored API base URL; if none is stored it fetches software info, saves the URLs and continues.
 * The MD5-hashed credentials are then posted, and the returned login status picks a toast or the
 * next screen. The fields userName, passWord and isBtnLogin carry state from the click handlers
 * into the asynchronous callbacks; isBtnLogin decides whether a software-info fetch goes on to log
 * in or opens the verification-code screen.
 */
package growing.home.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.base.BaseActivity;
import growing.common.ccstextview.CSSTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ApiHttpSPUtils;
import growing.common.ApiHttpSign;
import growing.common.AppUtils;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.SPUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.common.method.SoftMethod;
import growing.home.GrowingMainActivity;
import growing.model.SoftInfoModel;
import growing.model.UserLoginModel;
import growing.model.ValidLoginModel;
import growing.more.LinkWebActivity;
import growing.myview.MyCircleImageView;
import growing.sqlite.UserSqliteDal;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	private String FILE_NAME = "saveSignInfo";
	/**
	 * Preference key under which getTimespanAsyncTask stores the server-minus-device time offset,
	 * in the "share_data_sign_info" file.
	 */
	private String saveTimeOffTicks = "saveTimeOffTicks";
	private EditText etUserName = null;
	private EditText etPwd = null;
	private Button btnLogin = null;
	private MyCircleImageView headerPhoto;
	private TextView tvForgetPwd = null;
	private TextView tvVersion = null;
	private CheckBox mCheckGrowingAgreement;// 在成长用户协议及隐私政策
	private CSSTextView mTvGrowingAgreement;// 在成长用户协议及隐私政策文本框

	/**
	 * Name of the preference file holding the API and file URLs, read from resources in setEvent
	 * and written by getSoftInfo.
	 */
	private String pathSoftInfo;
	/**
	 * True when the software-info fetch was started by a login attempt, false when it was started
	 * by the forgot-password link.
	 */
	private boolean isBtnLogin = true;
	private String userName;
	/**
	 * Holds the trimmed plain password until it is replaced by its MD5 hash just before validLogin
	 * is called.
	 */
	private String passWord;
	private SweetAlertDialog pDialog;
	/**
	 * Created on first use by the account-name watcher, so the database helper is only built once
	 * the user types.
	 */
	private UserSqliteDal userSqliteDal = null;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature has to be requested before setContentView adds any content, otherwise
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_activity);
		this.initView();
		this.setEvent();

	}

	private void setEvent() {

		// Started before any handler is wired, so the time offset can be stored while the user is
		// still typing.
		getTimespanAsyncTask();

		pathSoftInfo = GetResourcesUtils.getResourcesString(this, R.string.key_path_soft_info);
		etUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Each change to the account name looks up a cached photo for exactly that text; an
			// empty result means no photo is stored, so the default header image is shown.
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("edittextaccount", s.toString());
				if (userSqliteDal == null)
					userSqliteDal = new UserSqliteDal(LoginActivity.this);
				String userPhoto = userSqliteDal.getUserPhoto(s.toString());
				if (userPhoto.isEmpty())
					headerPhoto.setImageResource(R.drawable.icon_login_default_header);
				else
					ImageLoader.getInstance().displayImage(userPhoto, headerPhoto);
			}
		});
		btnLogin.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Login goes ahead only with the agreement ticked; otherwise a confirmation dialog
				// lets the user agree (which ticks the box and continues) or open the agreement
				// page.
				if (mCheckGrowingAgreement.isChecked()) {
					verifyLogin();
				} else {
					LoginProtocolConfirmDialogFragment loginProtocolConfirmDialogFragment = new LoginProtocolConfirmDialogFragment();
					loginProtocolConfirmDialogFragment
							.setProtocolConfirmListener(new LoginProtocolConfirmDialogFragment.onProtocolConfirmListener() {
								@Override
								public void agreeProtocol() {
									// Ticking the box also fires its change listener, which stores
									// the agreement flag globally.
									mCheckGrowingAgreement.setChecked(true);
									verifyLogin();
								}

								@Override
								public void openProtocol() {
									startActivity(new Intent(LoginActivity.this, LinkWebActivity.class)
											.putExtra(LinkWebActivity.LINK_HTML_URL, "http://www.appmaker.example/agreement.html")
											.putExtra(LinkWebActivity.LINK_TITLE, "在成长用户协议及隐私政策"));
								}
							});
					loginProtocolConfirmDialogFragment.show(getSupportFragmentManager(), "protocolConfirmDialogFragment");
				}
			}
		});
		tvForgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the coming software-info fetch as not being a login, so its success
				// callback opens the verification-code screen.
				isBtnLogin = false;
				String apiUrl = GlobalVariable.getGlobalVariable().getApiUrl();
				// This check reads the global API URL, not the preference value that verifyLogin
				// reads.
				if (apiUrl != null && !apiUrl.isEmpty()) {
					Intent intent = new Intent(LoginActivity.this, GetVerificationCode.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("CodeType", 1);
					startActivity(intent);
				} else {
					getSoftUrlAndInfo();
				}
			}
		});
	}

	private void verifyLogin() {
		GlobalVariable.getGlobalVariable().setAgreement(true);
		isBtnLogin = true;
		// Both inputs are trimmed, so an input of only spaces counts as empty.
		userName = etUserName.getText().toString().trim();
		passWord = etPwd.getText().toString().trim();
		// Empty input returns before the dialog is shown and the button is disabled, so nothing
		// needs to be undone.
		if (userName.isEmpty()) {
			BaseApplication.showResIdMsgToast(R.string.string_input_username);
			return;
		}
		if (passWord.isEmpty()) {
			BaseApplication.showResIdMsgToast(R.string.string_input_password);
			return;
		}
		showDialog();
		btnLogin.setEnabled(false);
		// The stored API URL is copied into BaseApplication.apiUrl; an empty value sends the
		// request through getSoftUrlAndInfo, whose callback logs in once the URL is saved.
		BaseApplication.apiUrl = (String) SPUtils.get(LoginActivity.this,
				GetResourcesUtils.getResourcesString(this, R.string.key_path_soft_info),
				"pref_item_api_url", "");
		if (BaseApplication.apiUrl == null || BaseApplication.apiUrl.isEmpty()) {
			getSoftUrlAndInfo();
		} else {
			String urlPath = LaunchMethod.validLogin();
			// passWord is overwritten with its hash here and in getSoftInfo, so each login path
			// hashes it exactly once before validLogin.
			passWord = ApiHttpSign.MD5(passWord);
			validLogin(urlPath, userName, passWord);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.login_activity_eUserName);
		etPwd = (EditText) findViewById(R.id.login_activity_ePassWord);
		// This watcher and the photo watcher added in setEvent both run on each change to the
		// account name.
		etUserName.addTextChangedListener(textWatcher);
		etPwd.addTextChangedListener(textWatcher);
		btnLogin = (Button) findViewById(R.id.login_activity_login_btn);
		tvForgetPwd = (TextView) findViewById(R.id.login_activity_forget_pwd_tv);
		tvVersion = (TextView) findViewById(R.id.login_activity_version_tv);
		headerPhoto = (MyCircleImageView) findViewById(R.id.img_login_user_photo);

		String curYear = DateUtil.dateToString(new Date(System.currentTimeMillis()), "yyyy");
		tvVersion.setText("版本号 V" + AppUtils.getVersionName(LoginActivity.this) + " © "+curYear + " Appmaker");

		mCheckGrowingAgreement = (CheckBox) findViewById(R.id.check_growing_agreement);
		mTvGrowingAgreement = (CSSTextView) findViewById(R.id.tv_growing_agreement);
		mTvGrowingAgreement.setOnClickListener(this);
		// The agreement text is appended piece by piece so that setTextArrColor can colour just
		// the agreement title.
		mTvGrowingAgreement.append("在成长用户协议及隐私政策");
		mTvGrowingAgreement.setTextArrColor("在成长用户协议及隐私政策", Color.parseColor("#5AC46C"));
		mTvGrowingAgreement.append("》");
		// The checkbox starts from the global agreement flag, and its listener keeps the flag in
		// step with each later change.
		boolean agreement = GlobalVariable.getGlobalVariable().getAgreement();
		mCheckGrowingAgreement.setChecked(agreement);
		mCheckGrowingAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GlobalVariable.getGlobalVariable().setAgreement(isChecked);
			}
		});
	}

	/**
	 * 获取服务器url与Info
	 */
	private void getSoftUrlAndInfo() {
		int verCode = AppUtils.getVersionCode(LoginActivity.this);
		String strUrl = SoftMethod.getSoftInfo(BaseApplication.AppID, verCode,
				GlobalVariable.getGlobalVariable().getCurrentChildId(), "1");
		getSoftInfo(strUrl);
	}

	private void showDialog() {
		// A new progress dialog is created on each login attempt; pDialog always points at the
		// latest one.
		pDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
		pDialog.setContentText("正在登录...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
	}

	private void closeDialog() {
		// pDialog is null until showDialog has run at least once, and a forgot-password fetch can
		// reach closeDialog before that.
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only dismisses the dialog; the request keeps running, and the key is still
			// passed on to the default handling.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取系统时间
	 */
	private void getTimespanAsyncTask() {
		String ticks = ApiHttpSign.getAbsoluteApiUrl();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ticks, new RequestCallBack<String>() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject response = new JSONObject(responseInfo.result);
					// The response's "Data" value is parsed as a JSON array whose first item is a
					// server date-time string.
					JSONArray jsonArray = new JSONArray(response.get("Data").toString());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// With lenient parsing off, values out of range such as month 13 raise
					// ParseException rather than rolling over.
					sdf.setLenient(false);
					String dateTime = jsonArray.getString(0);
					Date date = sdf.parse(dateTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// The server time, read in the device's zone, minus the device time shifted
					// back by the zone's raw offset; if the parsed instant equals now on a device
					// with a raw offset of 28,800,000 ms, the stored value is 28,800,000.
					long timestamp = cal.getTimeInMillis() - (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset());
					ApiHttpSPUtils.put(LoginActivity.this, "share_data_sign_info", saveTimeOffTicks, timestamp + "");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				btnLogin.setEnabled(true);
			}
		});
	}

	/**
	 * 获取软件信息异步线程
	 * 
	 * @param url
	 */
	private void getSoftInfo(String url) {
		new HttpUtil().oldSignGetAsyncRequest(url, new RequestCallBack<String>() {
			// 请求开始时执行
			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed as soon as a reply arrives, whichever branch runs next.
				closeDialog();
				String result = responseInfo.result.trim();
				HttpResultModel hm = HttpResultInfo.strToHttpResultModel(result);
				// Only status 1 carries usable data; any other status shows a failure toast and
				// enables the login button again.
				switch (hm.getResponseStatus()) {

				case 1:
					Gson gson = new Gson();
					SoftInfoModel softInfo = gson.fromJson(hm.getData(),
							new TypeToken<SoftInfoModel>() {
					}.getType());
					if (softInfo != null) {
						// The URLs go to the same preference file that verifyLogin reads, so later
						// logins skip this fetch.
						SPUtils.put(LoginActivity.this, pathSoftInfo, BaseApplication.PREF_ITEM_API_URL,
								softInfo.getApiUrl());
						SPUtils.put(LoginActivity.this, pathSoftInfo, BaseApplication.PREF_ITEM_FILE_URL,
								softInfo.getFileUrl());
						// Set by the click handler that started this fetch: true goes on to
						// validate the login, false opens the verification-code screen with
						// CodeType 1.
						if (isBtnLogin) {
							String urlPath = LaunchMethod.validLogin();
							passWord = ApiHttpSign.MD5(passWord);
							validLogin(urlPath, userName, passWord);
						} else {
							Intent intent = new Intent(LoginActivity.this, GetVerificationCode.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("CodeType", 1);
							startActivity(intent);
						}

					}
					break;
				default:
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					btnLogin.setEnabled(true);
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				btnLogin.setEnabled(true);
				closeDialog();
			}
		});
	}

	/**
	 * 验证登录用户异步线程
	 * 
	 * @param url
	 * @param userName
	 * @param password
	 */
	protected void validLogin(String url, String userName, String password) {
		// The credentials and device details are serialized with Gson and sent as a UTF-8 JSON
		// body, not as form fields.
		RequestParams loginParams = new RequestParams();
		final Gson gson = new Gson();
		ValidLoginModel vm = new ValidLoginModel();
		vm.setAppId(BaseApplication.AppID);

		vm.setDeviceId(AppUtils.getPhoneId(this));
		vm.setDeviceName(AppUtils.getPhoneSystemName());
		vm.setOSName(AppUtils.getPhoneSystemVersion());
		vm.setVersionName(AppUtils.getVersionName(this));
		vm.setUserName(userName);
		vm.setPassword(password);

		String param = gson.toJson(vm);
		StringEntity entity;
		try {
			entity = new StringEntity(param, "UTF-8");
			loginParams.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		new HttpUtil().oldSignPostAsyncRequest(url, loginParams, new RequestCallBack<String>() {

			// 请求开始时执行
			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				// The button is enabled again on every reply, including the statuses that open
				// another screen.
				btnLogin.setEnabled(true);
				String result = responseInfo.result.trim();
				HttpResultModel hm = HttpResultInfo.strToHttpResultModel(result);
				switch (hm.getResponseStatus()) {

				case 1:

					UserLoginModel userModel = gson.fromJson(hm.getData(),
							new TypeToken<UserLoginModel>() {
					}.getType());
					if (userModel != null) {
						// Each value from 0 to 7 maps to one outcome; any other login status does
						// nothing beyond closing the dialog.
						switch (userModel.getLoginStatus()) {
						case 0:
							BaseApplication.showResIdMsgToast(R.string.string_login_no_username);
							break;
						case 1:
							BaseApplication.showStringMsgToast("密码错误,输入错误3次将被锁定");
							break;
						case 2:
							// Status 2 opens the merge reminder with the account's phone number
							// and marks that it was not opened from the splash screen.
							Intent intentMerge = new Intent(LoginActivity.this, MergeReminderActivity.class);
							intentMerge.putExtra("phone", userModel.getPhone());
							intentMerge.putExtra("is_form_splash", false);
							startActivity(intentMerge);
							break;
						case 3:
							Intent intentNoRelation = new Intent(LoginActivity.this, NoRelatedChildrenActivity.class);
							intentNoRelation.putExtra("is_form_splash", false);
							startActivity(intentNoRelation);
							break;
						case 4:// 信息确认
							// The user is saved and cached under the untrimmed account text before
							// the confirm screen opens, then the login screen finishes.
							saveUserInfo(userModel);
							Intent intent = new Intent(LoginActivity.this, ConfirmChildInfoActivity.class);
							intent.putExtra("student_name", userModel.getStudentName());
							intent.putExtra("class_name", userModel.getClassName());
							startActivity(intent);
							UserSqliteDal userSqliteDal = new UserSqliteDal((LoginActivity.this));
							userSqliteDal.addUserInfo(userModel, etUserName.getText().toString());
							judgeIsSameStudent(userModel);
							finish();
							break;
						// Status 5 saves and caches the user like status 4, then opens phone
						// verification with the returned phone number.
						case 5:// 手机验证
							saveUserInfo(userModel);
							userSqliteDal = new UserSqliteDal((LoginActivity.this));
							userSqliteDal.addUserInfo(userModel, etUserName.getText().toString());
							Intent intentPhone = new Intent(LoginActivity.this, PhoneVerificationActivity.class);
							intentPhone.putExtra("PhoneNum", userModel.getPhone());
							startActivity(intentPhone);
							finish();
							break;
						case 6:// 登录成功,保存用户信息

							KeyBoardUtils.closeKeybord(etUserName, LoginActivity.this);
							KeyBoardUtils.closeKeybord(etPwd, LoginActivity.this);

							// Unlike status 4, the stored student ID is compared here before
							// saveUserInfo runs.
							judgeIsSameStudent(userModel);
							saveUserInfo(userModel);
							UserSqliteDal userSqliteDal1 = new UserSqliteDal((LoginActivity.this));
							userSqliteDal1.addUserInfo(userModel, etUserName.getText().toString());

							Intent intentMain = new Intent(LoginActivity.this, GrowingMainActivity.class);
							intentMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intentMain);
							finish();
							break;
						case 7:
							// The server's unlock time is shown as minutes, e.g. 30 gives a
							// message to retry after 30 minutes.
							String str = "密码错误3次被锁定," + userModel.getUnLockTime() + "分钟后再试";
							BaseApplication.showStringMsgToast(str);
							break;
						}

					}
					break;
				default:
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				closeDialog();
				btnLogin.setEnabled(true);
			}
		});
	}

	/**
	 * 判断登录用户studentId是否是上次的StudentId
	 * 
	 * @param userModel
	 */
	private void judgeIsSameStudent(UserLoginModel userModel) {
		String studentId = (String) SPUtils.get(LoginActivity.this,
				GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
				GetResourcesUtils.getResourcesString(this, R.string.key_StudentId), "");
		// The first login with no stored ID only records the new ID, or an empty string when it is
		// null, and leaves the same-student flag unset.
		if (studentId.isEmpty()) {
			SPUtils.put(LoginActivity.this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
					GetResourcesUtils.getResourcesString(this, R.string.key_StudentId),
					userModel.getStudentId() != null ? userModel.getStudentId() : "");
		} else {
			// A stored ID sets the flag and is kept; e.g. stored "A" and new "B" give false, with
			// "A" still stored.
			if (studentId.equals(userModel.getStudentId())) {
				SPUtils.put(LoginActivity.this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
						GetResourcesUtils.getResourcesString(this, R.string.key_is_same_student_id), true);
			} else {
				SPUtils.put(LoginActivity.this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
						GetResourcesUtils.getResourcesString(this, R.string.key_is_same_student_id), false);
			}
		}
	}

	/***
	 * 保存用户信息
	 * 
	 * @param curLoginUserModel
	 */
	private void saveUserInfo(UserLoginModel curLoginUserModel) {
		// Passes the untrimmed, unhashed text of the password field, not the hashed passWord
		// field.
		String pwd = etPwd.getText().toString();
		SaveUserInfo.saveUserInfo(LoginActivity.this, curLoginUserModel, pwd);
	}

	/**
	 * Shared by both input fields; the login button is marked selected only when both are
	 * non-empty, e.g. account "abc" with an empty password gives false.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String userName = etUserName.getText().toString();
			String pwd = etPwd.getText().toString();
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
				// Only the selected state changes here; whether the button is enabled is set
				// elsewhere.
				btnLogin.setSelected(true);
			} else {
				btnLogin.setSelected(false);
			}
		}
	};

	ProgressDialog dialog = null;

	@Override
	public void onClick(View v) {
		// Only the agreement text view registers this activity as its click listener, so only that
		// id is handled here.
		switch (v.getId()) {
		case R.id.tv_growing_agreement:
			startActivity(new Intent(LoginActivity.this, LinkWebActivity.class)
					.putExtra(LinkWebActivity.LINK_HTML_URL, "http://www.appmaker.example/agreement.html")
					.putExtra(LinkWebActivity.LINK_TITLE, "在成长用户协议及隐私政策"));
			break;
		default:
			break;
		}
	}
}
