/*
 * Holds a single mutable sound flag, switched on by default.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class SoundItem(var active: Boolean = true)
