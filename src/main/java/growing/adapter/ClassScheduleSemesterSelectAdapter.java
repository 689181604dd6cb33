/*
 * Shows semesters in a list, one row per CourseSemesterListModel with its class and semester names
 * joined. The row whose index was last passed to setSelect is tinted. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.CourseSemesterListModel;

import java.util.ArrayList;

public class ClassScheduleSemesterSelectAdapter extends BaseAdapter {

    private ArrayList<CourseSemesterListModel> semesterList;
    private Context context;

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setSelect is called.
     */
    private int isSelect;

    class ViewHolder {
        TextView semesterText;
    }

    public ClassScheduleSemesterSelectAdapter(ArrayList<CourseSemesterListModel> semesterList, Context context) {
        this.semesterList = semesterList;
        this.context = context;
    }

    /**
     * Stores the index and redraws at once; an index outside the list leaves every row
     * unhighlighted.
     */
    public void setSelect(int postion) {
        isSelect = postion;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list given to the constructor instead of replacing it, so the caller
     * holding that list sees the same contents.
     */
    public void addModel(ArrayList<CourseSemesterListModel> list) {
        semesterList.clear();
        semesterList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return semesterList.size();
    }

    @Override
    public Object getItem(int i) {
        return semesterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_class_schedule_semester_select, null);
            holder = new ViewHolder();
            holder.semesterText = view.findViewById(R.id.id_semester_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The two names are joined with no separator between them.
        holder.semesterText.setText(semesterList.get(position).getClassName() + semesterList.get(position).getSemesterName());
        if (isSelect == position) {
            // Both branches set a color because a recycled view may still carry another row's
            // highlight.
            holder.semesterText.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            holder.semesterText.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }
}
