/*
 * Declares MapControls with no properties; as a plain class it compares by identity.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

class MapControls
