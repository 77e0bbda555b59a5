/*
 * Holds string keys for four alert kinds, each equal to the name of the matching AlertType
 * constant.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

object Constants {
    const val OVERSPEED = "overspeed"
    const val STOP_DURATION = "stop_duration"
    const val OFFLINE_DURATION = "offline_duration"
    const val IDLE_DURATION = "idle_duration"
}
