/*
 * Holds the reply to the add-alert data request. It lists the devices, geofences, zones,
 * schedules, notifications and alert types that can be chosen, plus a numeric status.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.Type

/**
 * types reuses Type from the editAlertData package, so the add and edit screens share one type
 * model.
 */
data class AddAlertDataNetworkResponse(
    val alert_zones: List<AlertZone>,
    val devices: List<Device>,
    val geofences: List<Geofence>,
    val notifications: List<Notification>,
    val schedules: List<Schedule>,
    val status: Int,
    val types: List<Type>
)
