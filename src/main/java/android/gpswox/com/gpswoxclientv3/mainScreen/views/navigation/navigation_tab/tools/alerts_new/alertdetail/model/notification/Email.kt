/*
 * Same nullable flag-and-text shape as Command; either field may hold null.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class Email(
    var active: Boolean? = false,
    var input: String? = ""
)
