/*
 * Immutable value bundling required Dashboard, Listview and Widgets parts; equality compares all
 * three.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Settings(
    val dashboard: Dashboard,
    val listview: Listview,
    val widgets: Widgets
)
