/*
 * Map geometry helpers. They parse coordinate JSON into LatLng, build a geofence's polygon and
 * text-label marker, look up an address for a point, and check coordinate ranges. A geofence's
 * point list from parseCoordinatesJson feeds both getPolygonOptions and
 * getPolygonTextMarkerOptions, and the label sits at the centre of those points' bounding box.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Geocoder
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Locale

object LocationHelper {
    /** A POI's coordinates, {"lat":..,"lng":..}; null when unreadable. */
    fun getLatLngFromCoordinates(coordinates: String): LatLng? =
        runCatching { toLatLng(JsonParser.parseString(coordinates).asJsonObject) }.getOrNull()

    /** Polygon points, as the server writes them ({"lat","lng"}) or as LatLng JSON ({"latitude","longitude"}). */
    fun parseCoordinatesJson(json: String): List<LatLng> =
        JsonParser.parseString(json).asJsonArray.map { toLatLng(it.asJsonObject) }

    private fun toLatLng(o: JsonObject) =
        LatLng((o["lat"] ?: o["latitude"]).asDouble, (o["lng"] ?: o["longitude"]).asDouble)

    /** The geofence's name drawn as text at its centre. */
    fun getPolygonTextMarkerOptions(geofence: Geofence, coordinates: List<LatLng>): MarkerOptions {
        val name = geofence.name ?: ""
        return MarkerOptions().position(getLatLngCenterPoint(coordinates)).title(name).icon(textIcon(name))
    }

    fun getPolygonOptions(geofence: Geofence, coordinates: List<LatLng>): PolygonOptions {
        // A null or unparsable colour string falls back to blue.
        val color = runCatching { Color.parseColor(geofence.polygonColor) }.getOrDefault(Color.BLUE)
        // ANDing with 0x40FFFFFF keeps the RGB bits and caps alpha at 0x40, so an opaque
        // 0xFF0000FF becomes a quarter-opaque 0x400000FF fill.
        return PolygonOptions().addAll(coordinates).strokeColor(color).fillColor(color and 0x40FFFFFF)
    }

    /** The first Geocoder address line, else the coordinates themselves. */
    fun getAddress(context: Context?, latLng: LatLng): String {
        // Locale.ROOT keeps a dot as the decimal separator in every locale; a latitude of 10.5
        // prints as 10.50000.
        val fallback = String.format(Locale.ROOT, "%.5f, %.5f", latLng.latitude, latLng.longitude)
        if (context == null || !Geocoder.isPresent()) return fallback
        @Suppress("DEPRECATION")
        return runCatching { Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1)?.firstOrNull()?.getAddressLine(0) }
            .getOrNull() ?: fallback
    }

    fun isLatLngValid(lat: Double, lng: Double): Boolean = lat in -90.0..90.0 && lng in -180.0..180.0

    /**
     * This is the centre of the bounding box, not the average of the points, and an empty list
     * makes build() throw.
     */
    fun getLatLngCenterPoint(points: List<LatLng>): LatLng =
        LatLngBounds.Builder().apply { points.forEach { include(it) } }.build().center

    private fun textIcon(text: String): BitmapDescriptor {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 36f; color = Color.BLACK }
        // The +1 keeps an empty name at width 1, since createBitmap rejects a width of 0. The
        // 48-pixel height leaves 12 pixels below the 36-pixel baseline.
        val bitmap = Bitmap.createBitmap(paint.measureText(text).toInt() + 1, 48, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, 0f, 36f, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
