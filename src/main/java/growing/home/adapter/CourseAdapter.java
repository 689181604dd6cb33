/*
 * Shows course entries as rows with cover image, courseware name, subject, grade and class date.
 * Rows are inflated once and reused through ViewHolder tags, and each getView call rebinds all
 * five views from the model at that position.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.data.CourseListModel;
import growing.home.data.VectorCourseListModel;
import growing.home.image.EjiangImageLoader;

public class CourseAdapter extends BaseAdapter {
	
	Context mContext;
	/**
	 * Held by reference, not copied; a null list gives zero rows through getCount.
	 */
	VectorCourseListModel list;
	public CourseAdapter(VectorCourseListModel iList, Context iContext) {
		super();
		this.list = iList;
		this.mContext = iContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_activity_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.course_activity_item_course_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_activity_item_course_name_tv);
			holder.tvType = (TextView) convertView.findViewById(R.id.course_activity_item_course_type_tv);
			holder.tvGrade = (TextView) convertView.findViewById(R.id.course_activity_item_course_grade_tv);
			holder.tvDate = (TextView) convertView.findViewById(R.id.course_activity_item_course_date_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CourseListModel model = list.get(position);
		//封面
		if(model.themePath != null && model.themePath.length() > 0)
		{
			// Uses the shared loader returned by getInstance instead of creating one per row.
			EjiangImageLoader.getInstance().displayImage(model.themePath, holder.img);
		}else{
			holder.img.setImageResource(R.drawable.course_defult);
		}
		//课件名称
		holder.tvName.setText(model.coursewareName);
		//课程类型
		holder.tvType.setText(model.subjectName);
		//年级
		holder.tvGrade.setText(model.gradeName);
		//上课日期
		holder.tvDate.setText(model.courseDate.replace("T", " "));
		return convertView;
	}
	
	/**
	 * Cached views of one row, stored as that row's tag and fetched again on reuse.
	 */
	class ViewHolder{
		ImageView img;	//课程封面图
		TextView  tvName; //课程名称
		TextView  tvType; //课程类型
		TextView  tvGrade; //上课年级
		TextView  tvDate; //上课日期
	}

}
