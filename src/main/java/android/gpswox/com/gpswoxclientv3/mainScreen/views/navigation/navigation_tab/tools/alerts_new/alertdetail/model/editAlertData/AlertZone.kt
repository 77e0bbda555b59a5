/*
 * Immutable record pairing an integer id with title and value strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class AlertZone(
    val id: Int,
    val title: String,
    val value: String
)
