/*
 * List of the server's map icons for the point of interest picker.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.icons

data class GetPoiIconsResponse(val items: List<PoiIcon>? = null)

/** A server map icon; [shouldBeSelected] marks the current one in the picker. */
data class PoiIcon(val id: String = "", val url: String? = null, var shouldBeSelected: Boolean = false)
