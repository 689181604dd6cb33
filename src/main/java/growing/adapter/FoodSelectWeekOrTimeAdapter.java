/*
 * Lists course weeks as rows showing a week name and a date range, and marks one row as selected
 * with a highlight color and a visible check icon. The selected index starts at 0 and changes only
 * through setSelectedPosition. That method does not refresh the list, so the caller must trigger a
 * redraw before the new highlight appears. The list passed to the constructor is used directly,
 * not copied.
 */
package growing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.CourseWeekListModel;

import java.util.ArrayList;

public class FoodSelectWeekOrTimeAdapter extends BaseAdapter {
    private ArrayList<CourseWeekListModel> listItemWeek;
    private Context context;
    private int selectedPosition = 0;//当前的选中项

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public FoodSelectWeekOrTimeAdapter(ArrayList<CourseWeekListModel> listItemWeek, Context context) {
        super();
        this.listItemWeek = listItemWeek;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listItemWeek.size();
    }

    @Override
    public Object getItem(int position) {
        return listItemWeek.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_class_schedule_weeklist_item, null);
            vh = new ViewHodler();
            vh.textWeek = (TextView) convertView.findViewById(R.id.id_week);
            vh.textTime = (TextView) convertView.findViewById(R.id.id_times);
            vh.icon = (ImageView) convertView.findViewById(R.id.id_select_listitem);
            convertView.setTag(vh);
        } else {
            vh= (ViewHodler)convertView.getTag();
        }
        // Each row's week name gets a trailing colon, and setTimeFromat then fills in the date
        // range.
        vh.textWeek.setText(listItemWeek.get(position).getWeekName() + " :");
        setTimeFromat(position,vh.textTime);
        // Both branches set the colors and the icon visibility, because a recycled row may still
        // carry the selected styling of an earlier position.
        if (selectedPosition == position) {
            vh.textWeek.setTextColor(0xff84b84e);
            vh.textTime.setTextColor(0xff84b84e);
            vh.icon.setVisibility(View.VISIBLE);
        } else {
            vh.textWeek.setTextColor(0xff000000);
            vh.textTime.setTextColor(0xff000000);
            vh.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 设置时间格式
     * @param position
     */
    private void setTimeFromat(int position,TextView view) {
        // Removes every hyphen from both dates and joins them with a single hyphen, so "aa-bb" and
        // "cc-dd" become "aabb-ccdd". Both dates must be non-null.
        String startDate = listItemWeek.get(position).getStartDate();
        String endDate = listItemWeek.get(position).getEndDate();
        view.setText(startDate.replace("-", "") + "-" + endDate.replace("-", ""));
    }

    class ViewHodler {
        TextView textWeek;
        TextView textTime;
        ImageView icon;
    }
}
