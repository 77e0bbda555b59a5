/*
 * Options for a geofence that is not yet drawn: its polygon and its name label.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions

/**
 * Both parts are options, not map objects, so they can be built before a map is available.
 */
data class GeofenceWithText(val polygone: PolygonOptions, val markerAsText: MarkerOptions)
