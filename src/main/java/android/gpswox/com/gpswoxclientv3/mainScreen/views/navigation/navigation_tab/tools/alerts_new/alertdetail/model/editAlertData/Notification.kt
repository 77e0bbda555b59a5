/*
 * Describes a notification; active is typed Any, while the other four properties are strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Notification(
    val active: Any,
    val description: String,
    val input: String,
    val name: String,
    val title: String
)
