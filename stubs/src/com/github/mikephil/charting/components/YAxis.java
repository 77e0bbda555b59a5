// Stand-in for MPAndroidChart 2.x (not served by any Maven repository here): the chart's y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int labelCount = 6;
    private boolean forceLabels;

    public void setLabelCount(int count, boolean force) {
        // Kept as given; MPAndroidChart clamps the count to 2..25.
        labelCount = count;
        forceLabels = force;
    }
}
