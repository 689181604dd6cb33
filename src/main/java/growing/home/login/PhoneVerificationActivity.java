/*
 * Verifies a login on a new device by sending an SMS code to the account's fixed phone number and
 * binding the device once the code checks out. The code button calls sendPhoneCode, which stores
 * the returned CodeId and starts a 60-second countdown that keeps the button disabled. The submit
 * button needs both an entered code and a stored CodeId, then bindDevice posts the user id, device
 * id, CodeId and code as JSON. A Data value of "true" opens the main screen and finishes this one.
 */
package growing.home.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import growing.common.AppUtils;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.home.GrowingMainActivity;
import growing.model.BindDeviceModel;
import growing.model.PhoneCodeModel;

/**
 * 手机验证（登录状态 5：在新设备上登录）。向账号绑定的手机号（PhoneNum）发送验证码，
 * 提交验证码时绑定本设备（/api/Launch/BindDevice，带登录令牌），成功后进入首页。
 */
public class PhoneVerificationActivity extends ToolBarActivity {

    private EditText etCode;
    private Button btnCode;
    private Button btnSave;
    /**
     * Empty when the PhoneNum extra is missing; the send button checks for that and refuses.
     */
    private String phoneNum = "";
    /**
     * Stays empty until a send succeeds, which blocks submitting a code before one was requested.
     */
    private String codeId = "";
    /**
     * Kept so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validation_code_activity);
        mTxtTitle.setText(R.string.home_phone_verification_title);
        phoneNum = getIntent().getStringExtra("PhoneNum") == null ? "" : getIntent().getStringExtra("PhoneNum");
        EditText etPhone = (EditText) findViewById(R.id.validation_code_activity_phone_et);
        etPhone.setText(phoneNum);
        // The number comes from the account and cannot be edited, so the clear icon is hidden too.
        etPhone.setEnabled(false);
        ((ImageView) findViewById(R.id.img_clear)).setVisibility(View.GONE);
        etCode = (EditText) findViewById(R.id.validation_code_activity_code_et);
        btnCode = (Button) findViewById(R.id.validation_code_activity_ver_code_btn);
        btnSave = (Button) findViewById(R.id.validation_code_activity_next_btn);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNum.isEmpty()) {
                    BaseApplication.showResIdMsgToast(R.string.string_hint_phone);
                    return;
                }
                // Disabled before the request to stop double sends; failure paths or the end of
                // the countdown enable it again.
                btnCode.setEnabled(false);
                sendPhoneCode(LaunchMethod.sendPhoneCode(phoneNum));
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etCode.getText().length() == 0) {
                    BaseApplication.showResIdMsgToast(R.string.string_hint_ver_code);
                    return;
                }
                // A typed code alone is not enough; the CodeId from a successful send must also
                // exist.
                if (codeId.isEmpty()) {
                    BaseApplication.showResIdMsgToast(R.string.string_get_ver_code);
                    return;
                }
                bindDevice(LaunchMethod.bindDevice());
            }
        });
    }

    /**
     * 发送短信验证码，SendStatus 1 时记下 CodeId 并开始 60 秒倒计时
     */
    private void sendPhoneCode(String url) {
        new HttpUtil().oldSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Data is parsed only when ResponseStatus is 1; any other status leaves model null
                // and falls into the failure branch.
                PhoneCodeModel model = result.getResponseStatus() == 1 ? new Gson().<PhoneCodeModel>fromJson(result.getData(),
                        new TypeToken<PhoneCodeModel>() {
                        }.getType()) : null;
                if (model != null && model.getSendStatus() == 1) {
                    // A newer send overwrites the CodeId, so only the code from the latest SMS can
                    // be submitted.
                    codeId = model.getCodeId();
                    startCountDown();
                    BaseApplication.showStringMsgToast("发送成功");
                } else {
                    btnCode.setEnabled(true);
                    // SendStatus 2 means sending too often; every other status or a null model
                    // shows a generic failure.
                    BaseApplication.showStringMsgToast(model != null && model.getSendStatus() == 2 ? "发送太频繁" : "发送失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                btnCode.setEnabled(true);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void startCountDown() {
        // Ticks once per second for 60 seconds; with 42 500 ms left the label shows 42 followed by
        // the seconds suffix.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.string_date_seconds));
            }

            @Override
            public void onFinish() {
                // The button stays disabled for the full minute and is only enabled again here.
                btnCode.setEnabled(true);
                btnCode.setText(R.string.string_get_ver_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * 绑定设备：Data 为 "true" 时验证通过，进入首页
     */
    private void bindDevice(String url) {
        // The request body carries the current user id, this phone's device id, the CodeId from
        // the last send and the trimmed code.
        BindDeviceModel model = new BindDeviceModel();
        model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        model.setDeviceId(AppUtils.getPhoneId(this));
        model.setCodeId(codeId);
        model.setCode(etCode.getText().toString().trim());
        RequestParams params = new RequestParams();
        try {
            // Serialized with Gson and sent as a UTF-8 string body.
            params.setBodyEntity(new StringEntity(new Gson().toJson(model), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Disabled for the duration of the request; both callbacks enable it again.
        btnSave.setEnabled(false);
        new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                btnSave.setEnabled(true);
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Requires status 1 and Data exactly "true"; any other Data, including "false", is
                // reported as a wrong code.
                if (result.getResponseStatus() == 1 && "true".equals(result.getData())) {
                    Intent intent = new Intent(PhoneVerificationActivity.this, GrowingMainActivity.class);
                    // SINGLE_TOP reuses the main screen if it is already on top instead of
                    // creating another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    BaseApplication.showStringMsgToast("验证码错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                btnSave.setEnabled(true);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops further ticks from touching the button after the screen is gone.
            countDownTimer.cancel();
        }
    }
}
