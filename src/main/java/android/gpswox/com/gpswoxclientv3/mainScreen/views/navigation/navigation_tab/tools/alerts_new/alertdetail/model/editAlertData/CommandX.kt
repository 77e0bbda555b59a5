/*
 * Holds a command type and an active value, both kept as strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class CommandX(
    val active: String,
    val type: String
)
