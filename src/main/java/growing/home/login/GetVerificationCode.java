/*
 * Lets the user request an SMS verification code for a phone number and, when opened with CodeType
 * 1, submit that code to move on to ResetPwdActivity. CodeType 0 sends the SMS request at once,
 * while type 1 first asks the server whether the number exists and only then sends it; the next
 * button acts only for type 1. A successful send stores codeId, disables the code button and
 * starts a countdown thread whose per-second messages go through handler to relabel the button,
 * after which the button offers a voice code. Editing the number and each failure path stop the
 * countdown and restore the button; the screen finishes when ResetPwdActivity returns or a
 * password-success EventBus event arrives.
 */
package growing.home.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.widget.txt.PhoneNumberTextWatcher;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.model.EventBusModel;
import growing.model.PhoneCodeModel;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;

/**
 * 获取验证码页面
 * 
 */
public class GetVerificationCode extends ToolBarActivity implements
		OnClickListener {

	/*** 手机号码 **/
	EditText etPhone;
	/*** 验证码输入框 **/
	EditText etCode;
	/*** 获取验证码 **/
	Button btnCode;
	/*** 提交验证码 **/
	Button btnSave;

	/*** 界面类型，分为注册和找回密码 **/
	int CodeType;
	/*** 手机号  **/
	String phoneNum = "";
	/** 验证码id **/
	String codeId = "";
	/*** 手机号清空按钮 **/
	private ImageView mImgClear;
	/*** 手机号下划线 **/
	private View mLinePhone;
	/*** 验证码下划线 **/
	private View mLineCode;

	String StudentID;
	/**
	 * Set true only when an SMS send reports status 1, and false by the SMS and phone-check
	 * failure paths; when the countdown reaches zero it decides whether the re-enabled code button
	 * shows the voice-code label or the plain get-code label.
	 */
	private boolean isSendSuccess = false;
	/***设置新密码页面的请求码**/
	private final int FLAG_ACTIVITY_TYPE = 201;

	/*是否为从设置页面调起*/
	private boolean isFromSetting;
	/**
	 * Extra key read from the incoming intent in initData and forwarded unchanged to
	 * ResetPwdActivity in validCode.
	 */
	public static final String IS_FROM_SETTING = "is_from_setting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEventMainThread can close the screen
		// while it exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.validation_code_activity);
		// initView must follow setContentView and precede initData and setEvent, because both
		// dereference the views it looks up.
		initView();
		initData();
		setEvent();
	}

	private void setEvent() {
		btnCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNum = etPhone.getText().toString();
				if (phoneNum.length() == 0) {
					BaseApplication.showResIdMsgToast(R.string.string_hint_phone);
					return;
				}
				// The button label selects the request: the get-code label means an SMS request,
				// and the other label the button can be clicked with is the voice-code label set
				// after a successful send, which reuses the stored codeId.
				if (btnCode.getText().toString().equals(getResources().getString(R.string.string_get_ver_code))) {// 获取验证码
																													// 申请流程

					phoneNum = phoneNum.replaceAll(" ", "");
					// Spaces are stripped first, so an entry of 13 characters with two separators
					// passes this 11-digit check; the stripped value stays in phoneNum for
					// isExistPhone to reuse.
					if (phoneNum.length() == 11) {
						if (btnCode.isEnabled()) {
							// Type 0 sends the SMS at once; type 1 first checks that the number
							// exists, and isExistPhone sends the SMS only if the server answers
							// true. Other values do nothing.
							switch (CodeType) {
								case 0:
									sendPhoneCode(LaunchMethod.sendPhoneCode(phoneNum));
									break;
								case 1:
									isExistPhone(LaunchMethod.isExistPhone(phoneNum));// 判断手机号是否存在
									break;
								default:
									break;
							}
						} else {
							BaseApplication.showResIdMsgToast(R.string.string_hint_error_phone);
						}
					} else {
						BaseApplication.showResIdMsgToast(R.string.string_hint_error_phone);
					}
				} else {
					// codeId is empty until an SMS send succeeds, so no voice request goes out
					// without one.
					if (codeId.length() > 0) {
						sendVoicePhoneCode(LaunchMethod.sendVoicePhoneCode(codeId));
					}
				}
			}
		});

		etCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLineCode.setSelected(true);
				} else {
					mLineCode.setSelected(false);
				}
			}
		});

		etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLinePhone.setSelected(true);
				} else {
					mLinePhone.setSelected(false);
				}
			}
		});

		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The next button is enabled and highlighted only while the code field holds at
				// least one character.
				if (etCode.getText().length() > 0) {
					btnSave.setEnabled(true);
					btnSave.setSelected(true);
				} else {
					btnSave.setEnabled(false);
					btnSave.setSelected(false);
				}
			}
		});

		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					mImgClear.setVisibility(View.GONE);
				} else {
					mImgClear.setVisibility(View.VISIBLE);
				}
				// Any change to the number, including the clear icon's setText(""), cancels a
				// running countdown and resets the button to the get-code label, so the next click
				// requests a fresh code for the new number.
				if (mBtnthread != null) {
					mBtnthread.interrupt();
					mBtnthread = null;
				}
				btnCode.setText(getResources().getString(R.string.string_get_ver_code));
				btnCode.setEnabled(true);
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (etCode.getText().length() == 0) {
						BaseApplication.showResIdMsgToast(R.string.string_hint_ver_code);
						return;
					}
					// Only type 1 has a follow-up step; for type 0 a filled code field leads
					// nowhere from this button.
					switch (CodeType) {
						case 0:
							break;
						case 1:// 找回密码流程、跳转至设置新密码
							validCode(LaunchMethod.validCode(codeId, etCode.getText()
									.toString()));
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras CodeType keeps its default 0, StudentID stays null and isFromSetting
			// false.
			CodeType = bundle.getInt("CodeType", 0);
			StudentID = bundle.getString("StudentID");
			isFromSetting = bundle.getBoolean(IS_FROM_SETTING, false);
		}
		// Any non-zero type gets the password-recovery title and the next-step button text.
		if (CodeType != 0) {
			mTxtTitle.setText("找回密码");
			btnSave.setText(getResources().getString(R.string.string_next_step));
		}
	}

	private void initView() {
		if (getTitle() != null) {
			mTxtTitle.setText(getTitle().toString());
		}
		etPhone = (EditText) findViewById(R.id.validation_code_activity_phone_et);
		// The formatting watcher is attached here, before setEvent adds the clear-icon and
		// countdown-reset watcher to the same field.
		etPhone.addTextChangedListener(new PhoneNumberTextWatcher(etPhone));
		etCode = (EditText) findViewById(R.id.validation_code_activity_code_et);
		btnCode = (Button) findViewById(R.id.validation_code_activity_ver_code_btn);
		btnSave = (Button) findViewById(R.id.validation_code_activity_next_btn);
		mImgClear = (ImageView) findViewById(R.id.img_clear);
		mLinePhone = findViewById(R.id.line_phone);
		mLineCode = findViewById(R.id.line_code);
		// Hidden at start; the phone watcher shows it once the field holds non-blank text.
		mImgClear.setVisibility(View.GONE);
		mImgClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_clear:
				etPhone.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, so returning from ResetPwdActivity by any means
		// closes this screen and reports RESULT_OK to the caller.
		setResult(RESULT_OK);// 关闭本页面，通知调起页面
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread is also stopped; an interrupt ends its sleep at once, so it posts
		// no more ticks to a destroyed screen.
		EventBus.getDefault().unregister(this);
		if (mBtnthread != null) {
			mBtnthread.interrupt();
			mBtnthread = null;
		}
	}

	/**
	 * 接收EventBus事件，修改密码或找回密码成功后关闭本页面
	 */
	public void onEventMainThread(EventBusModel model) {
		// Event types travel as int values compared with the enum constants' ordinal; only the two
		// password-success types close the screen, all others are ignored.
		if (model.getType() == E_Eventbus_Type.修改密码成功.ordinal() || model.getType() == E_Eventbus_Type.从设置找回密码成功.ordinal()) {
			finish();
		}
	}

	/**
	 * 倒计时线程，每秒通知一次按钮刷新剩余秒数
	 */
	class threadBtn extends Thread {
		@Override
		public void run() {
			// Posts 31 ticks, 30 down to 0, one second apart; the tick with 0 makes handler
			// re-enable the button.
			int i = 30;
			// The try wraps the whole loop, so an interrupt ends the countdown without the final 0
			// tick; each caller that interrupts resets the button itself.
			try {
				for (; i >= 0; i--) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = i;
					// Views are not touched on this thread; the remaining seconds go to handler,
					// which was created with the activity on its main thread.
					handler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null means no countdown is running; starters check or replace it so only one threadBtn is
	 * referenced here.
	 */
	Thread mBtnthread;

	/**
	 * Ends the countdown as a natural finish would: it stops the thread and posts a 0 tick, so a
	 * second later the button is re-enabled with the label chosen by isSendSuccess.
	 */
	private void errorInfo() {
		if (mBtnthread != null) {
			mBtnthread.interrupt();
			mBtnthread = null;
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = 0;
		handler.sendMessage(msg);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is an Integer boxed by the senders and is read back through its text.
			final int i = Integer.parseInt(msg.obj.toString());
			switch (msg.what) {
				case 1:
					if (i == 0) {
						btnCode.setText(i + getResources().getString(R.string.string_date_seconds));
						// One second later, without holding up the main thread: after a successful
						// send, the re-enabled button offers a voice code; otherwise a new SMS code.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								btnCode.setEnabled(true);
								if (isSendSuccess) {
									btnCode.setText(getResources().getString(R.string.string_voice_verification));
								} else {
									btnCode.setText(getResources().getString(R.string.string_get_ver_code));
								}
							}
						}, 1000);
					} else {
						btnCode.setText(i + getResources().getString(R.string.string_date_seconds));
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 发送手机验证码
	 * 
	 * @param urlString
	 *            POST时参数结合
	 */
	private void sendPhoneCode(String urlString) {
		// The body is parsed into HttpResultModel; only ResponseStatus 1 is read further, its data
		// is parsed into PhoneCodeModel, and SendStatus picks the outcome.
		new HttpUtil().oldSignPostNoParamsAsyncRequest(urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> respoinfo) {
				HttpResultModel httpResultInfo = HttpResultInfo
						.strToHttpResultModel(respoinfo.result.trim());
				if (httpResultInfo.getResponseStatus() == 1) {
					com.google.gson.Gson gson = new Gson();
					PhoneCodeModel model = gson.fromJson(
							httpResultInfo.getData(),
							new TypeToken<PhoneCodeModel>() {
							}.getType());
					if (model != null) {
						switch (model.getSendStatus()) {// 1:发送成功
							// 2:发送太频繁
							// 3:手机号码有误
							// 0:发送失败
							case 0:
								isSendSuccess = false;
								BaseApplication.showStringMsgToast("发送失败");
								errorInfo();
								break;
							case 1:
								isSendSuccess = true;
								// Kept for the voice-code request and for validCode.
								codeId = model.getCodeId();
								MyAlertDialog ad = new MyAlertDialog();
								AlertDialog dialog = ad.showAlertNotNegativeDialog(
										GetVerificationCode.this,
										getResources().getString(R.string.string_hint),
										getResources().getString(R.string.string_title_voice_verification),
										getResources().getString(R.string.string_determine),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										});
								// Tapping outside cannot dismiss the notice; its button listener
								// does nothing else.
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								// A countdown already running is kept rather than restarted; the
								// button is disabled either way until handler re-enables it.
								if (mBtnthread == null) {
									mBtnthread = new threadBtn();
									mBtnthread.start();
								}
								btnCode.setEnabled(false);
								BaseApplication.showStringMsgToast("发送成功");
								break;
							// Too frequent: handlerBtn resets the button to the get-code label
							// immediately, with no one-second delay, instead of going through
							// errorInfo.
							case 2:
								isSendSuccess = false;
								BaseApplication.showStringMsgToast("发送太频繁");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = 0;
								handlerBtn.sendMessage(msg);
								break;
							case 3:
								isSendSuccess = false;
								BaseApplication.showStringMsgToast("手机号码有误");
								errorInfo();
								break;
						}
						// Runs after any SendStatus value, but not when the data parses to null or
						// the response status is not 1.
						KeyBoardUtils.closeKeybord(etPhone, GetVerificationCode.this);// 收起软键盘
					}
				} else {
					isSendSuccess = false;
					errorInfo();
					BaseApplication.showErrorNetworkToast();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isSendSuccess = false;
				errorInfo();
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * Unlike handler, it needs no tick value and always restores the get-code label, whatever
	 * isSendSuccess holds.
	 */
	final Handler handlerBtn = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (mBtnthread != null) {
						mBtnthread.interrupt();
						mBtnthread = null;
					}
					btnCode.setText(getResources().getString(R.string.string_get_ver_code));
					btnCode.setEnabled(true);
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 提交手机号给服务段验证
	 * 
	 * @param urlString
	 *            POST时参数结合
	 */
	private void isExistPhone(String urlString) {
		new HttpUtil().oldSignPostNoParamsAsyncRequest(urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> respoinfo) {
				HttpResultModel httpResultInfo = HttpResultInfo
						.strToHttpResultModel(respoinfo.result.trim());
				if (httpResultInfo.getResponseStatus() == 1) {
					if (httpResultInfo.getData() != null) {
						// Data must be the text "true"; any other value means the number has no
						// bound user, and null data does nothing at all.
						if (httpResultInfo.getData().toString().equals("true")) {
							// Sends for the space-stripped number saved by the click handler.
							sendPhoneCode(LaunchMethod.sendPhoneCode(phoneNum));
						} else {
							isSendSuccess = false;
							errorInfo();
							BaseApplication.showStringMsgToast("该手机号暂未绑定用户");
						}
					}
				} else {
					isSendSuccess = false;
					errorInfo();
					BaseApplication.showStringMsgToast("获取服务器数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isSendSuccess = false;
				errorInfo();
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * 发送语音验证码
	 * 
	 * @param urlString
	 *            POST时参数结合
	 */
	private void sendVoicePhoneCode(String urlString) {
		new HttpUtil().oldSignPostNoParamsAsyncRequest(urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> respoinfo) {
				HttpResultModel httpResultInfo = HttpResultInfo
						.strToHttpResultModel(respoinfo.result.trim());
				if (httpResultInfo.getResponseStatus() == 1) {
					if (httpResultInfo != null) {
						if (httpResultInfo.getData() != null && !httpResultInfo.getData().isEmpty()) {
							// Data holds the send status as digits; a toast is shown per value,
							// and values outside 0 to 3 show none.
							int status = Integer.parseInt(httpResultInfo.getData().toString());// 1:发送成功
							// 2:发送太频繁
							// 3:手机号码有误
							// 0:发送失败
							switch (status) {
								case 0:
									BaseApplication.showStringMsgToast("发送失败");
									break;
								case 1:
									BaseApplication.showStringMsgToast("发送成功");
									break;
								case 2:
									BaseApplication.showStringMsgToast("太频繁");
									break;
								case 3:
									BaseApplication.showStringMsgToast("手机号码有误");
									break;
							}
							// The countdown restarts from 30 whatever the status, replacing any
							// running thread; isSendSuccess is not changed here, so after an
							// earlier successful SMS the end of this countdown again offers the
							// voice option.
							if (mBtnthread == null) {
								mBtnthread = new threadBtn();
							} else {
								mBtnthread.interrupt();
								mBtnthread = null;
								mBtnthread = new threadBtn();
							}
							btnCode.setEnabled(false);
							mBtnthread.start();
						}
					}
				} else {
					// Resets through errorInfo without a toast; isSendSuccess keeps its value, so
					// after an earlier successful SMS the button comes back with the voice label.
					errorInfo();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				errorInfo();
			}
		});
	}

	/**
	 * 提交服务段验证短信与电话号码
	 * 
	 * @param urlString
	 *            POST时参数结合
	 */
	private void validCode(String urlString) {
		new HttpUtil().oldSignPostNoParamsAsyncRequest(urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> respoinfo) {
				HttpResultModel httpResultInfo = HttpResultInfo
						.strToHttpResultModel(respoinfo.result.trim());
				if (httpResultInfo.getResponseStatus() == 1) {
					if (httpResultInfo != null) {
						if (httpResultInfo.getData() != null && !httpResultInfo.getData().isEmpty()) {
							// Only data equal to "true" accepts the code; other data shows the
							// invalid-code toast and resets the button, while null or empty data
							// does neither.
							if (httpResultInfo.getData().toString().equals("true")) {
								Intent intentAdd = new Intent(GetVerificationCode.this, ResetPwdActivity.class);
								// The phone passed on is the field text as displayed, not the
								// space-stripped phoneNum.
								intentAdd.putExtra("Phone", etPhone.getText().toString());
								intentAdd.putExtra(IS_FROM_SETTING, isFromSetting);//向下级页面传递
								// Uses request code FLAG_ACTIVITY_TYPE; onActivityResult does not
								// check it and closes this screen whenever the next page returns.
								startActivityForResult(intentAdd, FLAG_ACTIVITY_TYPE);
							} else {
								BaseApplication.showStringMsgToast("验证码无效请重新输入");
								errorInfo();
							}
						}
					}
				} else {
					BaseApplication.showStringMsgToast("验证码无效请重新输入");
					errorInfo();
				}

				// Called after every success response, whichever branch ran above.
				closeLoadingDialog();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				errorInfo();

				closeLoadingDialog();

			}
		});
	}

}
