/*
 * Holds one enabled value as a String; equality and copy cover only that field.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class DeviceDistance(
    val enabled: String
)
