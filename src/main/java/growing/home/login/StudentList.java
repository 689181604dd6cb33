/*
 * Shows the students tied to a phone number in a pull-to-refresh list and opens an edit screen for
 * a tapped student. The phone comes from the launching intent, and ChildMobileService fetches the
 * students on create and on every pull. Results come back through eventHandler, which copies them
 * into studentList, the same collection the adapter displays. A tapped row starts
 * UpdateStudentActivity for a result, and a RESULT_OK from there is passed back as this screen
 * closes.
 */
package growing.home.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovio.BaseApplication;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import growing.home.adapter.ChildListAdapter;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.UserStudentModel;
import growing.home.data.VectorUserStudentModel;

/**
 * @方法 获取当前绑定的账号下的学生列表
 *
 */
public class StudentList extends Activity
{
	PullToRefreshListView list;
	ChildMobileService cms;
	ChildListAdapter adapter;
	VectorUserStudentModel studentList;
	// 通知下拉刷新的时间日期
	long lastUpdateTime = System.currentTimeMillis();

	String Phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_student_list);

		list = (PullToRefreshListView) findViewById(R.id.student_list_lv);
		// eventHandler is an instance field initialized at construction, so it is already set here
		// even though it is declared further down.
		cms = new ChildMobileService(eventHandler);
		Phone = this.getIntent().getStringExtra("Phone");

		list.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
		{
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
			{
				// The label is computed before the timestamp changes, so it reports the time
				// elapsed since the last reset.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
				// 更新一下时间
				if(state == PullToRefreshBase.State.RESET)
				{
					// Only the RESET state moves the mark, so every intermediate pull state
					// measures from the same earlier time.
					lastUpdateTime = System.currentTimeMillis();
				}
			}
		});

		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				try
				{
					cms.GetStudentByPhoneAsync(Phone);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {  
            	// The item is fetched from the adapter view by position rather than by indexing
            	// studentList directly.
            	UserStudentModel model = (UserStudentModel) parent.getItemAtPosition(position);
            	
            	Intent intent = new Intent(StudentList.this, UpdateStudentActivity.class); 
            	intent.putExtra("StudentID", model.studentId); 
            	intent.putExtra("UserID", model.userId); 
            	// onActivityResult only acts on request code 122 with a RESULT_OK answer.
            	startActivityForResult(intent, 122);
            }  
        });
		
		// The adapter receives this exact collection. Later loads clear and refill it in place, so
		// assigning a new collection here would leave the adapter showing a stale list.
		studentList = new VectorUserStudentModel();
		adapter = new ChildListAdapter(StudentList.this, studentList);
		list.setAdapter(adapter);

		try
		{
			Log.d("StudentID", "StudentList==Phone:" + Phone);
			// Initial load, without any pull. Rows appear only when the GetStudentByPhone result
			// reaches eventHandler.
			cms.GetStudentByPhoneAsync(Phone);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// When the edit screen reports RESULT_OK, this screen answers RESULT_OK and closes.
		if(requestCode == 122 && resultCode == RESULT_OK)
		{
			this.setResult(RESULT_OK);
			finish();
		}
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents()
	{
		ProgressDialog dialog;
		// Set by a failed request and cleared after its single error toast in
		// Wsdl2CodeEndedRequest.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest()
		{
			dialog = new ProgressDialog(StudentList.this);
			dialog.setMessage("正在加载......");
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex)
		{
			isError = true;
			if(dialog != null)
			{
				dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data)
		{
			if(methodName.equals("GetStudentByPhone"))
			{
				// A null result leaves the rows already shown unchanged.
				if(Data != null)
				{
					// This local shadows the list view field only inside this block;
					// Wsdl2CodeEndedRequest still uses the field.
					VectorUserStudentModel list = (VectorUserStudentModel) Data;
					studentList.clear();
					studentList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

			if(dialog != null)
			{
				dialog.dismiss();
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest()
		{
			if(isError)
			{
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
			if(list != null)
			{
				// Stops the pull-to-refresh indicator when the request ends, whether a pull or
				// onCreate started it.
				list.onRefreshComplete();
			}
		}
	};

}
