// Stand-in for the Google Maps SDK (needs Google Play services; cannot run here): keeps what the app puts on the map and draws nothing.
package com.google.android.gms.maps;

import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private float maxZoom = 21;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        // Accepts options with no position; the Maps SDK throws IllegalArgumentException when
        // MarkerOptions has no position.
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void setMaxZoomPreference(float maxZoomPreference) { maxZoom = maxZoomPreference; }

    /** Applies the update at once (zoom kept within the map's limits), then reports the end of the move. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // Runs on the caller's thread and returns only after both callbacks; the Maps SDK animates
        // and calls them later, and calls onCancel when a newer camera move interrupts, which
        // never happens here.
        CameraPosition target = update.apply.apply(camera);
        camera = CameraPosition.fromLatLngZoom(target.target, Math.max(MIN_ZOOM, Math.min(maxZoom, target.zoom)));
        if (callback != null) callback.onFinish();
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update) { animateCamera(update, null); }

    /**
     * The duration is ignored here; the Maps SDK animates over durationMs.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) { animateCamera(update, callback); }

    public UiSettings getUiSettings() { return uiSettings; }

    public int getMapType() { return mapType; }

    public void setMapType(int type) { mapType = type; }

    /**
     * Always reports success; the Maps SDK returns false when the style JSON has problems.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    // For tests: what is on the map, and the user's taps on it.

    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }

    public List<Polygon> getPolygons() { return Collections.unmodifiableList(polygons); }

    public MapStyleOptions getMapStyle() { return style; }

    /** The adapter's view for the marker whose info window is shown, or null. */
    public View getInfoWindow() {
        for (Marker m : markers) {
            if (m.isInfoWindowShown() && infoWindowAdapter != null) {
                View window = infoWindowAdapter.getInfoWindow(m);
                return window != null ? window : infoWindowAdapter.getInfoContents(m);
            }
        }
        return null;
    }

    public void performMapClick(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** Unhandled by the listener, a tap shows the marker's info window, as on a real map. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
