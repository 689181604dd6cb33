/*
 * Lists class notices from a VectorClassNoticeModel, one row each with date, class name, content
 * and sender name. Each row is inflated once and its four text views are cached in a ViewHolder
 * tag. Every bind overwrites all four, so recycled rows never show stale text.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.data.ClassNoticeModel;
import growing.home.data.VectorClassNoticeModel;

public class ClassNoticeAdapter extends BaseAdapter {
	Context mContext;
	VectorClassNoticeModel list;

	public ClassNoticeAdapter(Context iContext, VectorClassNoticeModel iList) {
		mContext = iContext;
		list = iList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView assume the list is present.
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates against the parent without attaching, so the row's layout parameters
			// resolve against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.class_notice_activity_item, parent, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.class_notice_activity_item_date_tv);
			holder.tvClassName = (TextView) convertView.findViewById(R.id.class_notice_activity_item_class_tv);
			holder.tvContent = (TextView) convertView.findViewById(R.id.class_notice_activity_item_info_tv);
			holder.tvTeacherName = (TextView) convertView.findViewById(R.id.class_notice_activity_item_teacher_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassNoticeModel model = list.get(position);
		// Replaces the "T" separator in addDate with two spaces so the date and time read apart. A
		// null addDate throws here.
		holder.tvDate.setText(model.addDate.replace("T", "  "));
		// classNameField is bound as is. A null value leaves the view empty.
		holder.tvClassName.setText(model.classNameField);
		holder.tvContent.setText(model.content);
		holder.tvTeacherName.setText(model.senderName);
		return convertView;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvClassName;
		TextView tvTeacherName;
		TextView tvContent;

	}

}
