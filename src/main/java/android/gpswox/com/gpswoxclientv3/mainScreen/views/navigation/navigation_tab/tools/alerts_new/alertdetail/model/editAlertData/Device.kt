/*
 * Immutable record of an Int id plus title and value strings, compared by value.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Device(
    val id: Int,
    val title: String,
    val value: String
)
