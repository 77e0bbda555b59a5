/*
 * Builds the popup views Google Maps shows for markers, choosing a layout by the type of the
 * marker's tag. Both adapter callbacks go through getCorrectView, which hands a non-null marker to
 * redoneWindowText. An Event tag gets a notification layout filled from the event, a
 * GeofenceWithText tag gets no view, and any other tag, Device included, gets the basic layout
 * showing the marker title.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.custom_props.spannable
import android.gpswox.com.gpswoxclientv3.utils.helpers.NotificationHelper
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MapInfoViewAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View? = getCorrectView(marker)

    /**
     * Returning a view here replaces the whole window frame. When this returns null, the map asks
     * getInfoContents, which gives the same null, so the map shows its default window.
     */
    override fun getInfoWindow(marker: Marker): View? = getCorrectView(marker)

    private fun getCorrectView(marker: Marker?): View? {
        @SuppressLint("InflateParams") val v: View = View.inflate(context, R.layout.marker_info_basic, null)

        // The inner return leaves getCorrectView directly, so a null from redoneWindowText is
        // returned as it is, and v is used only when marker itself is null.
        return marker?.let {
            return redoneWindowText(it)
        } ?: v
    }

    private fun redoneWindowText(marker: Marker): View? {
        return when (marker.tag) {
            is Event -> {
                @SuppressLint("InflateParams") val v = View.inflate(context, R.layout.marker_info_notification, null)
                val notification = marker.tag as Event

                val title: SpannableString = spannable {
                    SpannableString(notification.message)
                }

                // This is the same description text NotificationsAdapter shows as each row's
                // title.
                val description = NotificationHelper.getNotificationDescription(context, notification)

                v.findViewById<TextView>(R.id.tvNotificationName).text = title
                v.findViewById<TextView>(R.id.tvNotificationDescription).text = description
                v
            }

            is GeofenceWithText -> {
                null
            }

            is Device -> {
                @SuppressLint("InflateParams") val v = View.inflate(context, R.layout.marker_info_basic, null)
                v.findViewById<TextView>(R.id.tvMarkerBasicTitle).text = marker.title
                v
            }

            else -> {
                @SuppressLint("InflateParams") val v = View.inflate(context, R.layout.marker_info_basic, null)
                v.findViewById<TextView>(R.id.tvMarkerBasicTitle).text = marker.title
                v
            }
        }
    }
}
