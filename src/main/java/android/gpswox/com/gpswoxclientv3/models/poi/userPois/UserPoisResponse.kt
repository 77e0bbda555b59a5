/*
 * A user's points of interest, listed under items.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.userPois

data class UserPoisResponse(val items: List<MapIcon> = listOf())
