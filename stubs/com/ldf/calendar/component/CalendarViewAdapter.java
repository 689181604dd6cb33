// Stand-in for SuperCalendar (com.ldf.calendar.component.CalendarViewAdapter): the pages of a MonthPager, one Calendar
// per month. With limited true there are pageCount months from the seed date's month; otherwise a wide range of
// months around it. It keeps the selected day (today at first) and the marks that the day cells show (Utils).
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {

    /** Months before and after the seed month when the pages are not limited. */
    private static final int UNLIMITED_SIDE = 600;

    private final Context context;
    private final OnSelectDateListener onSelectDateListener;
    private final IDayRenderer dayRenderer;
    private final CalendarDate seedDate;
    private final int seedPosition;
    private final ArrayList<Calendar> pagers = new ArrayList<>();
    private CalendarDate selectedDate = new CalendarDate();

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener, CalendarAttr.CalendayType calendarType,
                               IDayRenderer dayRenderer, boolean limited, int pageCount, CalendarDate seedDate) {
        this.context = context;
        this.onSelectDateListener = onSelectDateListener;
        this.dayRenderer = dayRenderer;
        this.seedDate = (seedDate == null ? new CalendarDate() : seedDate).modifyMonth(0);
        this.seedPosition = limited ? 0 : UNLIMITED_SIDE;
        int count = limited ? Math.max(1, pageCount) : UNLIMITED_SIDE * 2 + 1;
        for (int i = 0; i < count; i++) {
            pagers.add(null);
        }
    }

    /** The page of the seed month, where MonthPager opens. */
    public int getSeedPosition() {
        return seedPosition;
    }

    /** The month pages by position; a page not yet shown is null. */
    public ArrayList<Calendar> getPagers() {
        return pagers;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public void selectDate(CalendarDate date) {
        selectedDate = date;
        invalidatePages();
        if (onSelectDateListener != null) {
            onSelectDateListener.onSelectDate(date);
        }
    }

    public void setMarkDataChange(HashMap<String, String> markData) {
        Utils.loadMarkData().clear();
        Utils.loadMarkData().putAll(markData);
        invalidatePages();
    }

    public void setMarkProgressChange(HashMap<String, Float> markProgress) {
        Utils.loadMarkProgress().clear();
        Utils.loadMarkProgress().putAll(markProgress);
        invalidatePages();
    }

    private void invalidatePages() {
        for (Calendar calendar : pagers) {
            if (calendar != null) {
                calendar.invalidate();
            }
        }
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = pagers.get(position);
        if (calendar == null) {
            calendar = new Calendar(context, dayRenderer.copy(), this);
            calendar.showDate(seedDate.modifyMonth(position - seedPosition));
            pagers.set(position, calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
