/*
 * Wraps a single enabled setting held as a String rather than a Boolean.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class DeviceActivity(
    val enabled: String
)
