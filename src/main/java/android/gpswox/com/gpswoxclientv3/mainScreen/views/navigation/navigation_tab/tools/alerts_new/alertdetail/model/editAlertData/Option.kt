/*
 * Pairs a title with an id typed Any, so callers must check the id's runtime type.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Option(
    val id: Any,
    val title: String
)
