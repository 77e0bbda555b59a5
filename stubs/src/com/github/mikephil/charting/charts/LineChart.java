// Stand-in for MPAndroidChart 2.x (not served by any Maven repository here): a plain view that holds its line data and settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private LineData data;
    private String description;
    private int gridBackgroundColor;
    private boolean drawGridBackground;
    private boolean dragEnabled;
    private boolean pinchZoom;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public LineData getData() { return data; }

    /**
     * Only keeps the data and invalidates a view that draws nothing; MPAndroidChart also works out
     * the axis ranges from the new data.
     */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setDescription(String description) { this.description = description; }

    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
}
