/*
 * Pairs two strings; backticks let the keyword class serve as a property name.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Column(
    val `class`: String,
    val field: String
)
