/*
 * Turns a notification event into one display line and picks its icon from the event type.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.notifications.Event

object NotificationHelper {
    /** "Device: event (detail)", e.g. "Truck 01: Overspeed (60 kph)". */
    fun getNotificationDescription(context: Context, event: Event): CharSequence {
        // With no name and a null type, the name is empty, giving for example "Truck 01: ".
        val name = event.name ?: event.type.orEmpty()
        val text = if (event.device_name.isNullOrBlank()) name else "${event.device_name}: $name"
        return if (event.detail.isNullOrBlank()) text else "$text (${event.detail})"
    }

    fun getRightDrawable(event: Event): Int = when {
        // This is a prefix test, so every type beginning with geofence shares one icon, and the
        // match is case-sensitive.
        event.type?.startsWith("geofence") == true -> R.drawable.ic_event_geofence
        event.type == "overspeed" -> R.drawable.ic_event_speed
        else -> R.drawable.ic_notifications_active
    }
}
