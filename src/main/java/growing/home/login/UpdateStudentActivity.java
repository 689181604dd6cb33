/*
 * Loads one student by ID on create, fills editable fields with the result, and saves edits
 * through two chained service calls. The save button checks that four fields are filled, then
 * sends only the tvNamed text via UpdateRelationNameAsync. When that reply arrives,
 * Wsdl2CodeFinished builds an AddStudentModel from the current field text and calls
 * UpdateStudentInfoAsync. A non-null reply to that second call shows a success toast, sets
 * RESULT_OK and finishes. One eventHandler routes every reply by methodName.
 */
package growing.home.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.common.DateTimePickDialogUtil;
import growing.common.DateUtil;
import growing.common.KeyBoardUtils;
import growing.home.data.AddStudentModel;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.UserStudentModel;
import growing.home.image.EjiangImageLoader;

/**
 * 方法： 展示孩子信息
 *
 */
public class UpdateStudentActivity extends Activity 
{
	Button btn;
	EditText tvName;
	EditText tvNamed;
	EditText tvSex;
	EditText tvBrithday;
	ImageView imgHeader;
	ChildMobileService cms;
	String StudentId;
	String phone;
	
	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			// Tapping the birthday field opens a picker, and the save button runs validation. Any
			// other view falls to default and does nothing.
			switch (v.getId()) {
			case R.id.update_child_info_activity_item_brithday_tv:
				
				// Hides the soft keyboard from the name and sex fields before the picker dialog
				// appears.
				KeyBoardUtils.closeKeybord(tvName, UpdateStudentActivity.this);
				KeyBoardUtils.closeKeybord(tvSex, UpdateStudentActivity.this);
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(UpdateStudentActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(tvBrithday);
				break;
			case R.id.update_student_info_btn:
				
				try 
				{
					// Fields are checked in the order name, tvNamed, sex, birthday. Only the first
					// empty one is reported, and nothing is sent. Example: a filled name with an
					// empty tvNamed shows string_title_named and returns.
					if(tvName.getText().length() == 0)
					{
						BaseApplication.showResIdMsgToast(R.string.string_title_name);
						return;
					}
					if(tvNamed.getText().length() == 0)
					{
						BaseApplication.showResIdMsgToast(R.string.string_title_named);
						return;
					}
					if(tvSex.getText().length() == 0)
					{
						BaseApplication.showResIdMsgToast(R.string.string_title_sex);
						return;
					}
					if(tvBrithday.getText().length() == 0)
					{
						BaseApplication.showResIdMsgToast(R.string.string_title_brithday);
						return;
					}

					// The other fields are sent later, from the UpdateRelationName branch of
					// Wsdl2CodeFinished, so the second update starts only after this reply
					// arrives.
					cms.UpdateRelationNameAsync(BaseApplication.CurrentUserId, StudentId, tvNamed.getText().toString());
				
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents()
	{
		ProgressDialog dialog;
		// Raised by any failed call and cleared once its network toast is shown.
		Boolean isError= false;

		@Override
		public void Wsdl2CodeStartedRequest()
		{
			dialog = new ProgressDialog(UpdateStudentActivity.this);
			dialog.setMessage("正在加载......");
			dialog.setCanceledOnTouchOutside(false);
			// Shown at every request start and dismissed by either finish callback.
			dialog.show();
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex)
		{
			isError = true;
			if (dialog != null)
			{
				dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data)
		{
			if(methodName.equals("GetStudentById"))
			{
				if(Data != null)
				{
					
					UserStudentModel model = (UserStudentModel) Data;
					
					tvName.setText(model.studentName);
					tvNamed.setText(model.relationName);
					tvSex.setText(model.studentSex);
					// A value like yyyy-MM-ddT00:00:00 loses its midnight suffix and becomes
					// yyyy-MM-dd. A null or empty birthday falls back to today's date in that
					// format, and a save sends that date unless it is changed.
					if(model.birthday != null && model.birthday.length() > 0)
					{
						tvBrithday.setText(model.birthday.replace("T00:00:00", ""));
					}
					else
					{
						tvBrithday.setText(DateUtil.getCurrDate("yyyy-MM-dd"));
					}
					
					EjiangImageLoader loader = new EjiangImageLoader(model.studentHeader, imgHeader);
					loader.SetDisplayRoundImage(10);
					
				}
			}
			else if(methodName.equals("UpdateRelationName"))
			{
				// Built from the current field text rather than from the loaded model, so the
				// user's edits are what get saved. The tvNamed value already went out in the
				// previous call.
				AddStudentModel model = new AddStudentModel();
				model.birthday = tvBrithday.getText().toString();
				model.sex = tvSex.getText().toString();
				model.studentName = tvName.getText().toString();
				model.studentId = StudentId;
				
				try 
				{
					cms.UpdateStudentInfoAsync(model);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else if(methodName.equals("UpdateStudentInfo"))
			{
				// A null reply keeps the screen open with no toast.
				if(Data != null )
				{
					BaseApplication.showResIdMsgToast(R.string.string_update_successful);
					// StudentList closes itself only when it receives this RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest()
		{
			if (isError) 
			{
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_update_student);

		tvName = (EditText) findViewById(R.id.update_child_info_activity_item_name_tv);
		tvNamed = (EditText) findViewById(R.id.update_child_info_activity_item_named_tv);
		tvSex = (EditText) findViewById(R.id.update_child_info_activity_item_sex_tv);
		tvBrithday = (EditText) findViewById(R.id.update_child_info_activity_item_brithday_tv);
		imgHeader = (ImageView) findViewById(R.id.update_child_info_activity_header_img);
		btn = (Button) findViewById(R.id.update_student_info_btn);
		
		// eventHandler is initialized as a field before onCreate runs, so the service can use it
		// here.
		cms = new ChildMobileService(eventHandler);
		StudentId = this.getIntent().getStringExtra("StudentID");
		phone = this.getIntent().getStringExtra("Phone");
		
		Log.d("StudentID", "UpdateStudentActivity=StudentID:" + this.StudentId);
		Log.d("StudentID", "UpdateStudentActivity=UserID:" + BaseApplication.CurrentUserId);
		
		tvBrithday.setOnClickListener(listener);
		btn.setOnClickListener(listener);
		
		try 
		{
			// The reply fills the fields through the GetStudentById branch of Wsdl2CodeFinished.
			cms.GetStudentByIdAsync(phone, StudentId);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
	}
}
