/*
 * Result of loading events: the status, the parsed page or an error.
 */
package android.gpswox.com.gpswoxclientv3.models.notifications

import android.gpswox.com.gpswoxclientv3.models.CallError

/** [errorBody] is set by the client for a failed call. */
data class NotificationsResult(val status: Int, val notificationsData: NotificationsData?, var errorBody: CallError?)

/**
 * last_page is null when the reply gives none, so paging must cope with a missing end.
 */
data class NotificationsData(val last_page: Int? = null, val eventsList: List<Event> = listOf())
