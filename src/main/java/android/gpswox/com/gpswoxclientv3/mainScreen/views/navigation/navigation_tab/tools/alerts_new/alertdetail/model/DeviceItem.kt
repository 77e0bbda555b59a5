/*
 * Pairs a device id with a number and title.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model

/**
 * No field has a default.
 */
data class DeviceItem(
    val number: Int,
    val deviceId:Int,
     val title: String
)
