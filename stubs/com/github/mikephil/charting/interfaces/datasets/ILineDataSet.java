// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.interfaces.datasets.ILineDataSet): a data set drawn as a line with
// a circle on each point.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {

    LineDataSet.Mode getMode();

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    int getCircleColorHole();

    int getHighLightColor();
}
