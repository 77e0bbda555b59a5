// Stand-in for the Google Maps SDK (needs Google Play services; cannot run here): map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
