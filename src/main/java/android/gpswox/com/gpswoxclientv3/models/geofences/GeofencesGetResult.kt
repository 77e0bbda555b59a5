/*
 * A geofences reply, with the list nested under items.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

data class GeofencesGetResult(val items: GeofencesItems = GeofencesItems())

data class GeofencesItems(val geofences: List<Geofence> = listOf())
