/*
 * Bundles six nullable channel settings; with no defaults, callers must pass each one, null
 * included.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class NotificationItem(
    var sound: Sound?,
    var push: Push?,
    var email: Email?,
    var sms: Sms?,
    var webhook: WebHook?,
    var command: Command?
)
