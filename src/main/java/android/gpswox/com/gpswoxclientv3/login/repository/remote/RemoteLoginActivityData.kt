/*
 * Sends one login request per connectUser call and reports every outcome to
 * LoginScreenRepository.setUserLoginResponseData as a LoginResponse. connectUser returns as soon
 * as the Retrofit call is enqueued; the result arrives later from Retrofit's callback, through the
 * repository.
 */
package android.gpswox.com.gpswoxclientv3.login.repository.remote

import android.content.Context
import android.gpswox.com.gpswoxclientv3.login.repository.LoginScreenRepository
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteLoginActivityData(private val context: Context, private val loginScreenRepository: LoginScreenRepository) {

    fun connectUser(username: String, password: String) {
        // Built per call, so a server URL saved since the last attempt (http retry) is used.
        NetworkingManager.invoke().loginUser(username, password).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                // A failure with no HTTP reply is reported as status -99 with the Throwable's
                // toString as message.
                loginScreenRepository.setUserLoginResponseData(failedResponse(-99, t.toString()))
            }

            // Retrofit gives a null body for non-2xx replies, so a 401 becomes status 401 with the
            // handleErrorBody text; a 2xx reply whose body is null takes the same path with its
            // 2xx code.
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // A refused login keeps the server's message: from the body, or from the error body.
                loginScreenRepository.setUserLoginResponseData(response.body() ?: failedResponse(
                    response.code(), NetworkingHelper.handleErrorBody(context, response.errorBody())))
            }
        })
    }

    /**
     * Only status and message are set; every other LoginResponse field keeps its default.
     */
    private fun failedResponse(status: Int, message: String): LoginResponse =
        LoginResponse(status = status, message = message)
}
