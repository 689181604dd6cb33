/*
 * Shows one row per course entry with the course name and, when the course has courseware, a
 * courseware label. The label's background tells whether that courseware is shared, recorded and
 * has a record id. Rows are recycled through a holder kept in the view tag.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.CourseList;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter{
    private ArrayList<CourseList> courseList;
    private Context context;

    public CourseListAdapter(ArrayList<CourseList> courseList, Context context) {
	this.courseList = courseList;
	this.context = context;
    }

    @Override
    public int getCount() {
	// Reads the list directly, so the constructor must be given a non-null list.
	return courseList.size();
    }

    @Override
    public Object getItem(int position) {
	return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
	ViewHodler hodler;
	if (converView == null) {
	    converView = View.inflate(context,
		    R.layout.activity_course_text_item, null);
	    hodler = new ViewHodler();
	    hodler.courseText = (TextView) converView
		    .findViewById(R.id.id_Course_Title);
	    hodler.coursewareText = (TextView) converView
		    .findViewById(R.id.id_courseware);
	    converView.setTag(hodler);
	} else {
	    hodler = (ViewHodler) converView.getTag();
	}
	String coursetime = courseList.get(position).getCourseName();
	String courseRecordId = courseList.get(position).getCourseRecordId();
	//是否分享0：不是1：是
	int isShare = courseList.get(position).getIsShare();
	//是否有课程记录0：没有1：是
	int isCourseRecord = courseList.get(position).getIsCourseRecord();
	//是否有课件 0：没有1：是
	int isCourseware = courseList.get(position).getIsCourseware();
	// A non-empty name is shown grey when it equals the no-course placeholder text and dark
	// otherwise, and a missing name clears the text and resets it to dark. Both colors are set on
	// every bind so a recycled row never keeps the previous row's color.
	if(coursetime !=null && !coursetime.isEmpty()){
	    hodler.courseText.setText(coursetime);
	    
	    if (courseList.get(position).getCourseName().equals("未安排课程")) {
		hodler.courseText.setTextColor(Color.parseColor("#cccccc"));
	    }else{
		hodler.courseText.setTextColor(Color.parseColor("#333333"));
	    }
	}else{
	    hodler.courseText.setText("");
	    hodler.courseText.setTextColor(Color.parseColor("#333333"));
	}
	
	// The label appears only when isCourseware is nonzero. The normal background needs isShare and
	// isCourseRecord both nonzero and a non-empty record id, and every other combination uses the
	// gray shape; for example, a shared, recorded course with an empty id is gray.
	if(isCourseware !=0){
	    hodler.coursewareText.setVisibility(View.VISIBLE);
	    if (isShare !=0 && isCourseRecord !=0 ) {
		if (courseRecordId !=null && !courseRecordId.isEmpty()) {
		    hodler.coursewareText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.course_courseware_shape));
		}else {
		    hodler.coursewareText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.course_courseware_shape_gray));
		}
	    }else {
		hodler.coursewareText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.course_courseware_shape_gray));
	    }
	 
	}else {
	    hodler.coursewareText.setVisibility(View.GONE);
	}
	
	
	return converView;
    }

    class ViewHodler {
	TextView courseText;
	TextView coursewareText;
    }

}
