/*
 * Holds a mutable silent flag and text input, off and empty by default.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Silent(
    var active: Boolean = false,
    var input: String = ""
)
