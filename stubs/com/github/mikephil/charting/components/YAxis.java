// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.YAxis): a vertical axis, on the left or the right of a
// line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
