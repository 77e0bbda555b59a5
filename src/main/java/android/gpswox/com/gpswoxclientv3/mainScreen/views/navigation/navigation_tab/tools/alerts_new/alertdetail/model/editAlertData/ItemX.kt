/*
 * Immutable data class pairing a string id and title with a Boolean active flag.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class ItemX(
    val active: Boolean,
    val id: String,
    val title: String
)
