/*
 * Pairs a list of widget strings with one status string.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Widgets(
    val list: List<String>,
    val status: String
)
