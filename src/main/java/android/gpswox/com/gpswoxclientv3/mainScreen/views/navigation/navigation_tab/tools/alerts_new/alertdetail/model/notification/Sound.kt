/*
 * Holds just a nullable on/off flag, with no text, defaulting to false.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification

data class Sound(var active: Boolean? = false)
