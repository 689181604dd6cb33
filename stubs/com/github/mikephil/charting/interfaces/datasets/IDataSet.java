// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.interfaces.datasets.IDataSet): a labelled list of entries with its
// colours and whether its values are written on the chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The colour of the entry at index; the colours repeat when there are fewer than entries. */
    int getColor(int index);

    int getColor();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    void setDrawIcons(boolean enabled);

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    float getYMin();

    float getYMax();
}
