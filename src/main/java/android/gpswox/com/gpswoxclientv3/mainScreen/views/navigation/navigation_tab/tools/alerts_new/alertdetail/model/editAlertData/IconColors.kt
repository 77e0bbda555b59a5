/*
 * Groups four non-null String colors named engine, moving, offline and stopped.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class IconColors(
    val engine: String,
    val moving: String,
    val offline: String,
    val stopped: String
)
