// Stand-in for MPAndroidChart 2.x (not served by any Maven repository here): what both chart axes hold.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private int textColor = 0xff000000;
    private int gridColor = 0xff808080;

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { textColor = color; }

    public int getGridColor() { return gridColor; }

    public void setGridColor(int color) { gridColor = color; }
}
