// Stand-in for the Google Maps SDK (needs Google Play services; cannot run here): a change of camera that the map applies to its own camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import java.util.function.UnaryOperator;

public final class CameraUpdate {
    final UnaryOperator<CameraPosition> apply;

    CameraUpdate(UnaryOperator<CameraPosition> apply) { this.apply = apply; }
}
