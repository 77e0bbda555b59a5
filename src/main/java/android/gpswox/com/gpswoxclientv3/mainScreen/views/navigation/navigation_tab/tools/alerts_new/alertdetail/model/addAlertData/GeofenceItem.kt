/*
 * Immutable geofence entry; the generated equals and hashCode compare all four fields.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class GeofenceItem(
    val number: Int,
    val id: Int,
    val value: String,
    val title: String
)
