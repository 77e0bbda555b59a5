/*
 * Holds a single active flag, typed as a String rather than a Boolean.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Push(
    val active: String
)
