/*
 * Shows the installed version name and, on creation, asks SoftService for release info. When the
 * GetSoftInfo result arrives, the installed version code is compared with the server's versionNum,
 * and a second label shows either the newer version name or an up-to-date message. A network
 * failure sets a flag that yields one toast when the request ends.
 */
package growing.home.more;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.common.AppUtils;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.SoftInfoModel;
import growing.home.data.WS_Enums;
import growing.home.softservice.SoftService;

public class AboutGrowingActivity extends MyBaseActivity {

	TextView tvVer;
	TextView tvVersion;
	RelativeLayout rl;

	SoftService cms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_growing_activity);
		tvVersion = (TextView) findViewById(R.id.about_growing_version_num_tv);
		rl = (RelativeLayout) findViewById(R.id.about_growing_version_rl);
		tvVer = (TextView) findViewById(R.id.about_growing_version_tv);
		// The handler field is initialised during construction, before onCreate runs, so it is
		// ready to pass here.
		cms = new SoftService(eventHandler);
		tvVer.setText(" V" + AppUtils.getVersionName(this));
		try {
			cms.GetSoftInfoAsync(AppUtils.getVersionCode(this), true,
					WS_Enums.E_Plat.家长Android, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {

		// Shared between the exception and end callbacks, and reset after the toast so the next
		// request starts clean.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {

		}

		@Override
		public void Wsdl2CodeFinished(final String methodName, Object Data) {
			if (methodName.equals("GetSoftInfo")) {
				if (Data != null) {
					SoftInfoModel m = (SoftInfoModel) Data;
					// For example, installed code 5 and server versionNum 7 shows the server's
					// version name; an equal or higher installed code shows the fixed up-to-date
					// text.
					if (AppUtils.getVersionCode(AboutGrowingActivity.this) < m.versionNum) {
						tvVersion.setText(m.versionName);
					} else {
						tvVersion.setText("已是最新版本");
					}
				}
			}
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {

			isError = true;

		}

		@Override
		public void Wsdl2CodeEndedRequest() {

			if (isError) {
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};

}
