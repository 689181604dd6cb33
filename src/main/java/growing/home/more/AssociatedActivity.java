/*
 * The user types a name and taps a button to start a ChildMobileService request for the current
 * child. While it runs, a progress dialog is shown that outside touches cannot close. On
 * completion the user-info block appears and an alert offers to open the SMS composer. A failure
 * dismisses the dialog and gives one network error toast when the request ends.
 */
package growing.home.more;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.common.KeyBoardUtils;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.myview.MyAlertDialog;

/**
 * ClassName ： AssociatedActivity
 * 
 * @Description : 关联成长档案
 */

public class AssociatedActivity extends MyBaseActivity {
	LinearLayout llUserInfo;
	Button btn;
	TextView tvPwd;
	TextView tvUserName;
	EditText etNamed;

	ChildMobileService cms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.associated_activity);
		llUserInfo = (LinearLayout) findViewById(R.id.associated_activity_info_ll);
		etNamed = (EditText) findViewById(R.id.associated_activity_named_et);
		tvPwd = (TextView) findViewById(R.id.associated_activity_info_pwd_tv);
		tvUserName = (TextView) findViewById(R.id.associated_activity_info_user_name_tv);
		btn = (Button) findViewById(R.id.associated_activity_named_btn);
		cms = new ChildMobileService(eventHandler);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces and newlines are stripped, so input made only of whitespace counts as
				// empty and shows the hint toast instead.
				String named = etNamed.getText().toString()
						.replace(" ", "").replace("\n", "");
				if (named.length() > 0) {

					try {
						// The typed name is only checked for being non-empty, and the request
						// sends the current child id from BaseApplication. The keyboard is closed
						// only if the call is issued without throwing.
						cms.GetClassAlbumListByStudentAsync(BaseApplication.CurrentChildId);
						KeyBoardUtils.closeKeybord(etNamed, AssociatedActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					BaseApplication.showResIdMsgToast(R.string.string_write_named1);
				}
			}
		});
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Created in the start callback and shared with the finish and exception callbacks, which
		// dismiss it.
		ProgressDialog dialog;
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {
			dialog = new ProgressDialog(AssociatedActivity.this);
			dialog.setMessage(getResources().getString(
					R.string.string_named_create_user));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		public void Wsdl2CodeFinished(final String methodName, Object Data) {
			if (methodName.equals("")) {

			}
			// Runs for whichever method finished: it reveals the user info and closes the progress
			// dialog before showing the alert.
			llUserInfo.setVisibility(View.VISIBLE);
			dialog.dismiss();
			new MyAlertDialog().showAlertDialog(
					AssociatedActivity.this,
					getResources().getString(
							R.string.string_hint),
					getResources()
							.getString(
									R.string.string_named_create_user_send),
					getResources()
							.getString(
									R.string.string_determine),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// An smsto: URI with no number opens the SMS compose screen with no
							// recipient, and the sms_body extra pre-fills its text.
							Uri smsToUri = Uri.parse("smsto:");
							Intent mIntent = new Intent(
									Intent.ACTION_SENDTO,
									smsToUri);
							mIntent.putExtra("sms_body",
									"The SMS text");
							// 设置短信内容
							// 跳转到发短信的页面
							startActivity(mIntent);
						}

					}).show();

		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {

			isError = true;
			// The null check covers a failure reported before the start callback created a dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {

			// Clearing the flag keeps a later successful request from showing a stale error toast.
			if (isError) {
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};

}
