/*
 * A day cell for the task calendar that draws exactly like CustomFamilyDayView. copy returns a new
 * CustomTaskDayView with the same context and layout, so every copy keeps this type.
 */
package growing.familytasks.widge;

import android.content.Context;

import com.ldf.calendar.interf.IDayRenderer;

import growing.parentchildtask.dateutils.CustomFamilyDayView;

/**
 * 任务详情日历的日期格：标记 "1" 已打卡（实心），"0" 未打卡（空心），绘制与家庭任务日历相同。
 */
public class CustomTaskDayView extends CustomFamilyDayView {

    public CustomTaskDayView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public IDayRenderer copy() {
        return new CustomTaskDayView(context, layoutResource);
    }
}
