/*
 * Lets the user type a new password twice and submits it to the server. The two text watchers keep
 * the eye icon, the clear icon and the confirm button's selected state in step with the fields. A
 * confirm click runs isClick and then setTrue, which checks the length and that both entries
 * match. It builds the URL from the intent's phone number and posts the encoded, upper-cased
 * password through updatePasswordDirectly. On success, intent flags pick the next step: the
 * confirm-child flow jumps to the main screen, otherwise a dialog leads to login or returns
 * RESULT_OK, and both of those paths turn auto-login off.
 */
package growing.home.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.eldevio.common.base.BaseActivity;
import com.eldevio.common.utils.DesCryptoTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.GetResourcesUtils;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.SPUtils;
import growing.common.WordReplacement;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.home.GrowingMainActivity;
import growing.model.EventBusModel;
import growing.model.UpdatePasswordModel;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 修改密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etNew;   //新密码
    private EditText etConfirm;  //确认新密码
    private Button btn;   //  确定按钮
    /**
     * False by default, so both fields start masked by WordReplacement in initView; only
     * setEyeOpen and setEyeClose change it, and setClearText reads it to reapply the matching
     * transformation.
     */
    private boolean eyeOpen; //	判断是否露出密码
    /**
     * Starts empty and is replaced by the "Phone" extra when the intent has extras; setTrue strips
     * spaces from it before building the URL.
     */
    private String Phone = ""; //电话
    private ImageView mImgSeePassword;  //密码可视的
    private ImageView mImgClear;   //确认密码的删除按钮
    private RelativeLayout mReReturn;
    private TextView mTvTitle; //标题
    /**
     * Read from the "is_from_confirm_child" extra; when true the back key is blocked and a
     * successful change goes to the main screen instead of the success dialog.
     */
    private boolean isFromConfirmChild;
    /**
     * Chooses which branch successPrompt's confirm button takes.
     */
    private boolean isFromSetting; //从设置中找回密码进
    /**
     * Extra key that callers set and initData reads.
     */
    public static final String IS_FROM_SETTING = "is_from_setting";

    /**
     * Created lazily by showDialog and set back to null by closeDialog, so each request after a
     * dismissal builds a fresh dialog.
     */
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets text and listeners on the views
        // it looks up.
        setContentView(R.layout.reset_pwd_activity);
        initView();//初始化布局
        initData();//初始化数据

    }

    private void initData() {
        mTvTitle.setText("修改密码");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Phone = bundle.getString("Phone");
            isFromConfirmChild = bundle.getBoolean("is_from_confirm_child", false);
            isFromSetting = bundle.getBoolean(IS_FROM_SETTING, false);
        }
        // Both icons stay hidden until their own field holds non-blank text.
        mImgClear.setVisibility(View.GONE);
        mImgSeePassword.setVisibility(View.GONE);
        etNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is trimmed first, so a field holding only spaces still hides the eye
                // icon.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mImgSeePassword.setVisibility(View.GONE);
                } else {
                    mImgSeePassword.setVisibility(View.VISIBLE);
                }
                // Either field's edit re-evaluates the button, since it depends on both fields.
                setJudgeBtnTrue();

            }
        });
        etConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mImgClear.setVisibility(View.GONE);
                } else {
                    mImgClear.setVisibility(View.VISIBLE);
                }
                setJudgeBtnTrue();
            }
        });

        mImgSeePassword.setOnClickListener(this);
        mImgClear.setOnClickListener(this);
        btn.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press of a held key; returning true
        // consumes it, so the default handling does not also close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!isFromConfirmChild) {
                finish();
            } else {
                // In the confirm-child flow the back key cannot leave this screen, though the
                // header's return button in onClick still calls finish.
                BaseApplication.showStringMsgToast("当前界面禁止返回");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 修改密码
     *
     * @param url
     * @param password 新密码（已加密），放在请求体中
     */
    private void updatePasswordDirectly(String url, String password) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        UpdatePasswordModel model = new UpdatePasswordModel();
        model.setNewPassword(password);
        try {
            // The body is the JSON of a model with only the new password set, encoded as UTF-8.
            params.setBodyEntity(new StringEntity(new Gson().toJson(model), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // The request is asynchronous; onStart shows the progress dialog and both onSuccess and
        // onFailure close it.
        httpUtil.oldSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                HttpResultModel mResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success needs status 1 and data equal to the string "true"; any other status or
                // data shows the same failure toast.
                if (mResultModel.getResponseStatus() == 1) {
                    String data = mResultModel.getData();
                    if (data.equals("true")) {
                        if (isFromConfirmChild) {
                            Intent intent = new Intent(ResetPwdActivity.this, GrowingMainActivity.class);
                            // SINGLE_TOP reuses the main activity if it is already on top; this
                            // screen then finishes and ActivityCollector closes the other
                            // collected activities.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                            ActivityCollector.finishAll();
                        } else {
                            successPrompt();
                        }
                    } else {
                        BaseApplication.showStringMsgToast("修改密码失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("修改密码失败");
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
     * 修改成功后提示框
     */
    private void successPrompt() {
        // Back presses and outside taps are disabled below, so this confirm listener is what
        // closes the dialog.
        AlertDialog dialogPhone = new MyAlertDialog().showAlertDialog(this, "提示", "密码修改成功！", "确定", "", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard before leaving.
                KeyBoardUtils.closeKeybord(etConfirm, ResetPwdActivity.this);
                if (isFromSetting) {
                    EventBusModel eventBusModel = new EventBusModel();
                    // The event carries the enum constant's ordinal, so reordering E_Eventbus_Type
                    // changes the number subscribers receive.
                    eventBusModel.setType(E_Eventbus_Type.从设置找回密码成功.ordinal());
                    EventBus.getDefault().post(eventBusModel);

                    Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Sets the auto-login flag in the user-info store to false before leaving for
                    // the login screen.
                    SPUtils.put(ResetPwdActivity.this, GetResourcesUtils.getResourcesString(ResetPwdActivity.this, R.string.key_user_info)
                            , GetResourcesUtils.getResourcesString(ResetPwdActivity.this, R.string.key_UserAutoLogin), false);
                    finish();
                    // Also finishes the main activity through its static instance, so the login
                    // screen is what remains.
                    GrowingMainActivity.instance.finish();
                } else {
                    SPUtils.put(ResetPwdActivity.this, GetResourcesUtils.getResourcesString(ResetPwdActivity.this, R.string.key_user_info)
                            , GetResourcesUtils.getResourcesString(ResetPwdActivity.this, R.string.key_UserAutoLogin), false);
                    // Reports success to the activity that started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        dialogPhone.setCanceledOnTouchOutside(false);
        dialogPhone.setCancelable(false);

        dialogPhone.show();
    }

    private void showDialog() {
        // Skips dialog work while the activity is finishing, so no window is shown or dismissed on
        // a screen that is going away.
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setMessage("正在加载");
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();
        }
    }

    private void closeDialog() {
        if (!isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared so the next showDialog creates a new dialog.
                dialog = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_return: // 头部左边返回点击
                finish();
                break;
            case R.id.reset_pwd_activity_confirm_btn: //确定按钮的点击事件
                // The button's selected state is only visual, so emptiness is checked again here
                // before submitting.
                if (isClick()) {
                    setTrue();
                }
                break;
            case R.id.img_clear:  //清除按钮的点击事件
                // Only the confirmation field is cleared, and its transformation is reset to match
                // the current eye state.
                setClearText(etConfirm);
                break;
            case R.id.img_see_password: //是否明文显示密码
                if (eyeOpen) {
                    setEyeClose();
                } else {
                    setEyeOpen();
                }
                break;

        }

    }

    /**
     * 清除输入内容
     */
    private void setClearText(TextView editText) {

        editText.setText("");
        if (eyeOpen) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {

            editText.setTransformationMethod(new WordReplacement());

        }

    }

    /**
     * 校验密码并提交修改
     */
    private void setTrue() {

        String newPwd = etNew.getText().toString().trim();  //输入的密码
        String confirmPwd = etConfirm.getText().toString().trim();//再次输入密码
        // The length is measured after trimming: 7 characters fails, 8 and 16 pass, 17 fails; both
        // entries are trimmed before comparing, so leading or trailing spaces never cause a
        // mismatch.
        if (newPwd.length() < 8 || newPwd.length() > 16) {
            BaseApplication.showResIdMsgToast(R.string.string_pwd_length);
        } else if (!newPwd.equals(confirmPwd)) {
            BaseApplication.showStringMsgToast("两次密码输入不一致");
        } else {
            //  这里发送修改密码接口
            String url = null;
            try {
                // Spaces are removed from the phone number, so "12 34" becomes "1234".
                url = LaunchMethod.updatePasswordDirectly(Phone.replaceAll(" ", ""));
                // confirmPwd equals newPwd here; exceptions from building the URL or encoding are
                // only printed, so the user sees no toast.
                updatePasswordDirectly(url, DesCryptoTools.encode(confirmPwd).toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        etNew = (EditText) findViewById(R.id.reset_pwd_activity_new_ed);
        etConfirm = (EditText) findViewById(R.id.reset_pwd_activity_new_consistent_ed);
        btn = (Button) findViewById(R.id.reset_pwd_activity_confirm_btn);
        mImgSeePassword = (ImageView) findViewById(R.id.img_see_password);
        mImgClear = (ImageView) findViewById(R.id.img_clear);


        // Both fields start masked, which matches eyeOpen's default of false.
        etNew.setTransformationMethod(new WordReplacement());  //防止可看到明文
        etConfirm.setTransformationMethod(new WordReplacement());

        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 设置密码可视状态
     */
    private void setEyeOpen() {
        eyeOpen = true;
        mImgSeePassword.setImageResource(R.drawable.set_icon_up);
        etNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Moves each cursor back to the end of its text after the transformation change.
        etNew.setSelection(etNew.getText().length());
        etConfirm.setSelection(etConfirm.getText().length());

    }

    /**
     * 设置密码不可视
     */
    private void setEyeClose() {
        eyeOpen = false;
        mImgSeePassword.setImageResource(R.drawable.set_icon_down);
        etNew.setTransformationMethod(new WordReplacement());
        etConfirm.setTransformationMethod(new WordReplacement());
        etNew.setSelection(etNew.getText().length());
        etConfirm.setSelection(etConfirm.getText().length());
    }

    /**
     * 判断确定按钮是否可以点击
     */

    private void setJudgeBtnTrue() {
        // The selected state only changes the button's look; clicks still reach onClick, which
        // checks again through isClick.
        if (isClick()) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }

    /**
     * 判断两次输入是否都不为空
     *
     * @return
     */
    private boolean isClick() {
        String newPwd = etNew.getText().toString().trim();  //输入的密码
        String confirmPwd = etConfirm.getText().toString().trim(); //二次确认再次输入
        // Both fields must contain non-blank text after trimming.
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            return false;
        }
        return true;
    }
}
