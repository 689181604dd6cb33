// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.LineChart): lines (straight or smoothed)
// through the entries, with circles on the points, between an x axis and left / right y axes with their labels and grid
// lines. A tap selects the nearest point (a second tap on it clears the selection), dragging moves the selection, and
// when scaling is on a pinch zooms the x axis, after which a drag pans it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final DecimalFormat mValueFormat = new DecimalFormat("0.#");
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    /** Kept for the record: zooming here acts on the x axis only, with or without pinch zoom. */
    private boolean mPinchZoomEnabled;

    /** Zoom of the x axis (1 = all points) and how far the zoomed plot is moved (px, 0 or less). */
    private float mScaleX = 1f;
    private float mTransX;
    /** The plot area and ranges of the last drawing, for touches. */
    private final RectF mPlot = new RectF();
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mMoved;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is held between 1 and 20 times here, while MPAndroidChart by default sets
                // no upper limit on zoom.
                float scale = Math.max(1f, Math.min(20f, mScaleX * detector.getScaleFactor()));
                float focus = detector.getFocusX() - mPlot.left;
                mTransX = focus - (focus - mTransX) * (scale / mScaleX);
                mScaleX = scale;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    @Override
    public void setData(LineData data) {
        mScaleX = 1f;
        mTransX = 0f;
        super.setData(data);
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (ILineDataSet set : mData.getDataSets()) {
            entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
        return entries;
    }

    private float px(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width() * mScaleX + mTransX;
    }

    private float py(float y) {
        return mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    private void clampTranslation() {
        mTransX = Math.max(-mPlot.width() * (mScaleX - 1f), Math.min(0f, mTransX));
    }

    private float textHeight(AxisBase axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private float labelWidth(YAxis axis, float[] values) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float value : values) {
            width = Math.max(width, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(value, axis)));
        }
        return width + dp(axis.getXOffset()) * 2;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        float[] xRange = mXAxis.range(xMin, xMax, 0f);
        // Every data set is scaled on the left axis's range here, and the right axis only labels
        // that same range. MPAndroidChart scales each set on the axis it depends on.
        float[] yRange = mAxisLeft.range(yMin, yMax, 0.1f);
        mXMin = xRange[0];
        mXMax = xRange[1];
        mYMin = yRange[0];
        mYMax = yRange[1];
        float[] leftLabels = mAxisLeft.labelValues(mYMin, mYMax);
        float[] rightLabels = mAxisRight.labelValues(mYMin, mYMax);
        float[] xLabels = mXAxis.labelValues(mXMin, mXMax);

        float xLabelSpace = mXAxis.isEnabled() ? textHeight(mXAxis) + dp(mXAxis.getYOffset()) * 2 : 0f;
        float edge = dp(8);
        mPlot.set(content.left + Math.max(edge, labelWidth(mAxisLeft, leftLabels)),
                content.top + (mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? Math.max(edge, xLabelSpace) : edge),
                content.right - Math.max(edge, labelWidth(mAxisRight, rightLabels)),
                content.bottom - (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? Math.max(edge, xLabelSpace) : edge));
        if (mPlot.width() <= 0 || mPlot.height() <= 0) {
            return;
        }
        clampTranslation();

        drawYAxis(canvas, mAxisLeft, leftLabels, true);
        drawYAxis(canvas, mAxisRight, rightLabels, false);
        drawXAxis(canvas, xLabels);

        canvas.save();
        canvas.clipRect(mPlot.left - edge, mPlot.top - edge, mPlot.left + (mPlot.width() + edge) * mPhaseX, mPlot.bottom + edge);
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            drawDataSet(canvas, sets.get(s));
        }
        if (mHighlight != null && mHighlight.getDataSetIndex() < sets.size()) {
            ILineDataSet set = sets.get(mHighlight.getDataSetIndex());
            if (set.isHighlightEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(0.5f));
                mPaint.setColor(set.getHighLightColor());
                float hx = px(mHighlight.getX());
                float hy = py(mHighlight.getY());
                canvas.drawLine(hx, mPlot.top, hx, mPlot.bottom, mPaint);
                canvas.drawLine(mPlot.left, hy, mPlot.right, hy, mPaint);
            }
        }
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] labels, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(axis.getGridColor());
            mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
            for (float value : labels) {
                canvas.drawLine(mPlot.left, py(value), mPlot.right, py(value), mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? mPlot.left : mPlot.right;
            canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mPlot.left - dp(axis.getXOffset()) : mPlot.right + dp(axis.getXOffset());
        float middle = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        for (float value : labels) {
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), x, py(value) + middle, mTextPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float[] labels) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.save();
        canvas.clipRect(mPlot.left - dp(30), 0, mPlot.right + dp(30), getHeight());
        if (mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            for (float value : labels) {
                float x = px(value);
                if (x >= mPlot.left && x <= mPlot.right) {
                    canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            float y = bottom ? mPlot.bottom : mPlot.top;
            canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float y = bottom ? mPlot.bottom + dp(mXAxis.getYOffset()) - mTextPaint.ascent() : mPlot.top - dp(mXAxis.getYOffset()) - mTextPaint.descent();
        for (float value : labels) {
            float x = px(value);
            if (x >= mPlot.left - 1 && x <= mPlot.right + 1) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value, mXAxis), x, y, mTextPaint);
            }
        }
        canvas.restore();
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = px(set.getEntryForIndex(i).getX());
            ys[i] = py(set.getEntryForIndex(i).getY());
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            // Only CUBIC_BEZIER sets are smoothed here; STEPPED and HORIZONTAL_BEZIER sets fall
            // through to straight segments, unlike MPAndroidChart, which draws steps and
            // horizontal curves for them.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int before = Math.max(0, i - 2);
                int after = Math.min(count - 1, i + 1);
                // The smoothing strength is fixed at 0.2 here, whatever the set says.
                // MPAndroidChart reads it from the set's cubic intensity, which defaults to 0.2.
                float intensity = 0.2f;
                path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * intensity, ys[i - 1] + (ys[i] - ys[before]) * intensity,
                        xs[i] - (xs[after] - xs[i - 1]) * intensity, ys[i] - (ys[after] - ys[i - 1]) * intensity,
                        xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);

        float radius = dp(set.getCircleRadius());
        mPaint.setStyle(Paint.Style.FILL);
        // Value labels always use 9 dp dark grey and the "0.#" pattern here. MPAndroidChart takes
        // their size, colour and formatter from each data set.
        mTextPaint.setTextSize(dp(9));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Circles and their holes are drawn on every point here, with the hole always at half the
        // radius. MPAndroidChart skips them when the set turns circles or the hole off, and sizes
        // the hole from the set's hole radius.
        for (int i = 0; i < count; i++) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], radius, mPaint);
            mPaint.setColor(set.getCircleColorHole());
            canvas.drawCircle(xs[i], ys[i], radius / 2f, mPaint);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(mValueFormat.format(set.getEntryForIndex(i).getY()), xs[i], ys[i] - radius - dp(3), mTextPaint);
            }
        }
    }

    /** The point nearest to the touch (first by x, then by y) among the data sets that can be selected. */
    private void selectNearest(float touchX, float touchY, boolean toggle) {
        Highlight best = null;
        Entry bestEntry = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float dx = Math.abs(px(entry.getX()) - touchX);
                float dy = Math.abs(py(entry.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(entry.getX(), entry.getY(), s);
                    bestEntry = entry;
                }
            }
        }
        if (best != null && toggle && mHighlight != null && mHighlight.getX() == best.getX()
                && mHighlight.getY() == best.getY() && mHighlight.getDataSetIndex() == best.getDataSetIndex()) {
            best = null;
        }
        if (!toggle && best != null && mHighlight != null && mHighlight.getX() == best.getX()
                && mHighlight.getDataSetIndex() == best.getDataSetIndex()) {
            return;
        }
        selectValue(best, best == null ? null : bestEntry);
    }

    @Override
    protected boolean onChartTouch(MotionEvent event) {
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                    mMoved = true;
                    mLastX = event.getX();
                    return true;
                }
                if (!mMoved && (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mMoved = true;
                    if (mDragEnabled && Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY) && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mMoved && mDragEnabled) {
                    if (mScaleX > 1f) {
                        mTransX += event.getX() - mLastX;
                        clampTranslation();
                        invalidate();
                    } else {
                        selectNearest(event.getX(), event.getY(), false);
                    }
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    selectNearest(event.getX(), event.getY(), true);
                }
                return true;
            default:
                return true;
        }
    }
}
