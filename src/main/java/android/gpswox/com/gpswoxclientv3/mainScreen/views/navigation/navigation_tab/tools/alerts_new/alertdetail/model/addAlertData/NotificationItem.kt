/*
 * Mutable holder grouping one optional object per notification channel; every field is nullable
 * and defaults to null, so an unset channel stays null rather than becoming an empty object.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.AutoHide

data class NotificationItem (
    var silent : Silent? = null,
    var sound : SoundItem? = null,
    var auto_hide : AutoHide? = null,
    var push : Push? = null,
    var email : Email? = null,
    var sms : Sms? = null,
    var webhook : Webhook? = null)
