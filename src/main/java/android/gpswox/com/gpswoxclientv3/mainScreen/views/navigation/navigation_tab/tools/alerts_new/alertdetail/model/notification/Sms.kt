/*
 * Data class equality compares the flag and the text together, not the flag alone.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class Sms(
    var active: Boolean? = false,
    var input: String? = ""
)
