// Stand-in for MPAndroidChart 2.x (not served by any Maven repository here): one line's entries and look.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color;
    private float lineWidth;
    private boolean drawValues;
    private int fillAlpha;
    private int fillColor;
    private boolean drawFilled;
    private boolean drawCircles;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() { return yVals; }

    public String getLabel() { return label; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    /**
     * Kept as given, unlike MPAndroidChart, which clamps the width to 0.2..10 dp and turns it into
     * pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setFillColor(int color) { fillColor = color; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
}
