// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.ChartData): the data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub only holds the list of sets. The library's ChartData also tracks the data's minimum
 * and maximum values.
 */
public abstract class ChartData<D extends IDataSet<? extends Entry>> {

    protected final List<D> mDataSets;

    protected ChartData(List<D> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<D>() : dataSets;
    }

    public List<D> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (D set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
