// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.Chart): what line and pie charts share: the
// data, the legend and description drawn around the chart, the text shown without data, the x animation, and the
// selected value reported to the listener. Sizes set through the components are in dp.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    /** A colour with its label in the legend. */
    protected static class LegendEntry {
        final String label;
        final int color;

        LegendEntry(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    protected T mData;
    protected Highlight mHighlight;
    protected float mPhaseX = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mTouchEnabled = true;
    private float mExtraLeftOffset;
    /** Kept for the record: this stand-in does not fling, so there is nothing to slow down. */
    private float mDragDecelerationFrictionCoef = 0.9f;
    private OnChartValueSelectedListener mSelectionListener;
    private ValueAnimator mAnimator;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Selects the first of the given values, or nothing when null or empty (the listener is not told). */
    public void highlightValues(Highlight[] highs) {
        // MPAndroidChart keeps and draws every highlight in the given array; this stub keeps only
        // the first and drops the rest.
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /** Selects a value (or nothing, with null) as a touch does, and tells the listener. */
    protected void selectValue(Highlight highlight, Entry entry) {
        mHighlight = highlight;
        invalidate();
        if (mSelectionListener != null) {
            if (highlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, highlight);
            }
        }
    }

    /** Draws the chart from left to right over the given time. */
    public void animateX(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Cancelling a running animation on detach and jumping to the full chart is this
            // stub's own step; MPAndroidChart's Chart does not stop its animator when the view is
            // detached.
            mAnimator.cancel();
            mPhaseX = 1f;
        }
        super.onDetachedFromWindow();
    }

    /** The colours and labels the legend lists. */
    protected abstract List<LegendEntry> legendEntries();

    /** Draws the data into the area left beside the legend. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    protected abstract boolean onChartTouch(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled && mData != null && onChartTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub also shows the no-data text when the data holds no entries at all.
        // MPAndroidChart's Chart shows it only when the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setColor(mNoDataTextColor);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(mExtraLeftOffset), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawLegend(canvas, content);
        drawChart(canvas, content);
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setColor(mDescription.getTextColor());
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(mDescription.getXOffset()),
                    getHeight() - getPaddingBottom() - dp(mDescription.getYOffset()), mTextPaint);
        }
    }

    /** Draws the legend where its alignment says and takes its room off content (a centred one overlays). */
    private void drawLegend(Canvas canvas, RectF content) {
        Legend legend = mLegend;
        List<LegendEntry> entries = new ArrayList<>();
        for (LegendEntry entry : legendEntries()) {
            if (entry.label != null && !entry.label.isEmpty()) {
                entries.add(entry);
            }
        }
        if (!legend.isEnabled() || entries.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(legend.getTextSize()));
        mTextPaint.setColor(legend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        boolean hasForm = legend.getForm() != Legend.LegendForm.NONE;
        float formSize = dp(legend.getFormSize());
        float formSpace = hasForm ? formSize + dp(5) : 0f;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float width = 0f;
        for (LegendEntry entry : entries) {
            float entryWidth = formSpace + mTextPaint.measureText(entry.label);
            width = vertical ? Math.max(width, entryWidth) : width + entryWidth;
        }
        float height;
        if (vertical) {
            height = entries.size() * lineHeight + (entries.size() - 1) * dp(legend.getYEntrySpace());
        } else {
            width += (entries.size() - 1) * dp(legend.getXEntrySpace());
            height = lineHeight;
        }
        float xOffset = dp(legend.getXOffset());
        float yOffset = dp(legend.getYOffset());
        float left;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                left = getWidth() - getPaddingRight() - xOffset - width;
                break;
            case CENTER:
                left = (getWidth() - width) / 2f;
                break;
            default:
                left = getPaddingLeft() + xOffset;
                break;
        }
        float top;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                top = getPaddingTop() + yOffset;
                break;
            case CENTER:
                top = (getHeight() - height) / 2f + yOffset;
                break;
            default:
                top = getHeight() - getPaddingBottom() - yOffset - height;
                break;
        }
        if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            content.right -= width + xOffset * 2;
        } else if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            content.left += width + xOffset * 2;
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            content.top += height + yOffset * 2;
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            content.bottom -= height + yOffset * 2;
        }
        float x = left;
        float y = top;
        for (LegendEntry entry : entries) {
            if (hasForm) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(entry.color);
                float formTop = y + (lineHeight - formSize) / 2f;
                // Every form but CIRCLE is drawn as a filled square here, while MPAndroidChart
                // draws its LINE form as a short line.
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + formSize / 2f, formTop + formSize / 2f, formSize / 2f, mPaint);
                } else {
                    canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mPaint);
                }
            }
            canvas.drawText(entry.label, x + formSpace, y - metrics.ascent, mTextPaint);
            if (vertical) {
                y += lineHeight + dp(legend.getYEntrySpace());
            } else {
                x += formSpace + mTextPaint.measureText(entry.label) + dp(legend.getXEntrySpace());
            }
        }
    }
}
