// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.PieChart): a pie of the entries' shares,
// starting at the top, with gaps between slices, an optional hole (and a translucent ring around it) with a centre
// text, entry labels and values on the slices. A tap on a slice selects it (it moves out by the selection shift); a
// tap on it again, or outside the pie, clears the selection. Dragging turns the pie when rotation is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private final int mTouchSlop;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;

    /** Centre and radius of the last drawing, for touches. */
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mDownX;
    private float mDownY;
    private float mLastAngle;
    private boolean mMoved;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the radius; shown only when larger than the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        }
        return entries;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float shift = dp(set.getSelectionShift());
        mCenterX = content.centerX();
        mCenterY = content.centerY();
        mRadius = Math.min(content.width(), content.height()) / 2f - shift;
        if (mRadius <= 0 || sum <= 0) {
            return;
        }
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius);
        int selected = mHighlight == null ? -1 : (int) mHighlight.getX();
        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        float[] middles = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            // The sweep grows with the X animation phase here, while the library's pie renderer
            // scales its slices by the Y phase, so in the library animateY is what grows the pie.
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * mPhaseX;
            float r = mRadius + (i == selected ? shift : 0f);
            mPaint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(new RectF(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r),
                        angle + gap / 2f, sweep - gap, true, mPaint);
            }
            middles[i] = angle + sweep / 2f;
            angle += sweep;
        }

        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        if (mDrawHole) {
            float ring = mRadius * mTransparentCircleRadiusPercent / 100f;
            if (ring > holeRadius) {
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(mCenterX, mCenterY, ring, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, holeRadius, mPaint);
            if (mDrawCenterText && mCenterText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(dp(mCenterTextSize));
                mTextPaint.setColor(mCenterTextColor);
                // The text breaks only at newlines here, while the library lays the centre text
                // out in a StaticLayout that also wraps it to fit inside the hole.
                String[] lines = mCenterText.toString().split("\n");
                Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
                float lineHeight = metrics.descent - metrics.ascent;
                float y = mCenterY - lineHeight * lines.length / 2f - metrics.ascent;
                for (String line : lines) {
                    canvas.drawText(line, mCenterX, y, mTextPaint);
                    y += lineHeight;
                }
            }
        }

        // The pattern is fixed here, while the library formats slice values through the data set's
        // value formatter, and with percent values it shows a percent sign only if that formatter
        // adds one.
        DecimalFormat format = new DecimalFormat(mUsePercentValues ? "0.0 '%'" : "0.##");
        float labelRadius = mDrawHole ? (mRadius + holeRadius) / 2f : mRadius * 0.65f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float r = labelRadius + (i == selected ? shift : 0f);
            float x = mCenterX + (float) (r * Math.cos(Math.toRadians(middles[i])));
            float y = mCenterY + (float) (r * Math.sin(Math.toRadians(middles[i])));
            boolean label = mDrawEntryLabels && entry.getLabel() != null;
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(entry.getValue()) / sum * 100f : entry.getValue();
                // The size and colour are fixed here, while the library takes the value text size
                // and colour from the data set.
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setColor(Color.WHITE);
                canvas.drawText(format.format(value), x, label ? y : y - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
                y -= mTextPaint.ascent();
            }
            if (label) {
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                mTextPaint.setColor(mEntryLabelColor);
                canvas.drawText(entry.getLabel(), x, y - (set.isDrawValuesEnabled() ? 0f : (mTextPaint.ascent() + mTextPaint.descent()) / 2f), mTextPaint);
            }
        }
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
    }

    /** The slice under the touch, or -1 outside the pie or in its hole. */
    private int sliceAt(float x, float y) {
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        float sum = mData.getYValueSum();
        if (distance > mRadius || distance < holeRadius || sum <= 0) {
            return -1;
        }
        float angle = ((touchAngle(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = mData.getDataSet();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
            if (angle < start) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected boolean onChartTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastAngle = touchAngle(mDownX, mDownY);
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved && mRotationEnabled) {
                    float angle = touchAngle(event.getX(), event.getY());
                    mRotationAngle = ((mRotationAngle + angle - mLastAngle) % 360f + 360f) % 360f;
                    mLastAngle = angle;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    invalidate();
                }
                return true;
            // Nothing keeps turning after the finger lifts here, while the library by default lets
            // a dragged pie spin on and slow down.
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    int slice = sliceAt(event.getX(), event.getY());
                    if (slice < 0 || (mHighlight != null && (int) mHighlight.getX() == slice)) {
                        selectValue(null, null);
                    } else {
                        PieEntry entry = mData.getDataSet().getEntryForIndex(slice);
                        selectValue(new Highlight(slice, entry.getValue(), 0), entry);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
