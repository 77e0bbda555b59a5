/*
 * A device's services, listed under data.
 */
package android.gpswox.com.gpswoxclientv3.models.services

data class ServicesResponse(val data: List<Data> = listOf())
