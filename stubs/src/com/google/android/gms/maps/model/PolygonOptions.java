// Stand-in for the Google Maps SDK (needs Google Play services; cannot run here): what a new polygon is made of.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int strokeColor = 0xff000000;
    private int fillColor;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }

    public PolygonOptions fillColor(int color) { fillColor = color; return this; }

    public List<LatLng> getPoints() { return points; }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }
}
