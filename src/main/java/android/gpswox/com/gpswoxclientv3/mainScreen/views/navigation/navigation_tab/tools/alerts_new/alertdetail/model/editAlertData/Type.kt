/*
 * Pairs a list of AttributeX values with title and type strings, which default to empty when not
 * passed.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Type(
    val attributes: List<AttributeX>,
    val title: String = "",
    val type: String = ""
)
