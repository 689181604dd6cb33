/*
 * Lists teaching weeks, each row showing the week name with a colon and its start-to-end date
 * range. The selected week is marked with a colored name, colored dates and a visible check icon.
 * The selected index is held here and read while rows are bound. addModel swaps the data in place
 * and triggers a redraw, and setTimeFromat builds the date text for one row.
 */
package growing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.DateUtil;
import growing.model.CourseWeekListModel;

import java.util.ArrayList;
import java.util.Date;

public class ClassScheduleWeekSelectAdapter extends BaseAdapter {

    private ArrayList<CourseWeekListModel> listItemWeek;
    /**
     * Starts at 0, so the first week is marked until another index is set.
     */
    private int selectedPosition = 0;
    private Context context;

    /**
     * Only stores the index; rows pick it up the next time the list is redrawn, for example after
     * addModel.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ClassScheduleWeekSelectAdapter(ArrayList<CourseWeekListModel> listItemWeek, Context context) {
        this.listItemWeek = listItemWeek;
        this.context = context;
    }

    /**
     * Refills the constructor's list in place, so a caller holding that list sees the new weeks
     * too.
     */
    public void addModel(ArrayList<CourseWeekListModel> list) {
        listItemWeek.clear();
        listItemWeek.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return listItemWeek.size();
    }

    @Override
    public Object getItem(int i) {
        return listItemWeek.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHodler hodler = null;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_class_schedule_weeklist_item, null);
            hodler = new ViewHodler();
            hodler.textWeek = view.findViewById(R.id.id_week);
            hodler.textTime = view.findViewById(R.id.id_times);
            hodler.icon = view.findViewById(R.id.id_select_listitem);
            view.setTag(hodler);
        }else{
            hodler = (ViewHodler) view.getTag();
        }
        hodler.textWeek.setText(listItemWeek.get(position).getWeekName()+" :");
        setTimeFromat(position, hodler.textTime);
        // Both the selected and unselected branches set colors and icon visibility because a
        // recycled row may come from the other state.
        if (selectedPosition == position) {
            hodler.textWeek.setTextColor(0xff84b84e);
            hodler.textTime.setTextColor(0xff84b84e);
            hodler.icon.setVisibility(View.VISIBLE);
        } else {
            hodler.textWeek.setTextColor(0xff000000);
            hodler.textTime.setTextColor(0xff000000);
            hodler.icon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Each non-empty date is parsed and reformatted through DateUtil with the same yyyy-MM-dd
     * pattern. A null or empty date is left as it is, so with a null end date the text ends in
     * 'null' after the dash.
     */
    private void setTimeFromat(int position, TextView textStartTime) {
        String startTime = listItemWeek.get(position).getStartDate();
        String endTime = listItemWeek.get(position).getEndDate();

        if (startTime != null && !startTime.isEmpty()) {
            Date local = DateUtil.stringtoDate(startTime, "yyyy-MM-dd");
            startTime = DateUtil.dateToString(local, "yyyy-MM-dd");
        }

        if (endTime != null && !endTime.isEmpty()) {
            Date local = DateUtil.stringtoDate(endTime, "yyyy-MM-dd");
            endTime = DateUtil.dateToString(local, "yyyy-MM-dd");
        }
        textStartTime.setText(startTime + "-" + endTime);
    }

    class ViewHodler {
        TextView textWeek;
        TextView textTime;
        ImageView icon;
    }
}
