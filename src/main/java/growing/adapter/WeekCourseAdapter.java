/*
 * Lists a weekly timetable, one row per entry, labelled with its week name followed by its AM_PM
 * value. Each row holds a nested list of that entry's courses. Tapping a course opens its details
 * screen, but only when the course has a record, sharing is allowed and the record id is
 * non-empty.
 */
package growing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.CourseList;
import growing.home.data.CourseRecordDetailModel;
import growing.model.CourseTableModel;
import growing.more.CourseDetailsActivity;
import growing.myview.MyListView;

import java.util.ArrayList;

public class WeekCourseAdapter extends BaseAdapter {

	class ViewHodler {
		TextView textWeekTime;

		MyListView courseList;
	}

	private ArrayList<CourseTableModel> courseTableList;

	private ArrayList<CourseList> courseNameList;

	private Context context;

	private CourseRecordDetailModel courseRecordDetailModel;
	
	private Activity activity;

	public WeekCourseAdapter(ArrayList<CourseTableModel> courseTableList,
			Context context,Activity activity) {
		this.courseTableList = courseTableList;
		this.context = context;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		// There is no null check here, so courseTableList must be non-null.
		return courseTableList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseTableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_coursetable_item, null);
			hodler = new ViewHodler();
			hodler.textWeekTime = (TextView) convertView
					.findViewById(R.id.id_week_time);
			hodler.courseList = (MyListView) convertView
					.findViewById(R.id.id_course_list);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.textWeekTime.setText(courseTableList.get(position).getWeekName()
				+ courseTableList.get(position).getAM_PM());
		// 创建课程表列表Adapter
		courseNameList = courseTableList.get(position).getCourseList();
		// A new CourseListAdapter and click listener are set on each bind, so a recycled row does
		// not keep the previous row's courses.
		hodler.courseList.setAdapter(new CourseListAdapter(courseNameList,
				context));

		// 课程表点击事件
		hodler.courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 课程表实体
				CourseList courseModel = (CourseList) parent.getItemAtPosition(position);
				getInitDatas(courseModel.getCourseRecordId(), courseModel.getIsShare(),
						courseModel.getIsCourseRecord());
			}
		});
		return convertView;
	}

	// 成长记录详情
	// 课程记录id，
	// 分享 isShare  1:可分享
	// 是否生成记录 isCourseRecord  1:已生成记录
	private void getInitDatas(String courseRecordId, int isShare,int isCourseRecord) {
		//如果课程生成了记录，并且家长被允许分享
		if (isCourseRecord == 1) {
			if (isShare == 1) {
				if (courseRecordId != null && !courseRecordId.isEmpty()) {
					// 课程ID
					Intent intent = new Intent(context,CourseDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("courseId",courseRecordId);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
				}
			}
		}
	}
}
