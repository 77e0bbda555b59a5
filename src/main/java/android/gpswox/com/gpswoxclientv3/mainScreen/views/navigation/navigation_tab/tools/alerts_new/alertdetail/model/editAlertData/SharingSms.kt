/*
 * Immutable holder of one non-null input String, compared by value.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class SharingSms(
    val input: String
)
