/*
 * Only channel here whose flag is non-nullable, so it always holds true or false.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class Push(var active: Boolean = false)
