/*
 * Holds one tracked device record for the edit-alert data model as an immutable data class, so
 * equality, hashing, copy and toString cover all its constructor properties.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

/**
 * Only id, name and uniqueId have concrete types; every other field is a non-null Any, so readers
 * must check or cast its runtime type before use.
 */
data class Traccar(
    val ack_time: Any,
    val address: Any,
    val altitude: Any,
    val course: Any,
    val database_id: Any,
    val device_time: Any,
    val engine_changed_at: Any,
    val engine_off_at: Any,
    val engine_on_at: Any,
    val id: Int,
    val lastValidLatitude: Any,
    val lastValidLongitude: Any,
    val lastValidTime: Any,
    val latestPosition_id: Any,
    val latest_positions: Any,
    val moved_at: Any,
    val name: String,
    val other: Any,
    val power: Any,
    val protocol: Any,
    val server_time: Any,
    val speed: Any,
    val stoped_at: Any,
    val time: Any,
    val uniqueId: String
)
