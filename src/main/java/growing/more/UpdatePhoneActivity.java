/*
 * Lets the user enter a phone number, request a verification code by SMS and then by voice, and
 * submit the code to bind that number for the current child. Clicking the code button calls
 * sendPhoneCode, whose request start launches a threadBtn countdown that posts remaining seconds
 * to handler, which locks the button, shows the seconds and, at zero, unlocks it and relabels it
 * by isSendSuccess. Once the label has become the voice text, the same button calls
 * sendVoicePhoneCode with the stored codeId. The save button sends codeId, the typed code, userId
 * and the child id through bindUserPhone, whose result code picks the next screen. mBtnthread,
 * codeId and isSendSuccess are shared by the callbacks, and errorInfo, handlerBtn and edits to the
 * phone field all stop the countdown.
 */
package growing.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.SPUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.common.swipeback.BaseActivity;
import growing.home.login.CombineUserActivity;
import growing.home.login.ResetPwdActivity;
import growing.model.BindUserPhoneModel;
import growing.model.PhoneCodeModel;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class UpdatePhoneActivity extends BaseActivity {
    //定义变量名字
    //顶部view
    private LinearLayout mLlReturn;
    private TextView mTvTittle;
    EditText etPhone;// 手机号码
    EditText etCode;// 手机验证码
    Button btnCode;// 获取手机验证码
    Button btnSave;// 下一步（更改手机号）
    private boolean isFormRelated;//是否是从添加与他人的关联 到绑定手机号
    private boolean isFromConfirmChild;//是否是从验证孩子信息界面过来的
    /**
     * The running countdown thread, or null when none runs; every stop path interrupts it and sets
     * it to null so a later request can start a fresh one.
     */
    Thread mBtnthread; // 线程对象
    /**
     * Set from the phone field on each code-button click; the confirm-child bind success path
     * saves this value, while the intents carry the field's current text.
     */
    String phoneNum = "";// 手机号
    /**
     * Empty until an SMS send returns status 1; the voice request needs it non-empty, and the bind
     * request sends it as is.
     */
    String codeId = "";//验证码ID
    private TextView tvPrompt;
    /**
     * Read by handler one second after the countdown hits zero to choose between the voice label
     * and the get-code label.
     */
    private boolean isSendSuccess = false;
    /**
     * Filled from the intent extras, or otherwise from the logged-in user's id in preferences by
     * initData.
     */
    private String userId = "";//与他人关联时，需要传递与他人关联的用户的ID
    //定义方法名字
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen so ActivityCollector.finishAll, called after a bind started from
        // adding a relation, can close it with the rest.
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_update_phone);
        // initView must run before initData and setEvent, since both dereference the views it
        // looks up.
        initView();
        initData();
        setEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here keeps the thread from posting seconds to handler after the
        // screen is gone.
        if (mBtnthread != null) {
            mBtnthread.interrupt(); // 中断进程
            mBtnthread = null;
        }
    }

    /**
     * 设置各种事件
     */
    private void setEvent() {
        btnCode.setOnClickListener(new View.OnClickListener() {// 发送手机验证码

            @Override
            public void onClick(View v) {
                // The logged-in user's saved phone, read from the user-info preferences with an
                // empty default.
                String phoneNumber =SPUtils.get(UpdatePhoneActivity.this,GetResourcesUtils.getResourcesString(UpdatePhoneActivity.this,R.string.key_user_info),GetResourcesUtils.getResourcesString(UpdatePhoneActivity.this,R.string.key_phone),"").toString();
//判断输入的手机号码是否是自己登录的手机号
                phoneNum = etPhone.getText().toString();
                // With no saved phone and an empty field, both strings are empty, so this branch
                // shows its toast instead of the empty-number hint.
                if (phoneNumber.equals(phoneNum)) {
                    BaseApplication.showStringMsgToast("当前手机号已经绑定该孩子帐号");
                } else {
                    //判读输入的手机号码是否为空
                    if (phoneNum.length() == 0) {
                        BaseApplication.showResIdMsgToast(R.string.string_hint_phone);
                    } else {
                        //判断当前获取验证码按钮是否是 获取验证码 ，当不是时，就是语音验证
                        if (btnCode.getText().toString().equals(getResources().getString(R.string.string_get_ver_code))) {
                            //判断电话号码是否正确
                            if (phoneNum.length() == 11) {
                                // The countdown makes the button unclickable, so this blocks a
                                // second SMS request while one is counting down.
                                if (btnCode.isClickable()) {// 防止多次发送请求和语音邀请
                                    //  点击获取验证码时，获取验证码
                                    sendPhoneCode(LaunchMethod.sendPhoneCode(phoneNum));
                                }
                            } else {
                                BaseApplication.showResIdMsgToast(R.string.string_hint_error_phone);
                            }
                        } else {
                            //已获取验证码ID时，执行语音发送验证码
                            if (codeId.length() > 0) {
                                sendVoicePhoneCode(LaunchMethod.sendVoicePhoneCode(codeId));
                            }
                        }
                    }
                }
            }
        });
// 判断验证码输入框是否有内容，用以控制按钮的颜色
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the save button enabled exactly while the code field holds text, e.g.
                // typing one digit enables it and deleting it disables it again.
                if (etCode.getText().length() > 0) {
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.selector_btn);
                    btnSave.setTextColor(Color.WHITE);
                } else {
                    btnSave.setEnabled(false);
                    btnSave.setBackgroundResource(R.drawable.btn_get_code_bg);
                    btnSave.setTextColor(getResources().getColor(R.color.color_text));
                }
            }
        });
// 注册手机号输入框内容发生改变监听,这里输入框内容改变时，终止线程
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed number cancels the running countdown and restores the get-code label,
                // so the new number needs its own SMS request; codeId keeps its old value.
                if (mBtnthread != null) {
                    mBtnthread.interrupt(); // 中断进程
                    mBtnthread = null;
                }
                btnCode.setText(getResources().getString(R.string.string_get_ver_code));
                btnCode.setClickable(true);
            }
        });
// 下一步（将验证码和手机一起发送服务器，进行改操作）
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//判断验证码输入框是否有输入内容
                if (etCode.getText().length() == 0) {
                    BaseApplication.showResIdMsgToast(R.string.string_hint_ver_code);
                } else {
                    BindUserPhoneModel mBindUserPhoneModel = new BindUserPhoneModel();
                    mBindUserPhoneModel.setCodeId(codeId);
                    mBindUserPhoneModel.setCode(etCode.getText().toString());
                    mBindUserPhoneModel.setUserId(userId);
                    // The child being bound comes from the app-wide current-child selection, not
                    // from this screen's extras.
                    mBindUserPhoneModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                    bindUserPhone(LaunchMethod.bindUserPhone(), mBindUserPhoneModel);
                }
            }
        });
        // Guarded because the layout lookup in initView may return null for the return area.
        if (mLlReturn != null) {
            mLlReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    //绑定数据的方法
    private void initData() {
        // The caller's extras say where the user came from; with no extras both flags stay false
        // and userId stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //是否是从添加与他人的关联 到绑定手机号
            isFormRelated = extras.getBoolean("is_from_add_related", false);
            userId = extras.getString("add_related_user_id", "");
            //是否是从验证孩子信息界面过来的
            isFromConfirmChild = extras.getBoolean("is_from_confirm_child", false);
        }
        // No relation user id was passed, so the request uses the logged-in user's own id from
        // preferences.
        if (userId.isEmpty()) {
            userId = (String) SPUtils.get(UpdatePhoneActivity.this, GetResourcesUtils.getResourcesString(UpdatePhoneActivity.this, R.string.key_user_info), GetResourcesUtils.getResourcesString(UpdatePhoneActivity.this, R.string.key_UserId), "");
        }
        //是否是从添加与他人的关联 到绑定手机号
        if (isFormRelated) {
            mTvTittle.setText("绑定手机号");
        } else {
            mTvTittle.setText(getTitle());
        }
//是否是从验证孩子信息界面过来的
        if (isFromConfirmChild) {
            mTvTittle.setText("绑定手机号");
            tvPrompt.setVisibility(View.VISIBLE);
            // Hiding the return area removes the toolbar's way back on this path, leaving the bind
            // flow as the way forward.
            mLlReturn.setVisibility(View.GONE);
        } else {
            tvPrompt.setVisibility(View.GONE);
            mLlReturn.setVisibility(View.VISIBLE);
        }

    }

    // 绑定控件
    private void initView() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, from which getTitle in initData takes the
        // default title.
        setSupportActionBar(mToolBar);
        mLlReturn = (LinearLayout) findViewById(R.id.return_actionbar_ll);
        mTvTittle = (TextView) findViewById(R.id.return_actionbar_title_tv);
        etPhone = (EditText) findViewById(R.id.activity_update_activity_phone_et);
        etCode = (EditText) findViewById(R.id.activity_update_activity_code_et);
        btnCode = (Button) findViewById(R.id.activity_update_activity_ver_code_btn);
        btnSave = (Button) findViewById(R.id.activity_update_activity_next_btn);
        tvPrompt = (TextView) findViewById(R.id.tv_bind_phone_prompt);
    }

    private void sendPhoneCode(String serviceUrl) {
        HttpUtil httpUtil = new HttpUtil();

        // onStart runs before any reply, so the countdown and the locked button appear at once; it
        // only starts a thread when none is running.
        httpUtil.oldSignPostNoParamsAsyncRequest(serviceUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mBtnthread == null) {
                    mBtnthread = new threadBtn(); // 线程对象
                    mBtnthread.start();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reJson = responseInfo.result.trim();
                HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(reJson);
                // Status 1 means the server handled the request; data is then parsed as a
                // PhoneCodeModel whose sendStatus gives the SMS outcome.
                if (mHttpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<PhoneCodeModel>() {
                    }.getType();
                    // A null parse skips the switch and the keyboard close, leaving the countdown
                    // running.
                    PhoneCodeModel mDataList = (PhoneCodeModel) gson.fromJson(mHttpResultModel.getData(), type);
                    if (mDataList != null) {
                        switch (mDataList.getSendStatus()) {
                            case 0: // 发送失败
                            {
                                isSendSuccess = false;
                                BaseApplication.showStringMsgToast("发送失败");
                                // errorInfo posts zero to handler, which unlocks the button and,
                                // since isSendSuccess is false, restores the get-code label a
                                // second later.
                                errorInfo();
                            }
                            break;
                            case 1: // 成功
                            {
                                isSendSuccess = true;
                                // This id links the later voice request and the bind request to
                                // the code just sent.
                                codeId = mDataList.getCodeId();
                                MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                                // The dialog has a single confirm button whose listener does
                                // nothing; tapping outside it does not dismiss it.
                                AlertDialog alertDialog = mMyAlertDialog.showAlertNotNegativeDialog(UpdatePhoneActivity.this, getResources().getString(R.string.string_hint),
                                        getResources().getString(R.string.string_title_voice_verification), getResources().getString(R.string.string_determine), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                            }
                                        });
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                                BaseApplication.showStringMsgToast("发送成功");
                            }
                            break;
                            case 2: // 太频繁
                            {
                                isSendSuccess = false;
                                BaseApplication.showStringMsgToast("发送太频繁");
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = 0;
                                // handlerBtn resets the button at once, without the zero-second
                                // label and delay that handler would show; the obj value is not
                                // read there.
                                handlerBtn.sendMessage(msg);
                            }
                            break;
                            case 3: // 手机号码有误
                            {
                                isSendSuccess = false;
                                BaseApplication.showStringMsgToast("手机号码有误");
                                errorInfo();
                            }
                            break;
                            default:
                                break;
                        }
                        // Runs after any parsed SMS result, so the keyboard closes on failure as
                        // well as on success.
                        KeyBoardUtils.closeKeybord(etPhone, UpdatePhoneActivity.this);
                    }
                } else {
                    // 发送失败时，执行动作
                    isSendSuccess = false;
                    // A non-1 status is treated like a network failure: countdown stopped,
                    // get-code label restored, network toast shown.
                    errorInfo();
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isSendSuccess = false;
                errorInfo();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    //执行语音发送验证
    private void sendVoicePhoneCode(String serviceUrl) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.oldSignPostNoParamsAsyncRequest(serviceUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Unlike the SMS path, any running countdown is interrupted and replaced, so every
                // voice request restarts the count from 30.
                if (mBtnthread == null) {
                    mBtnthread = new threadBtn();
                } else {
                    mBtnthread.interrupt();// 中断进程
                    mBtnthread = null;
                    mBtnthread = new threadBtn();
                }
                mBtnthread.start();// 开始进程
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reJson = responseInfo.result.trim();
                HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(reJson);
                //服务请求成功的时候再进行一次判断
                if (mHttpResultModel.getResponseStatus() == 1) {
                    if (mHttpResultModel != null && mHttpResultModel.getData() != null && !mHttpResultModel.getData().isEmpty()) {
                        // The data field here is a bare integer string, e.g. "1" selects the
                        // success toast; the countdown keeps running whatever the code is.
                        switch (Integer.parseInt(mHttpResultModel.getData().toString())) {
                            case 0: // 失败
                            {
                                BaseApplication.showStringMsgToast("发送失败");
                            }
                            break;
                            case 1: // 成功
                            {
                                BaseApplication.showStringMsgToast("发送成功");
                            }
                            break;
                            case 2: // 太频繁
                            {
                                BaseApplication.showStringMsgToast("太频繁");
                            }
                            break;
                            case 3: // 手机号码有误
                            {
                                BaseApplication.showStringMsgToast("手机号码有误");
                            }
                            break;
                            default:
                                break;
                        }
                    }
                } else {
                    // On a non-1 status the countdown stops, and because isSendSuccess is still
                    // true from the SMS send, the label returns to the voice text a second later.
                    errorInfo();
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                errorInfo();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void bindUserPhone(String serviceUrl, BindUserPhoneModel mBindUserPhoneModel) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        // The model is sent as a UTF-8 JSON body instead of form fields.
        String fileInfoJson = gson.toJson(mBindUserPhoneModel);
        try {
            StringEntity bodyEntity = new StringEntity(fileInfoJson, HTTP.UTF_8);
            params.setBodyEntity(bodyEntity);
        } catch (UnsupportedEncodingException e) {
        }

        HttpUtil httpUtil = new HttpUtil();
        // Unlike the code requests, this one goes through the signed post that carries a request
        // body.
        httpUtil.sendSignPostAsyncRequest(serviceUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reJson = responseInfo.result.trim();
                HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(reJson);
                if (mHttpResultModel.getResponseStatus() == 1) {
                    if (mHttpResultModel != null && mHttpResultModel.getData() != null && !mHttpResultModel.getData().isEmpty()) {
                        // Result codes: 0 rejects the code, 1 binds the number, 2 means the number
                        // belongs to another account to merge, and 3 means it is already bound to
                        // this child.
                        switch (Integer.parseInt(mHttpResultModel.getData().toString())) {
                            case 0: {
                                // Resets the code button so a new code can be requested after a
                                // rejected one.
                                errorInfo();
                                BaseApplication.showStringMsgToast("验证码无效");
                            }
                            break;
                            case 1: {
                                if (isFromConfirmChild) {
                                    // On the confirm-child path the next step is setting a
                                    // password for this number; this screen stays open underneath.
                                    Intent intent = new Intent(UpdatePhoneActivity.this, ResetPwdActivity.class);
                                    intent.putExtra("Phone", etPhone.getText().toString());
                                    intent.putExtra("is_from_confirm_child", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The newly bound number becomes the saved phone, so a later
                                    // code request for it hits the same-number check.
                                    SPUtils.put(UpdatePhoneActivity.this, GetResourcesUtils.getResourcesString(UpdatePhoneActivity.this, R.string.key_user_info),
                                            GetResourcesUtils.getResourcesString(UpdatePhoneActivity.this, R.string.key_phone), phoneNum == null ? "" : phoneNum);
                                    startActivity(intent);
                                } else {
                                    MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                                    mMyAlertDialog.showAlertDialog(UpdatePhoneActivity.this, getResources().getString(R.string.string_hint),
                                            getResources().getString(R.string.string_phone_update_phone),
                                            getResources().getString(R.string.string_determine),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    // Only the dialog's button returns RESULT_OK and
                                                    // closes the screen.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            }).show();
                                    // finishAll runs right after the dialog is shown, so on this
                                    // path the screens close without waiting for the button.
                                    if (isFormRelated) {
//如果是添加关联那来的，则全部关闭
                                        ActivityCollector.finishAll();
                                    }
                                    // Subscribers to String events on the default bus receive the
                                    // new number.
                                    EventBus.getDefault().post(etPhone.getText().toString());

                                }
                            }
                            break;
                            case 2: { //验证成功，跳转到选择合并账号页面
                                Intent it = new Intent(UpdatePhoneActivity.this, CombineUserActivity.class);
                                it.putExtra("Phone", etPhone.getText().toString());
                                it.putExtra("add_related_user_id", userId);
                                if (isFormRelated) {
                                    it.putExtra("is_from_add_related", true);
                                }
                                if (isFromConfirmChild) {
                                    it.putExtra("is_from_confirm_child", true);
                                    // From confirm child this screen stays open behind the merge
                                    // screen; otherwise it closes once the merge screen is
                                    // started.
                                    startActivity(it);
                                } else {
                                    startActivity(it);
                                    finish();
                                }
                            }
                            break;
                            case 3: { //该电话号码已被绑定
                                BaseApplication.showStringMsgToast("该手机号已经绑定该学生");
                            }
                            break;
                            default:
                                break;
                        }
                        // Only a non-empty data string reaches this line, so an empty one leaves
                        // the keyboard open.
                        KeyBoardUtils.closeKeybord(etCode, UpdatePhoneActivity.this);
                    }
                } else {
                    // A non-1 status only resets the code button, with no toast.
                    errorInfo();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                errorInfo();
            }
        });
    }

    /**
     * 验证码发送失败时恢复状态
     */
    private void errorInfo() {
        // Stops the countdown before posting zero so a later tick from the thread cannot lock the
        // button again.
        if (mBtnthread != null) {
            mBtnthread.interrupt();//中断进程
            mBtnthread = null;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = 0;
        // A zero reaches the time == 0 branch of handler, the same state a countdown reaches when
        // it finishes.
        handler.sendMessage(msg);
    }


    // 消息的传递
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // obj holds the remaining seconds as an Integer from threadBtn or a zero from
            // errorInfo, read back through its string form.
            int time = Integer.parseInt(msg.obj.toString());
            if (msg.what == 1) {
                // Zero ends the countdown: the button becomes clickable again. A second later,
                // without holding up the main thread, its label becomes the voice option if the
                // last SMS send succeeded, otherwise the plain get-code label.
                if (time == 0) {
                    if (!btnCode.isClickable()) {
                        btnCode.setClickable(true);// 设置获取验证码为可以点击
                    }
                    // Shows the zero-second text for the one-second delay before the final label
                    // replaces it.
                    btnCode.setText(time + getResources().getString(R.string.string_date_seconds));// 将获取验证码按钮赋值
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isSendSuccess) {
                                btnCode.setText(getResources().getString(R.string.string_voice_verification));// 将获取验证码按钮赋值
                            } else {
                                btnCode.setText(getResources().getString(R.string.string_get_ver_code));// 将获取验证码按钮赋值
                            }
                        }
                    }, 1000);
                } else {
                    // A nonzero tick locks the button and shows the count, e.g. 30 followed by the
                    // seconds unit text.
                    if (btnCode.isClickable()) {
                        btnCode.setClickable(false);// 设置获取验证码为不可点击
                    }
                    btnCode.setText(time + getResources().getString(R.string.string_date_seconds));// 将获取验证码按钮赋值
                }
            }
            super.handleMessage(msg);
        }
    };

    // 新起线程用于倒计时
    class threadBtn extends Thread {
        public void run() {
            try {
                // The loop posts 30 down to 0, 31 messages about one second apart, the last of
                // which ends the countdown in handler.
                int i = 30; // 倒计时30秒，30秒后可重新获取验证码
                while (i >= 0) {
                    // 新建消息，将剩余秒数发送给handler
                    Message msg = new Message();
                    msg.what = 1; // 消息标识
                    msg.obj = i;  // 传递当前剩余的秒数
                    // Posting through handler moves the update onto the main thread, where the
                    // button may be changed.
                    handler.sendMessage(msg);


                    // An interrupt ends the loop here; one arriving between sleeps lets at most
                    // one more tick through before the next sleep throws.
                    Thread.sleep(1000); // 休眠一秒钟
                    i--; // 自减为下一次做准备
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Used by the too-frequent SMS result: it stops the countdown and restores the get-code label
     * straight away.
     */
    final Handler handlerBtn = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mBtnthread != null) {
                    mBtnthread.interrupt(); // 中断进程
                    mBtnthread = null;
                }
                btnCode.setText(getResources().getString(R.string.string_get_ver_code));
                btnCode.setClickable(true);
            }
            super.handleMessage(msg);
        }
    };
}
