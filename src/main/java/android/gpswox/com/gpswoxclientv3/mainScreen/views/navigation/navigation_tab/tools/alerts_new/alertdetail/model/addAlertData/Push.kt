/*
 * Holds a single mutable push flag, switched on by default.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Push(var active: Boolean = true)
