/*
 * Shows app information: the installed version name, a rounded logo, a row that dials the phone
 * number shown on screen, and the latest version reported by the server. onCreate sets the layout
 * and then calls initViews to bind the views. Next, initData builds the soft-info URL and starts
 * an asynchronous request, and setEvent attaches the dial handler. The response callback writes
 * into tvVersion, which initViews has already bound by then.
 */
package growing.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.AppUtils;
import growing.common.BaseApplication;
import growing.home.image.EjiangImageLoader;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.SoftMethod;
import growing.model.SoftInfoModel;

public class AboutGrowingActivity extends ToolBarActivity {
	/**
	 * These view references are bound once in initViews. The text displayed in tvPhone is the
	 * number that gets dialed.
	 */
	TextView tvVer;
	RelativeLayout rl;
	TextView tvVersion;
	TextView tvPhone;
	RelativeLayout rtPhone;
	private ImageView imgLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_growing_activity);
		initViews();
		initData();
		setEvent();
	}

	private void setEvent() {
		rtPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer prefilled with a tel: URI built from the displayed
				// text, and the user still confirms the call.
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ tvPhone.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Builds the request URL from the app id, the installed version code, the current child id
		// and the literal "1".
		String url = SoftMethod.getSoftInfo(BaseApplication.AppID,
				AppUtils.getVersionCode(this), GlobalVariable.getGlobalVariable()
						.getCurrentChildId(), "1");

		getSoftInfo(url);
	}

	private void initViews() {
		if (getTitle() != null) {
			mTxtTitle.setText(getTitle().toString());
		}
		tvVersion = (TextView) findViewById(R.id.about_growing_version_num_tv);
		rl = (RelativeLayout) findViewById(R.id.about_growing_version_rl);
		tvVer = (TextView) findViewById(R.id.about_growing_version_tv);
		tvPhone = (TextView) findViewById(R.id.about_growing_activity_phone_tv);
		rtPhone = (RelativeLayout) findViewById(R.id.rt_about_growing_phone);
		imgLog = (ImageView) findViewById(R.id.about_growing_logo);
		// The version name comes from the installed package and is shown with a leading space and
		// a V prefix.
		tvVer.setText(" V" + AppUtils.getVersionName(this));
		EjiangImageLoader mEjiangImageLoader = new EjiangImageLoader(
				"drawable://" + R.drawable.logo, imgLog);
		mEjiangImageLoader.SetDisplayRoundImage(10);
		
	}


	private void getSoftInfo(String url) {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.oldSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel = HttpResultInfo
						.strToHttpResultModel(responseInfo.result.trim());
				// Status 1 is the only success case, and only then is the data parsed as a
				// SoftInfoModel.
				if (httpResultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					SoftInfoModel model = gson.fromJson(
							httpResultModel.getData(),
							new TypeToken<SoftInfoModel>() {
							}.getType());
					// A null NewVersion is shown as already up to date; otherwise the newer
					// version's name is shown.
					if (model.getNewVersion() != null) {
						tvVersion.setText("最新版本:"
								+ model.getNewVersion().getVersionName());
					} else {
						tvVersion.setText("已是最新版本");
					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure leaves tvVersion unchanged and only shows the network error
				// toast.
				BaseApplication.showErrorNetworkToast();
			}
		});

	}

}
