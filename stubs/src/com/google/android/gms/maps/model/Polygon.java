// Stand-in for the Google Maps SDK (needs Google Play services; cannot run here): a polygon on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> map;
    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private boolean visible = true;

    /** map: the polygons list of the map the polygon is on. */
    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() { return points; }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() { map.remove(this); }
}
