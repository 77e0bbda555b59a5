/*
 * Bundles one response into an Item, an Int status and several collections; devices alone is a
 * mutable ArrayList, while the rest are read-only Lists.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class EditAlertDataNetworkResponse(
    val alert_zones: List<AlertZone>,
    val commands: List<Command>,
    val devices: ArrayList<Device>,
    val geofences: List<Geofence>,
    val item: Item,
    val notifications: List<Notification>,
    val schedules: List<Schedule>,
    val status: Int,
    val types: List<Type>
)
