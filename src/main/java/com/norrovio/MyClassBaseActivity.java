/*
 * Gives class screens an action bar with a return button and a semester spinner, filled first from
 * the local database and then replaced by a web-service result. When the service answers, the list
 * is swapped in, the semester whose dates include today is selected, and the local copy is
 * rewritten. Choosing a semester posts it to the public handler as a what=1 message. Network
 * errors are recorded in the callback and reported once when the request ends.
 */
package com.norrovio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;

import growing.home.adapter.MySemesterClassSpinner;
import growing.common.DateUtil;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.StudentSemesterModel;
import growing.home.data.VectorStudentSemesterModel;
import growing.home.sqlite.UserInfoSqliteDAL;
import growing.common.swipeback.BaseActivity;

public class MyClassBaseActivity extends BaseActivity {

	Spinner spClass;
	public Spinner spWeek;
	VectorStudentSemesterModel semesterList;
	MySemesterClassSpinner adapter;
	ChildMobileService cms;
	UserInfoSqliteDAL dal;
	public Handler handler;
	/**
	 * Public fields here are meant to be read or assigned from outside this class.
	 */
	public StudentSemesterModel selectSemester;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_semester_calss_return);
		View view = getSupportActionBar().getCustomView();
		spClass = (Spinner) view.findViewById(R.id.actionbar_calss_return_class_menu_sp);
		semesterList = new VectorStudentSemesterModel();
		dal = new UserInfoSqliteDAL(this);
		// Cached semesters are loaded before the adapter is built, so the spinner has entries
		// before the network call returns.
		loadData();
		adapter = new MySemesterClassSpinner(this, R.layout.my_spinner_style,  semesterList);	 
		adapter.setDropDownViewResource(R.layout.home_activity_child_item_menu);
		spClass.setAdapter(adapter);
		
		LinearLayout llReturn = (LinearLayout) view.findViewById(R.id.actionbar_calss_return_actionbar_ll);
		llReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyClassBaseActivity.this.finish();
			}
		});
		spWeek = (Spinner) findViewById(R.id.actionbar_calss_return_weeks_menu_sp);
		
		cms = new ChildMobileService(eventHandler);
		try {
			// Results come back through eventHandler, which must already be passed to
			// ChildMobileService when the call is made.
			cms.GetSemesterListByStudentAsync(BaseApplication.CurrentChildId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				StudentSemesterModel model = (StudentSemesterModel) parent.getItemAtPosition(position);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = model;
				// The selected StudentSemesterModel goes in msg.obj with what set to 1.
				handler.sendMessage(msg);	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}

	private void loadData() {
		semesterList.addAll(dal.getSemesterList());
	}
	
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents(){

		// Set when an exception is reported and cleared once the end-of-request callback has shown
		// the toast, so each failed request shows one toast.
		Boolean isError = false;
		@Override
		public void Wsdl2CodeStartedRequest() {
			
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			if(methodName.equals("GetSemesterListByStudent") && Data != null)
			{
				// The list backing the adapter is cleared and refilled in place, so
				// notifyDataSetChanged redraws the spinner from the new content.
				semesterList.clear();
				VectorStudentSemesterModel list = (VectorStudentSemesterModel) Data;
				semesterList.addAll(list);
				adapter.notifyDataSetChanged();
				for(int i= 0;i<list.size();i++)
				{
					StudentSemesterModel model = list.get(i);
					// Only semesters with non-empty start and end dates are checked; if several
					// include today, the last one in the list ends up selected.
					if(model.startDate!=null && model.endDate!=null & model.startDate.length()>0 && model.endDate.length()>0)
					{
						Boolean isCurrentSem = DateUtil.isTimeQuantum(model.startDate, model.endDate, DateUtil.getCurrDate("yyyy-MM-dd"));
						if(isCurrentSem){
							spClass.setSelection(i, true);
						}
					}
				}
				// The cache is replaced by deleting every saved semester and then adding the new
				// list, so it mirrors the latest response.
				dal.delSemester();
				dal.addSemester(semesterList);
			}
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			if(isError.equals(true))
			{
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
