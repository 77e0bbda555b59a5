/*
 * Pairs a non-null list of Column entries with a groupby string.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Listview(
    val columns: List<Column>,
    val groupby: String
)
