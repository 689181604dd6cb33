/*
 * Screen that binds a typed card number to the current child. The trimmed input is rejected if
 * empty. Otherwise the button is disabled and a POST is built from the card number, the current
 * user ID and the current child ID. A response with status 1 and data "true" posts an EventBus
 * event of type 绑定卡成功 and closes the screen. Any other outcome shows a toast and enables the
 * button again.
 */
package growing.more.safecard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.EventBusModel;
import growing.more.safecard.mvp.method.SafeCardMethod;
import growing.teachermanage.model.E_Eventbus_Type;

/**
 * 绑定接送卡：输入卡号为当前孩子绑定，成功后通知“更多”页刷新绑定状态
 */
public class BindCardActivity extends ToolBarActivity {

    private EditText mEditCardNo;
    private Button mBtnBind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        // mTxtTitle comes from ToolBarActivity and is only set when it exists.
        if (mTxtTitle != null) {
            mTxtTitle.setText("绑定接送卡");
        }
        mEditCardNo = (EditText) findViewById(R.id.edit_card_no);
        mBtnBind = (Button) findViewById(R.id.btn_bind_card);
        mBtnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard(mEditCardNo.getText().toString().trim());
            }
        });
    }

    private void bindCard(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            BaseApplication.showStringMsgToast("请输入卡号");
            return;
        }
        // Disabling the button stops a second request from being sent while one is pending; both
        // callbacks turn it back on.
        mBtnBind.setEnabled(false);
        String url = SafeCardMethod.postBindCard(cardNo, GlobalVariable.getGlobalVariable().getCurrentUserId(),
                GlobalVariable.getGlobalVariable().getCurrentChildId());
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mBtnBind.setEnabled(true);
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Both conditions must hold. Writing "true".equals(...) means a null data value
                // counts as a failure and does not throw.
                if (resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData())) {
                    BaseApplication.showStringMsgToast("绑定成功");
                    EventBusModel eventBusModel = new EventBusModel();
                    // The event carries the enum's ordinal, so receivers compare ints; reordering
                    // E_Eventbus_Type would change the value they see.
                    eventBusModel.setType(E_Eventbus_Type.绑定卡成功.ordinal());
                    EventBus.getDefault().post(eventBusModel);
                    // The event is posted before finish, so listeners are told even though this
                    // screen is closing.
                    finish();
                } else {
                    BaseApplication.showStringMsgToast("绑定失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mBtnBind.setEnabled(true);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
