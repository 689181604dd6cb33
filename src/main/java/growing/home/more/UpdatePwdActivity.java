/*
 * Changes the user's password: the three input fields are checked locally, then
 * ChildMobileService.UpdatePasswordAsync is called and eventHandler handles the reply. If the
 * Intent extra UpdateWpd is 1, a successful change goes on to UpdateStudentActivity, carrying
 * StudentID and Phone. Otherwise the screen returns RESULT_OK to its caller. When the follow-on
 * screen returns, this one also finishes with RESULT_OK.
 */
package growing.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.login.UpdateStudentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePwdActivity extends MyBaseActivity {

	ChildMobileService cms;
	EditText etOld;
	EditText etNew;
	EditText etConfirm;
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd_activity);
		etOld = (EditText)this.findViewById(R.id.update_pwd_activity_old_ed);
		etNew = (EditText)this.findViewById(R.id.update_pwd_activity_new_ed);
		etConfirm = (EditText)this.findViewById(R.id.update_pwd_activity_new_consistent_ed);
		btn = (Button)this.findViewById(R.id.update_pwd_activity_confirm_btn);
		Intent intent = getIntent();
		// Callers that omit the extra get 0, which takes the plain RESULT_OK path after success.
		UpdateWpd = intent.getIntExtra("UpdateWpd", 0);
		StudentID = intent.getStringExtra("StudentID");
		Phone = intent.getStringExtra("Phone");
		
		btn.setOnClickListener(listener);
		// The service reports back through eventHandler, which is already initialised as a field
		// by the time onCreate runs.
		cms = new ChildMobileService(eventHandler);
	}
	
	int UpdateWpd = 0;
	String StudentID = "";
	String Phone="";
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Checks run in order and only the first failure is shown. Only the new password has
			// the 6 to 16 character limit (after trim), so "abc12" is rejected for length. The old
			// password only has to be non-empty and free of special characters.
			String old = etOld.getText().toString().trim();
			String newPwd = etNew.getText().toString().trim();
			String confirmPwd = etConfirm.getText().toString().trim();
			if (old.isEmpty()) {
				BaseApplication.showResIdMsgToast(R.string.string_write_pwd);
			} else if (newPwd.isEmpty()) {
				BaseApplication.showResIdMsgToast(R.string.string_new_pwd_total);
			} else if (newPwd.length() < 6 || newPwd.length() > 16) {
				BaseApplication.showResIdMsgToast(R.string.string_pwd_length);
			} else if (!newPwd.equals(confirmPwd)) {
				BaseApplication.showResIdMsgToast(R.string.string_pwd_consistent);
			} else if (isSpecialCharacters(old)) {
				BaseApplication.showResIdMsgToast(R.string.string__pwd_error);
			} else if (isSpecialCharacters(newPwd)) {
				BaseApplication.showResIdMsgToast(R.string.string__pwd_error);
			} else {
				// Exceptions from starting the call are only printed; the outcome otherwise
				// arrives through eventHandler.
				try {
					cms.UpdatePasswordAsync(BaseApplication.CurrentUserId, old, newPwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Returns true if any one character from the class appears anywhere, covering ASCII and
	 * full-width punctuation. "abc!123" matches; "abc_123" does not, because underscore is not in
	 * the class.
	 */
	private boolean isSpecialCharacters(String password) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);
		return m.find();
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set when the request fails and cleared in Wsdl2CodeEndedRequest, so each failed request
		// shows one network toast.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			if (methodName.equals("UpdatePassword")) {
				if (Data != null) {
					// Success is detected by comparing the server's string with a localized
					// resource. Any other non-null reply is shown as a toast, and a null reply is
					// ignored.
					if (Data.equals(getResources().getString(R.string.string_update_successful))) {
						if (UpdateWpd == 1) {
							Intent intent = new Intent(UpdatePwdActivity.this,
									UpdateStudentActivity.class);
							intent.putExtra("StudentID", StudentID);
							intent.putExtra("Phone", Phone);
							Log.d("StudentID", "UpdatePwdActivity=StudentID:" + StudentID);
							startActivityForResult(intent, 111);
						} else {
							setResult(RESULT_OK);
							finish();
						}
					} else {
						BaseApplication.showStringMsgToast(Data.toString());
					}
				}
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			if (isError) {
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};

	/**
	 * Finishes with RESULT_OK whatever request code or result comes back, so the original caller
	 * still treats the password as changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(RESULT_OK);
		finish();
	};
}
