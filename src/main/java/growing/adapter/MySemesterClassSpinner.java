/*
 * Supplies a spinner with class-semester entries taken from a caller-supplied list. Each entry is
 * shown as one text line, with the class name joined directly to the semester name. The list is
 * kept by reference, not copied, so the caller's changes to it are what this adapter reads.
 */
package growing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.StudentSemesterModel;

import java.util.ArrayList;

public class MySemesterClassSpinner extends BaseAdapter {

    Context mContext;
    /**
     * Layout inflated for each new entry; it must contain a TextView with id my_spinner_tv.
     */
    int mResourceId;
    /***
     * 用于保存所有学生信息
     */
    private ArrayList<StudentSemesterModel> studentList;
    private int icon;

    public MySemesterClassSpinner(Context context, int textViewResourceId, ArrayList<StudentSemesterModel> objects) {
        mContext = context;
        mResourceId = textViewResourceId;
        studentList = objects;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodel hodel;
        if (convertView == null) {
            convertView = View.inflate(mContext, mResourceId, null);
            // The background selector is applied only on first inflation, and recycled views keep
            // it. setBackground needs a newer API level, which is why the lint check is
            // suppressed.
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.selector_spinner_ll));

            hodel = new ViewHodel();
            hodel.tvName = (TextView) convertView.findViewById(R.id.my_spinner_tv);
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }
        // There is no separator between the two names: class "Class A" with semester "Term 1"
        // shows as "Class ATerm 1".
        hodel.tvName.setText(studentList.get(position).getClassName() + studentList.get(position).getSemesterName());
        return convertView;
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

    class ViewHodel {
        TextView tvName;
    }

}
