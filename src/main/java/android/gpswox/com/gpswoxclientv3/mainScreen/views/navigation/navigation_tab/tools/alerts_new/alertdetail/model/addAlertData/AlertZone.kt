/*
 * One alert zone choice, pairing a numeric id and display title with a string value.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class AlertZone(
    val id: Int,
    val title: String,
    val value: String
)
