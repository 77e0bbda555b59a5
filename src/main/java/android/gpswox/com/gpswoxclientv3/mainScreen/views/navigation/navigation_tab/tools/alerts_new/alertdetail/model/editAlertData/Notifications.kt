/*
 * Gathers one value per notification channel (email, push, sharing email, sharing SMS, SMS, sound
 * and webhook) into a single immutable data class, each with its own type; Email and Sms come from
 * the sibling notification package.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification.Email
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification.Sms

data class Notifications(
    val email: Email,
    val push: Push,
    val sharing_email: SharingEmail,
    val sharing_sms: SharingSms,
    val sms: Sms,
    val sound: Sound,
    val webhook: Webhook
)
