/*
 * Pairs a nullable on/off flag with nullable text, starting false and blank.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class Command(
    var active: Boolean? = false,
    var input: String? = ""
)
