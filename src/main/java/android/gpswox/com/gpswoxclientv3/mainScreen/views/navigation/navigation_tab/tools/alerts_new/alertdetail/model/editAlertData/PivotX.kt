/*
 * Links one alert_id to one geofence_id as an immutable value pair.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class PivotX(
    val alert_id: Int,
    val geofence_id: Int
)
