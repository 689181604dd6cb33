/*
 * Feeds a list view with notice rows, each showing the date, class name, content and sender of one
 * ClassNoticeModel from the list passed at construction. A row is inflated once and its four text
 * views are cached in a ViewHolder kept as the view's tag, so a recycled row reuses that holder
 * instead of looking the views up again.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.ClassNoticeModel;

import java.util.ArrayList;

public class ClassNoticeAdapter extends BaseAdapter {

    Context mContext;

    ArrayList<ClassNoticeModel> classNoticeModelList;
    public ClassNoticeAdapter(Context context,ArrayList<ClassNoticeModel> classNoticeModels) {
        mContext = context;
        classNoticeModelList = classNoticeModels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return classNoticeModelList == null ? 0 : classNoticeModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return classNoticeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false gives the row its layout params while leaving
            // the list view to add it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_notice_activity_item, parent, false);
            holder.tvDate = (TextView) convertView.findViewById(R.id.class_notice_activity_item_date_tv);
            holder.tvClassName = (TextView) convertView.findViewById(R.id.class_notice_activity_item_class_tv);
            holder.tvContent = (TextView) convertView.findViewById(R.id.class_notice_activity_item_info_tv);
            holder.tvTeacherName = (TextView) convertView.findViewById(R.id.class_notice_activity_item_teacher_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassNoticeModel classNoticeModel = classNoticeModelList.get(position);
        // Every 'T' in the date text becomes two spaces, so an ISO-style timestamp reads as a date
        // followed by a time.
        holder.tvDate.setText(classNoticeModel.getAddDate().replace("T","  "));
        holder.tvClassName.setText(classNoticeModel.getClassName());
        holder.tvContent.setText(classNoticeModel.getContent());
        holder.tvTeacherName.setText(classNoticeModel.getSenderName());
        return convertView;
    }

    class ViewHolder {
        TextView tvDate;
        TextView tvClassName;
        TextView tvContent;
        TextView tvTeacherName;
    }

}
