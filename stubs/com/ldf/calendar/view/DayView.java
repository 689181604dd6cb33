// Stand-in for SuperCalendar (com.ldf.calendar.view.DayView): a day renderer built from a layout; subclasses fill its
// views in refreshContent() from `day`, and the view is then sized to the cell and drawn into the page.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

public abstract class DayView extends RelativeLayout implements IDayRenderer {

    protected Day day;
    protected Context context;
    protected int layoutResource;
    private int cellWidth;
    private int cellHeight;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void refreshContent() {
        measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        layout(0, 0, cellWidth, cellHeight);
    }

    @Override
    public void drawDay(Canvas canvas, Day day, int cellWidth, int cellHeight) {
        this.day = day;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        refreshContent();
        canvas.save();
        canvas.translate(cellWidth * day.getPosCol(), cellHeight * day.getPosRow());
        draw(canvas);
        canvas.restore();
    }
}
