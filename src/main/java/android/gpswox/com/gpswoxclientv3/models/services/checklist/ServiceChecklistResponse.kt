/*
 * A service's checklists, listed under data.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

data class ServiceChecklistResponse(val data: List<Data> = listOf())
