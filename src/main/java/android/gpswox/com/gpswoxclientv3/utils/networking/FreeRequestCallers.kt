/*
 * Fire-and-forget requests through NetworkingManager, enqueued so the answer arrives on a callback
 * and no caller waits for it.
 */
package android.gpswox.com.gpswoxclientv3.utils.networking

import net.alexandroid.shpref.ShPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Requests whose answer no screen waits for. */
object FreeRequestCallers {
    /** Sends the push token; stored once the server took it, so the same token is not sent again. */
    fun updateTokenServerRequest(token: String) {
        NetworkingManager().refreshFcmToken(token).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // isSuccessful means a 2xx code; any other code, like a failure, leaves the stored
                // token as it was.
                if (response.isSuccessful) ShPref.put("fcm_token_key", token)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {}
        })
    }
}
