/*
 * Immutable command record holding a title, a type and its list of Attribute definitions.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Command(
    val attributes: List<Attribute>,
    val title: String,
    val type: String
)
