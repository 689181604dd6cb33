/*
 * Lets the signed-in user change their password on one screen with old, new and confirm fields.
 * Text and focus listeners keep the eye icon, the clear icons, the underlines and the confirm
 * button's selected look in step with the fields. A shared eyeOpen flag decides whether all three
 * fields show plain or masked text. Pressing confirm runs isClick, then setTrue checks the input,
 * builds an UpdatePasswordModel and passes it to updatePassword, which posts it as a JSON body and
 * turns the server reply into a dialog, a toast or the next screen. EventBus is registered in
 * onCreate and unregistered in onDestroy so onEventMainThread can close the screen.
 */
package growing.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.eldevio.common.utils.DesCryptoTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.ApiHttpSign;
import growing.common.BaseApplication;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.WordReplacement;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.home.GrowingMainActivity;
import growing.home.login.ConfirmChildInfoActivity;
import growing.home.login.GetVerificationCode;
import growing.home.login.LoginActivity;
import growing.model.EventBusModel;
import growing.model.UpdatePasswordModel;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends ToolBarActivity implements View.OnClickListener{
    EditText etOld, etNew, etConfirm;
    Button btn;
    /**
     * Filled from the launching intent's extras by initData; StudentID and Phone start as empty
     * strings but become null if extras exist without those keys.
     */
    int UpdateWpd = 0;
    String StudentID = "", Phone = "";
    /**
     * True only when the launching intent passed is_from_welcom; it picks which screen follows a
     * successful change.
     */
    private boolean isFromWelcom;
    private ImageView mImgSeePassword;
    private View mLineOldPassword;
    private ImageView mImgClear;
    private View mLineNewPassword;
    private ImageView mImgClearConfirm;
    private View mLineConfirmPassword;
    private TextView tvFindPassword;
    /**
     * Shared show/hide state for all three fields; setEyeOpen and setEyeClose flip it, and
     * setClearText reads it so a cleared field keeps the current display mode.
     */
    private boolean eyeOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; without it
        // onEventMainThread would never receive events.
        EventBus.getDefault().register(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.update_pwd_activity);
        initView();
        // Runs after initView, but initData only sets fields and touches no views, so the order
        // matters only for the listeners set up in initView.
        initData();
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // With no extras at all, every field keeps its default: isFromWelcom false and
            // UpdateWpd 0.
            isFromWelcom = bundle.getBoolean("is_from_welcom", false);
            this.UpdateWpd = bundle.getInt("UpdateWpd", 0);
            this.StudentID = bundle.getString("StudentID");
            this.Phone = bundle.getString("Phone");
        }
    }

    private void initView() {
        if (getTitle() != null) {
            // mTxtTitle comes from ToolBarActivity; the activity's own title is copied into the
            // toolbar text when one is set.
            mTxtTitle.setText(getTitle().toString());
        }

        etOld = (EditText) findViewById(R.id.update_pwd_activity_old_ed);
        etNew = (EditText) findViewById(R.id.update_pwd_activity_new_ed);
        etConfirm = (EditText) findViewById(R.id.update_pwd_activity_new_consistent_ed);
        btn = (Button) findViewById(R.id.update_pwd_activity_confirm_btn);
        mImgSeePassword = (ImageView) findViewById(R.id.img_see_password);
        mLineOldPassword = findViewById(R.id.line_old_password);
        mImgClear = (ImageView) findViewById(R.id.img_clear);
        mLineNewPassword = findViewById(R.id.line_new_password);
        mImgClearConfirm = (ImageView) findViewById(R.id.img_clear_confirm);
        mLineConfirmPassword = findViewById(R.id.line_confirm_password);
        tvFindPassword = (TextView) findViewById(R.id.find_password);
        // All three icons start hidden, and the text watchers below show them once their field has
        // non-blank text.
        mImgClear.setVisibility(View.GONE);
        mImgClearConfirm.setVisibility(View.GONE);
        mImgSeePassword.setVisibility(View.GONE);
        mImgClear.setOnClickListener(this);
        mImgClearConfirm.setOnClickListener(this);
        mImgSeePassword.setOnClickListener(this);
        btn.setOnClickListener(this);
        tvFindPassword.setOnClickListener(this);
        // Every field starts masked, which matches eyeOpen's default of false.
        etOld.setTransformationMethod(new WordReplacement());//替换字符
        etNew.setTransformationMethod(new WordReplacement());//替换字符
        etConfirm.setTransformationMethod(new WordReplacement());//替换字符
        // Each focus listener only marks its underline view as selected while the field has focus,
        // so the layout can draw a focused style.
        etOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLineOldPassword.setSelected(true);
                } else {
                    mLineOldPassword.setSelected(false);
                }
            }
        });
        etNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLineNewPassword.setSelected(true);
                } else {
                    mLineNewPassword.setSelected(false);
                }
            }
        });
        etConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLineConfirmPassword.setSelected(true);
                } else {
                    mLineConfirmPassword.setSelected(false);
                }
            }
        });
        etOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is tested, so a field with only spaces still hides the eye icon and
                // counts as empty for the button.
                String oldPassword = s.toString().trim();
                if (!TextUtils.isEmpty(oldPassword)) {
                    // The single eye icon is tied to the old-password field, but toggling it
                    // changes all three fields.
                    mImgSeePassword.setVisibility(View.VISIBLE);
                } else {
                    mImgSeePassword.setVisibility(View.GONE);
                }
                // Each watcher re-evaluates the button after every edit, so the button's selected
                // look always follows the latest text of all three fields.
                setJudgeBtnTrue();
            }
        });
        etNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPassword = s.toString().trim();
                if (!TextUtils.isEmpty(newPassword)) {
                    // The clear icon for the new password is shown only while this field has
                    // non-blank text.
                    mImgClear.setVisibility(View.VISIBLE);
                } else {
                    mImgClear.setVisibility(View.GONE);
                }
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
                String confrimPassword = s.toString().trim();
                if (!TextUtils.isEmpty(confrimPassword)) {
                    // Same rule for the confirm field's clear icon.
                    mImgClearConfirm.setVisibility(View.VISIBLE);
                } else {
                    mImgClearConfirm.setVisibility(View.GONE);
                }
                setJudgeBtnTrue();
            }
        });
    }


    /**
     * Checks run in a fixed order and stop at the first failure: same as old, then length, then
     * mismatch. Example: old "abc12345" with new "abc12345" gets the same-password toast even
     * though its length is valid; new "abc123" (6 characters) that differs from old gets the
     * length toast.
     */
    private void setTrue() {
        String old = etOld.getText().toString().trim();
        String firstInput = etNew.getText().toString().trim();
        String secondInput = etConfirm.getText().toString().trim();
        // All three values are trimmed, so leading or trailing spaces are dropped both for the
        // checks and for what is sent.
        if(old.equals(firstInput)){
            BaseApplication.showStringMsgToast("新密码不能与旧密码一样");
            // The empty middle branch is how a length of 8 to 16 inclusive passes; any other
            // length falls to the else and stops here.
            return;
        } else  if (firstInput.length()>=8&&firstInput.length()<=16) {

        }else {
            BaseApplication.showResIdMsgToast(R.string.string_pwd_length);
            return;
        }
        if (!firstInput.equals(secondInput)) {
            BaseApplication.showResIdMsgToast(R.string.string_pwd_consistent);
            return;
        }

        UpdatePasswordModel model = null;
        try {
            model = new UpdatePasswordModel();
            // The new and old passwords are sent in different forms: the new one through
            // DesCryptoTools.encode and upper-cased, the old one through ApiHttpSign.MD5.
            model.setNewPassword(DesCryptoTools.encode(firstInput).toUpperCase());
            model.setOldPassword(ApiHttpSign.MD5(old));
            model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
            String url = LaunchMethod.updatePassword();
            updatePassword(url, model);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request code or result, this screen reports RESULT_OK to its caller and
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    protected void updatePassword(String url, UpdatePasswordModel model) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        // The model is serialised with Gson and sent as a UTF-8 string body, not as form fields.
        String body = new Gson().toJson(model);
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
        }

        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears when the request starts and is closed first thing in
                // both onSuccess and onFailure.
                showDialog();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                HttpResultModel retInfo = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Two levels of status: responseStatus must be 1, then the data string is read as
                // an integer result code.
                if (retInfo.getResponseStatus() == 1) {
                    // If data is null or empty, nothing is shown even though responseStatus was 1.
                    if (retInfo.getData() != null && !retInfo.getData().isEmpty()) {
                        // Code 1 means the change succeeded, 0 shows the old-password-wrong toast,
                        // 2 shows the failure toast; any other number falls through the switch
                        // with no feedback.
                        switch (Integer.parseInt(retInfo.getData())) {
                            case 1:
                                // Arriving from the welcome flow, the next step is
                                // ConfirmChildInfoActivity, and this screen is not finished here.
                                if (isFromWelcom) {
                                    Intent intent = new Intent(UpdatePwdActivity.this, ConfirmChildInfoActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Otherwise a dialog with only a positive button confirms the
                                    // change; together with the two cancel settings below, the
                                    // user must press it to continue.
                                    AlertDialog alertDialog = new MyAlertDialog().showAlertNotNegativeDialog(UpdatePwdActivity.this, "提示",
                                            "密码修改成功！", "确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    EventBusModel eventModel = new EventBusModel();
                                                    // Other screens listening on EventBus learn of the
                                                    // change through this event's type ordinal.
                                                    eventModel.setType(E_Eventbus_Type.修改密码成功.ordinal());
                                                    EventBus.getDefault().post(eventModel);
                                                    Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(intent);
                                                    // Turns off automatic login in the stored user info
                                                    // so the next start requires the new password.
                                                    SPUtils.put(UpdatePwdActivity.this, GetResourcesUtils.getResourcesString(UpdatePwdActivity.this, R.string.key_user_info), GetResourcesUtils.getResourcesString(UpdatePwdActivity.this, R.string.key_UserAutoLogin), false);
                                                    UpdatePwdActivity.this.finish();
                                                    // Closes both this screen and the main screen,
                                                    // leaving LoginActivity in front.
                                                    GrowingMainActivity.instance.finish();
                                                }
                                            });
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                                break;
                            case 0:
                                //原密码错误
                                BaseApplication.showStringMsgToast("原密码错误");
                                break;
                            case 2:
                                BaseApplication.showStringMsgToast("修改失败");
                                break;

                        }

                    }
                } else {
                    // Any responseStatus other than 1 gets the generic failure toast whatever the
                    // data holds.
                    BaseApplication.showStringMsgToast("修改失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP failures show the shared network-error toast and close the
                // progress dialog.
                BaseApplication.showErrorNetworkToast();
                closeDialog();

            }
        });
    }

    /**
     * Created lazily by showDialog and set back to null by closeDialog, so each request gets a
     * fresh dialog.
     */
    ProgressDialog dialog = null;
    private void showDialog() {
        // A dialog that is still open is reused instead of being stacked under a second one.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在保存...");
            dialog.setCanceledOnTouchOutside(false);

        }
        dialog.show();
    }

    private void closeDialog() {
        // The null check lets this run safely from both onSuccess and onFailure even if no dialog
        // was shown.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // One icon toggles the display mode for all three fields.
            case R.id.img_see_password:
                if (eyeOpen) {
                    setEyeClose();

                } else {

                    setEyeOpen();
                }
                break;
            case R.id.img_clear:
                // Each clear icon empties only its own field; the old-password field has no clear
                // icon.
                setClearText(etNew);
                break;
            case R.id.img_clear_confirm:
                setClearText(etConfirm);
                break;
            // The button's selected look is only visual; isClick is checked again here so a tap
            // with any blank field does nothing.
            case R.id.update_pwd_activity_confirm_btn:
                //三个输入框均不为空时才可提交
                if (isClick()) {
                    //进行检查的方法
                    setTrue();
                }
                break;
            case R.id.find_password:
                // CodeType 1 and is_from_setting are passed to GetVerificationCode; SINGLE_TOP
                // reuses that screen if it is already on top.
                Intent i = new Intent(this, GetVerificationCode.class);
                i.putExtra("CodeType", 1);
                i.putExtra("is_from_setting",true);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                break;
            default:
                break;
        }
    }
    /**
     * Setting the text to empty also fires that field's watcher, which hides the clear icon and
     * updates the button; the transformation is then reapplied to match eyeOpen.
     */
    private void setClearText(TextView textView) {
        textView.setText("");
        if (eyeOpen) {
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            textView.setTransformationMethod(new WordReplacement());
        }
    }
    private void setEyeOpen() {
        eyeOpen = true;
        mImgSeePassword.setImageResource(R.drawable.set_icon_up);
        // HideReturnsTransformationMethod shows the typed characters as they are.
        etOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Moves the caret to the end of each field after the display change so typing continues
        // after the existing text.
        etOld.setSelection(etOld.getText().length());
        etNew.setSelection(etNew.getText().length());
        etConfirm.setSelection(etConfirm.getText().length());
    }
    private void setEyeClose() {
        eyeOpen = false;
        mImgSeePassword.setImageResource(R.drawable.set_icon_down);
        // A new WordReplacement is made for each field, matching the masked setup in initView.
        etOld.setTransformationMethod(new WordReplacement());
        etNew.setTransformationMethod(new WordReplacement());
        etConfirm.setTransformationMethod(new WordReplacement());
        etOld.setSelection(etOld.getText().length());
        etNew.setSelection(etNew.getText().length());
        etConfirm.setSelection(etConfirm.getText().length());
    }
    /**
     * 设置确认按钮的状态
     */
    private void setJudgeBtnTrue() {
        // Selected state is the only change; the button stays enabled either way.
        if (isClick()) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }

    /**
     * 是否可点击
     */
    private boolean isClick() {
        String oldPassword = etOld.getText().toString().trim();
        String newPassword = etNew.getText().toString().trim();
        String confrimPassword = etConfirm.getText().toString().trim();
        boolean isOldEmpty = TextUtils.isEmpty(oldPassword);
        boolean isNewEmpty = TextUtils.isEmpty(newPassword);
        boolean isConfrimEmpty = TextUtils.isEmpty(confrimPassword);
        //三个均不为空为true
        return !isOldEmpty&&!isNewEmpty&&!isConfrimEmpty;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the register call in onCreate so a destroyed screen stops getting
        // events.
        EventBus.getDefault().unregister(this);
    }

    //EventBus 按方法名在主线程回调
    public void onEventMainThread(EventBusModel model) {
        // Only the find-password-from-settings success type closes this screen; all other event
        // types are ignored.
        if (model.getType() == E_Eventbus_Type.从设置找回密码成功.ordinal()) {
            finish();
        }
    }
}
