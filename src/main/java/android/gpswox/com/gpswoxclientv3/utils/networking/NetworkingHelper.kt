/*
 * Turns Retrofit outcomes into one display string for callers. fetch enqueues a call and sends a
 * 2xx body to the success lambda. Every other answer goes through handleErrorBody, which reads the
 * error body once and, through handleErrorMessage, prefers a non-blank JSON "message", then the
 * serialized "errors" object, then a default text. getRightErrorMessage turns a few marker strings
 * into readable text, and getCorrectUrlPrefix picks the scheme.
 */
package android.gpswox.com.gpswoxclientv3.utils.networking

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.util.Log

import com.google.gson.JsonParser

import okhttp3.ResponseBody

import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Runs [onBody] with the body of a 2xx answer; any other outcome hands [onError] the server's message or the failure's. */
fun <T> Call<T>.fetch(context: Context, onError: (String) -> Unit, onBody: (T) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // Both checks are needed: a 2xx answer whose body is null also ends up in onError, where
        // errorBody() is null and so the default something_wrong text is shown.
        if (response.isSuccessful && body != null) onBody(body)
        else onError(NetworkingHelper.handleErrorBody(context, response.errorBody()))
    }

    override fun onFailure(call: Call<T>, t: Throwable) = onError(t.localizedMessage ?: context.getString(R.string.errorHappened))
})

object NetworkingHelper {
    fun handleErrorBody(context: Context, errorBody: ResponseBody?): String {

        var errorMessage: String = context.getString(R.string.something_wrong)
        errorBody?.let { errorBodyResponse ->

            val responseStringJson = errorBodyResponse.string()
            errorMessage = NetworkingHelper.handleErrorMessage(
                errorMessage,
                responseStringJson
            )
        }

        return errorMessage
    }

    fun handleErrorBody(errorBody: ResponseBody): String {

        // The marker "response_just_error" is the fallback here, and getRightErrorMessage later
        // maps it to readable text.
        return handleErrorMessage("response_just_error", errorBody.string())
    }

    private fun handleErrorMessage(errorMessage: String, responseStringJson: String?): String {
        if (responseStringJson == null || responseStringJson == "") return errorMessage

        var errorMessageByServer: String = errorMessage

        try {
            // Any step here can throw: text that is not a JSON object, a missing "message" key or
            // a non-primitive value all land in the catch and return the fallback unchanged.
            errorMessageByServer = JsonParser().parse(responseStringJson).asJsonObject.get("message").asString
        } catch (e: Exception) {
            Log.e("json", "json Exception_>> $e")
            return errorMessage
        }

        // A meaningful server message wins over the "errors" object
        if (errorMessageByServer != errorMessage && errorMessageByServer != " " && errorMessageByServer != "")
            return errorMessageByServer

        val errorMessages: JSONObject
        val errorsJson: String
        try {
            // Reached only when "message" is blank or equals the fallback; for
            // {"message":"","errors":{"email":["taken"]}} the result is the string
            // {"email":["taken"]}.
            errorMessages = JSONObject(responseStringJson).getJSONObject("errors")
            errorsJson = errorMessages.toString()

        } catch (e: Exception) {
            Log.e("json", "json Exception_>> $e")
            return errorMessageByServer
        }

        try {
            errorMessages.length()
        } catch (e: Exception) {
            Log.e("json", "json Exception_>> $e")
            return errorsJson
        }

        return errorsJson
    }

    fun getRightErrorMessage(message: String): String {
        if (message == "response_error_no_message") {
            return "Error  please check again later ERROR BODY NULL 0 "
        }

        if (message == "status_zero") {
            return "Error please check again later STATUS 0 "
        }

        if (message == "response_just_error") {
            return "Error please check again later STATUS_ERROR"
        }

        if (message == "response_null") {
            return "Error please check again later RESPONSE NULL"
        }

        return message
    }

    fun getCorrectUrlPrefix(httpsEnabled: Boolean): String {
        return if (httpsEnabled) "https://" else "http://"
    }
}
