/*
 * Carries only an enabled value typed String, with generated equality and copy.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class DeviceStatusCounts(
    val enabled: String
)
