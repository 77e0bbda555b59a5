/*
 * Mutable notification entry; only active is required, and the four text fields default to empty
 * strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Notification(
    var active: Boolean,
    var description: String = "",
    var input: String = "",
    var name: String = "",
    var title: String = ""
)
