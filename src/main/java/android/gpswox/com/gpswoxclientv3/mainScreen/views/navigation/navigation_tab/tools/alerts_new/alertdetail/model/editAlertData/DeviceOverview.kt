/*
 * Single-field value holder that keeps its enabled setting as text, not a Boolean.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class DeviceOverview(
    val enabled: String
)
