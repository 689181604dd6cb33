/*
 * Lets the user type feedback and submit it to the server. A tap on send cleans the text and
 * rejects an empty message with a toast. Otherwise it builds an AddSuggestModel from the app id,
 * the text, the current child id and the current user id, and posts it as a signed JSON body. The
 * button stays disabled while the request is outstanding, and either callback enables it again. A
 * confirmed save returns RESULT_OK to the caller and closes the activity.
 */
package growing.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.SettingMethod;
import growing.model.AddSuggestModel;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AddFeedBackActivity extends ToolBarActivity{
	
	EditText etContent;
	Button btnSend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        if (this.getTitle() != null) {
			mTxtTitle.setText(getTitle().toString());
		}
		etContent = (EditText) findViewById(R.id.fee_back_ativiyt_content_et);
		btnSend = (Button) findViewById(R.id.fee_back_ativiyt_confirm_btn);
		btnSend.setOnClickListener(listener);
    }   
    
    View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Trims and then strips every newline, so " hi\nthere " becomes "hithere", and input
			// made only of spaces and line breaks becomes empty.
			String message = etContent.getText().toString().trim().replace("\n", "");
			if (message.isEmpty()) {
				BaseApplication.showResIdMsgToast(R.string.string_feed_back_content);
			}else{
				AddSuggestModel model = new AddSuggestModel();
				model.setAppId(BaseApplication.AppID);
				model.setContent(message);
				model.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
				model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
				addSuggest(SettingMethod.addSuggest(), model);
				// Disabling the button blocks repeat submissions until onSuccess or onFailure
				// enables it again.
				btnSend.setEnabled(false);
			}
		}
	};
    protected void addSuggest(String url,AddSuggestModel postContent) {
    	HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		Gson gson = new Gson();
		// The whole model is serialized with Gson and sent as the UTF-8 request body.
		String json = gson.toJson(postContent);
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				btnSend.setEnabled(true);
				HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (result.getResponseStatus() == 1) {
					// Success needs both status 1 and data that is exactly "true". Any other
					// non-empty data shows the failure toast, and null or empty data shows
					// nothing.
					if (result.getData() != null && !result.getData().isEmpty()) {
						if (result.getData().equals("true")) {
							BaseApplication.showResIdMsgToast(R.string.string_feed_back_reply);
							Intent intent = new Intent();
							// RESULT_OK with an empty intent tells the launching screen that the
							// feedback was saved.
							AddFeedBackActivity.this.setResult(RESULT_OK, intent);
							AddFeedBackActivity.this.finish();
						}else{
							BaseApplication.showStringMsgToast("提交失败");
						}
					}
				}else {
					BaseApplication.showErrorNetworkToast();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				btnSend.setEnabled(true);
			}
		});
    }
}
