// Stand-in for the Google Maps SDK (needs Google Play services; cannot run here): camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate zoomIn() { return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(c.target, c.zoom + 1)); }

    public static CameraUpdate zoomOut() { return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(c.target, c.zoom - 1)); }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Largest zoom at which the bounds fit in width x height pixels less padding (256-pixel Mercator world at zoom 0). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latSpan = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(log2((width - 2 * padding) / 256.0 / lngSpan), log2((height - 2 * padding) / 256.0 / latSpan));
        return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) zoom));
    }

    private static double mercatorY(double latitude) { return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)); }

    private static double log2(double x) { return Math.log(x) / Math.log(2); }
}
