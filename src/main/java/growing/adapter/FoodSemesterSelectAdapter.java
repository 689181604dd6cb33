/*
 * Shows the semesters available for a student, each row reading the class name followed by the
 * semester name, and shades the row at the selected index. setAddStudnetList replaces the rows and
 * refreshes the view. getSelectSemester stores the selected index, returns nothing and does not
 * refresh. The index starts at 0, so the first row is shaded until it is set.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.StudentSemesterModel;

import java.util.ArrayList;

public class FoodSemesterSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StudentSemesterModel> studentList;
    private int selectSemester;

    public void getSelectSemester(int index) {
        this.selectSemester = index;
    }

    public FoodSemesterSelectAdapter(Context context) {
        super();
        this.context = context;
        this.studentList = new ArrayList<>();
    }

    /**
     * Copies the given entries into the adapter's own list after clearing it, so later changes to
     * the caller's list do not affect the rows.
     */
    public void setAddStudnetList(ArrayList<StudentSemesterModel> studentList) {
        this.studentList.clear();
        this.studentList.addAll(studentList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return studentList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_class_schedule_semester_select, null);
            vh = new ViewHolder();
            vh.semesterText = (TextView) convertView.findViewById(R.id.id_semester_select);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.semesterText.setText(studentList.get(position).getClassName()+studentList.get(position).getSemesterName());
        // Every row gets a background in one branch or the other, so a recycled view never keeps
        // the shading from its previous position.
        if (selectSemester == position) {
            vh.semesterText.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }else {
            vh.semesterText.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView semesterText;
    }
}
