/*
 * Holds a read-only schedule made of an id, title and Item list.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Schedule(
    val id: String,
    val items: List<Item>,
    val title: String
)
