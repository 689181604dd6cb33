// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineDataSet): a line (straight or smoothed) through its entries,
// with circles on the points; sizes in dp.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /**
     * The library's Mode also has STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode {
        LINEAR,
        CUBIC_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleColorHole = Color.WHITE;
    private int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Clamped as in MPAndroidChart, but kept in dp, while the library stores pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * Taken as given, while MPAndroidChart ignores radii below 1.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColorHole() {
        return circleColorHole;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
