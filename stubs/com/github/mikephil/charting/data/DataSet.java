// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.DataSet): the common part of line and pie data sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected final List<T> mValues;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean highlightEnabled = true;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /**
     * Null or empty lists are ignored and the rest copied, unlike MPAndroidChart, whose setColors
     * keeps the given list itself.
     */
    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.colors.clear();
            this.colors.addAll(colors);
        }
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** Entries here carry no icons, so nothing is drawn either way. */
    @Override
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /**
     * Recomputed from the entries on each call, whereas MPAndroidChart caches the range until it
     * is recalculated.
     */
    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T entry : mValues) {
            min = Math.min(min, entry.getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : mValues) {
            max = Math.max(max, entry.getY());
        }
        return max;
    }
}
