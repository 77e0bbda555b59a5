/*
 * Immutable entry holding a string id, a title and an active flag.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Item(
    val active: Boolean,
    val id: String,
    val title: String
)
