/*
 * A user's point of interest, with its coordinates as server text. actualPositionJson turns that
 * text into a LatLng through LocationHelper and writes it as Gson JSON. When the coordinates
 * cannot be parsed, it gives null.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.userPois

import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.gson.Gson

/** A user point of interest; [active] is "1" or "0". */
data class MapIcon(
        val id: Int = 0,
        var name: String = "",
        var description: String = "",
        var coordinates: String = "",
        var mapIconId: String = "",
        var mapIcon: PoiIcon = PoiIcon(),
        var active: String = "",
        val updatedAt: String? = null
) {
    @Transient var iconBitmapDescriptor: BitmapDescriptor? = null

    /** The position as LatLng JSON, the form the location picker reads. */
    val actualPositionJson: String?
        get() = LocationHelper.getLatLngFromCoordinates(coordinates)?.let { Gson().toJson(it) }
}
