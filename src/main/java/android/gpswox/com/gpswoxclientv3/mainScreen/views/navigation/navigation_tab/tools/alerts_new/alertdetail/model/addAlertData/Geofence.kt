/*
 * One geofence choice for an alert, with a numeric id, display title and string value.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Geofence(
    val id: Int,
    val title: String,
    val value: String
)
