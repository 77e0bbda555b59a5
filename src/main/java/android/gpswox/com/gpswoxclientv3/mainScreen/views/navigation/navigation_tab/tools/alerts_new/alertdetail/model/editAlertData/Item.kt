/*
 * Immutable data class for one alert record; devices is its only nullable property, and drivers,
 * events_custom, geofences, pois and schedules hold untyped Any values that callers must check
 * before use.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Item(
    val active: Int,
    val command: CommandX,
    val created_at: String,
    val devices: List<DeviceX>?,
    val drivers: List<Any>,
    val events_custom: List<Any>,
    val geofences: List<Any>,
    val id: Int,
    val name: String,
    val notifications: Notifications,
    val pois: List<Any>,
    val schedule: Int,
    val schedules: Any,
    val type: String,
    val updated_at: String,
    val user: User,
    val user_id: Int,
    val zone: String,
    val zones: List<Zone>
)
