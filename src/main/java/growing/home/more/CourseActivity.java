/*
 * Lists the child's courses, showing the SQLite cache straight away and then refreshing it from
 * the web service. When a message with what 1 brings a StudentSemesterModel, the semester start
 * and end dates are sent to GetCourseListForStudent. eventHandler puts the reply into the same
 * courseList the adapter holds, refreshes the list and rewrites the cache. Tapping a row opens
 * CourseInfoActivity with that row's courseware and course record ids.
 */
package growing.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovio.BaseApplication;
import com.norrovio.MyClassBaseActivity;
import com.norrovio.R;

import growing.home.adapter.CourseAdapter;
import growing.home.data.ChildMobileService;
import growing.home.data.CourseListModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.StudentSemesterModel;
import growing.home.data.VectorCourseListModel;
import growing.myview.MyEmptyView;
import growing.home.sqlite.CourseSqliteDAL;

public class CourseActivity extends MyClassBaseActivity {

	ListView lvCourse;
	CourseAdapter adapter;
	ChildMobileService cms;
	StudentSemesterModel model;
	VectorCourseListModel courseList;
	CourseSqliteDAL dal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		lvCourse = (ListView) findViewById(R.id.course_activity_list);
		lvCourse.setEmptyView(new MyEmptyView(
				CourseActivity.this, null).setEmptyTitle("暂无课程"));
		cms = new ChildMobileService(eventHandler);
		spWeek.setVisibility(View.GONE);
		courseList = new VectorCourseListModel();
		dal = new CourseSqliteDAL(this);
		// Fills courseList from the cache before the adapter wraps that same instance. Later
		// in-place changes plus notifyDataSetChanged then update the view.
		loadData();
		adapter = new CourseAdapter(courseList, CourseActivity.this);
		lvCourse.setAdapter(adapter);
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					model = (StudentSemesterModel) msg.obj;
					// The dates are passed as strings with their "T" separator turned into a
					// space.
					loadCourse( model.startDate
							.replace("T", " "),model.endDate
							.replace("T", " "));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CourseListModel model = (CourseListModel) parent.getItemAtPosition(position);
				Intent intent=new Intent(CourseActivity.this,CourseInfoActivity.class);
				intent.putExtra("FLAG_COURSE_ID", model.coursewareId);
				intent.putExtra("FLAG_COURSE_RECORD_ID", model.courseRecordId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs asynchronously; the reply arrives in eventHandler, and an exception here is only
	 * printed.
	 */
	private void loadCourse(String iBeginDate, String iEndDate) {
		try {
			cms.GetCourseListForStudentAsync(BaseApplication.CurrentChildId,
					iBeginDate, iEndDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地加载课程列表
	 */
	private void loadData(){
		courseList.addAll(dal.getCourseList());
	}


	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set by any failed call and reported once, as a toast, when the request ends.
		Boolean isError=false;
		// 开始调用webservice
		public void Wsdl2CodeStartedRequest() {
			
		}

		// 发生错误
		public void Wsdl2CodeFinishedWithException(final Exception ex) {
			isError=true;
		}

		// 完成调用webservice
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			if (methodName.equals("GetCourseListForStudent")) {
				if(Data!=null){
					VectorCourseListModel list=(VectorCourseListModel) Data;
					// The list is cleared in place rather than replaced, because the adapter keeps
					// this instance; clearing also drops the cached rows so they are not listed
					// twice.
					courseList.clear();
					courseList.addAll(list);
					adapter.notifyDataSetChanged();
					// The cache is replaced by the new list; a null reply leaves both the list and
					// the cache as they were.
					dal.delCourseList();
					dal.addCourseList(courseList);
				}
			}

		}

		public void Wsdl2CodeEndedRequest() {
			if(isError){
				isError=false;
				BaseApplication.showErrorNetworkToast();
			}
		}

	};
}
