/*
 * Wraps a Blocks group with an enabled setting held as a string.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Dashboard(
    val blocks: Blocks,
    val enabled: String
)
