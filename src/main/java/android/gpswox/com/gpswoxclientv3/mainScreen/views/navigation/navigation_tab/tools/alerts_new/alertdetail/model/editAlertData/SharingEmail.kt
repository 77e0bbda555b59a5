/*
 * Immutable wrapper around one non-null String, input; equal when inputs match.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class SharingEmail(
    val input: String
)
