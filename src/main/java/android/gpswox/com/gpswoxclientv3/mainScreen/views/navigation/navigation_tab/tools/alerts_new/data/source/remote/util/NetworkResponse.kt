/*
 * Models every outcome of a Retrofit call as a value, so callers branch with when instead of
 * catching exceptions. Because T and E are covariant, the Nothing-typed subclasses fit any
 * NetworkResponse<T, E>.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util

import java.io.IOException

/** Result of a suspend Retrofit call, made by [NetworkResponseAdapterFactory]. */
sealed class NetworkResponse<out T : Any, out E : Any> {
    /** A 2xx reply with a body. */
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    /** A non-2xx reply whose error body parsed as [E]. */
    data class ApiError<E : Any>(val body: E, val code: Int) : NetworkResponse<Nothing, E>()

    /**
     * A transport failure, where the call threw an IOException such as a lost connection or a
     * timeout.
     */
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    /** Anything else: no body, an unreadable error body, or a conversion failure. */
    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()
}
