/*
 * Bundles an id and a title with an ordered list of ItemX entries.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Schedule(
    val id: String,
    val items: List<ItemX>,
    val title: String
)
