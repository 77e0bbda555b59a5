/*
 * Flag-and-text pair like Sms; either field accepts null after construction too.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class WebHook(
    var active: Boolean? = false,
    var input: String? = ""
)
