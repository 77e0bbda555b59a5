/*
 * Holds a single auto-hide flag.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model

/**
 * active is true unless given.
 */
data class AutoHide(
    var active: Boolean = true
)
