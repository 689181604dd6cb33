/*
 * Shows the card number and bind time of the current child's card. If the launching intent carries
 * a CardInfoModel under "card_info_model", it is shown at once. Otherwise a GET for the current
 * user and child is sent, its data is parsed with Gson, and the result is shown when the status is
 * 1.
 */
package growing.more.safecard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.more.safecard.mvp.method.SafeCardMethod;
import growing.more.safecard.mvp.model.CardInfoModel;

/**
 * 接送卡信息：卡号、绑定时间（extra card_info_model，没有时向服务器获取）
 */
public class CardInfoActivity extends ToolBarActivity {

    private TextView mTvCardNo;
    private TextView mTvBindDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        if (mTxtTitle != null) {
            mTxtTitle.setText("接送卡");
        }
        mTvCardNo = (TextView) findViewById(R.id.tv_card_no);
        mTvBindDate = (TextView) findViewById(R.id.tv_bind_date);
        CardInfoModel cardInfoModel = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getParcelable returns null when the key is absent, which sends the flow to the
            // network request.
            cardInfoModel = extras.getParcelable("card_info_model");
        }
        if (cardInfoModel != null) {
            showCardInfo(cardInfoModel);
        } else {
            getCardInfo();
        }
    }

    private void getCardInfo() {
        String url = SafeCardMethod.getCardInfo(GlobalVariable.getGlobalVariable().getCurrentUserId(),
                GlobalVariable.getGlobalVariable().getCurrentChildId());
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only JSON parse errors are caught. A network failure is ignored, so the text
                // views keep whatever the layout gave them.
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        showCardInfo(new Gson().fromJson(resultModel.getData(), CardInfoModel.class));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void showCardInfo(CardInfoModel cardInfoModel) {
        // Gson returns null for null data, so a response without a card leaves both fields
        // untouched.
        if (cardInfoModel == null) {
            return;
        }
        mTvCardNo.setText(TextUtils.isEmpty(cardInfoModel.getCardNo()) ? "" : cardInfoModel.getCardNo());
        // The server's date-time separator is swapped for a space, so a value shaped like
        // yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
        mTvBindDate.setText(TextUtils.isEmpty(cardInfoModel.getBindDate()) ? "" : cardInfoModel.getBindDate().replace("T", " "));
    }
}
