package android.gpswox.com.gpswoxclientv3.models.geofences

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon

/** A geofence drawn on the map, with its name marker. */
data class FinalGeofence(val actualGeofence: Polygon, val actualPolygonText: Marker)
