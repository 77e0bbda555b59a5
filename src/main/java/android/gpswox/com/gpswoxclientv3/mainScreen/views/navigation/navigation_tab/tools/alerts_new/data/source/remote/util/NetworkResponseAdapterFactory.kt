/*
 * Makes Retrofit hand back NetworkResponse values instead of throwing. Retrofit asks get for an
 * adapter for each service method, and for a suspend function it passes the return type as
 * Call<NetworkResponse<T, E>>. The adapter tells Retrofit to parse bodies as T and wraps each call
 * in NetworkResponseCall. That wrapper forwards to the real call and always reports a successful
 * Response to the coroutine callback. HTTP errors, IO failures and error-body parse failures each
 * become a NetworkResponse subclass.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/** Lets a Retrofit interface declare `suspend fun x(): NetworkResponse<T, E>`. */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next factory, so other return types are left alone.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        // A bare NetworkResponse without type arguments is refused, because both the body type and
        // the error type are read from its arguments.
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, responseType)
        // Built once per method, this converter parses non-2xx bodies as E, the second type
        // argument.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, getParameterUpperBound(1, responseType), annotations)
        return object : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
            // Retrofit parses successful bodies as T, the first type argument, not as
            // NetworkResponse.
            override fun responseType() = bodyType
            override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(call, errorConverter)
        }
    }

    private class NetworkResponseCall(
            private val delegate: Call<Any>,
            private val errorConverter: Converter<ResponseBody, Any>
    ) : Call<NetworkResponse<Any, Any>> {

        override fun enqueue(callback: Callback<NetworkResponse<Any, Any>>) = delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) =
                    callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))

            // A failure is also delivered as a successful Response, so the coroutine resumes with
            // a value. An IOException becomes NetworkError and anything else becomes UnknownError.
            override fun onFailure(call: Call<Any>, t: Throwable) = callback.onResponse(this@NetworkResponseCall,
                    Response.success(if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)))
        })

        private fun toNetworkResponse(response: Response<Any>): NetworkResponse<Any, Any> {
            val body = response.body()
            // A 2xx reply with no body, such as a 204, has nothing to put in Success and becomes
            // UnknownError(null).
            if (response.isSuccessful) return if (body != null) NetworkResponse.Success(body) else NetworkResponse.UnknownError(null)
            val error = try {
                // The converter may throw on a malformed error body, and that exception is
                // returned as UnknownError. A missing error body gives null and also ends in
                // UnknownError.
                response.errorBody()?.let { errorConverter.convert(it) }
            } catch (e: Exception) {
                return NetworkResponse.UnknownError(e)
            }
            return if (error != null) NetworkResponse.ApiError(error, response.code()) else NetworkResponse.UnknownError(null)
        }

        /**
         * Suspend calls go through enqueue, so the blocking path is refused.
         */
        override fun execute(): Response<NetworkResponse<Any, Any>> = throw UnsupportedOperationException("enqueue only")
        /**
         * A clone wraps a fresh delegate and keeps the same error converter.
         */
        override fun clone() = NetworkResponseCall(delegate.clone(), errorConverter)
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
