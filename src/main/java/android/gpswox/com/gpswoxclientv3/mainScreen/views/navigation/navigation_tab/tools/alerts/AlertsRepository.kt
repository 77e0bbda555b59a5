/*
 * Runs the network calls behind the alerts screen: loading all alerts, changing one alert's active
 * status, and deleting one alert. Each outcome is reported back into the AlertsViewModel this
 * class was built with. Every call is enqueued, so each method returns before a result exists, and
 * the view model learns of it later through a setter. Each callback sorts the response the same
 * way: success with a body updates the view model, success without a body reports the HTTP
 * message, and an unsuccessful response reports the parsed error body when there is one. Anything
 * else falls back to the errorHappened string.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert
import android.gpswox.com.gpswoxclientv3.models.alerts.GetAlertsResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlertsRepository(private val app: Application, private val viewModel: AlertsViewModel) {

    fun getAllAlerts(){
        NetworkingManager.invoke().getAlerts()
            .enqueue(object : Callback<GetAlertsResponse> {
                override fun onFailure(call: Call<GetAlertsResponse>, t: Throwable) {
                    // Transport failures reach this method instead of onResponse. The string
                    // resource is used when the throwable has no localized message.
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<GetAlertsResponse>,
                    response: Response<GetAlertsResponse>
                ) {
                    if (response.isSuccessful){
                        val responseBody = response.body()
                        if (responseBody != null){
                            // The list is read from items.alerts, and an empty list is passed on
                            // unchanged.
                            viewModel.setAlertsList(responseBody.items.alerts)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null){
                        // The !! holds because the check just above found a non-null error body.
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            })
    }

    fun editActiveStatus(alert: Alert){
        // The server receives alert.active unchanged, so whatever status the caller set on the
        // alert is the status that gets sent.
        NetworkingManager.invoke().changeAlertStatus(alert.id, alert.active).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful){
                    val responseBody = response.body()
                    if (responseBody != null){
                        // The same alert object that was sent is passed on here. Only the body's
                        // presence is checked; its content is never read.
                        viewModel.updateListAfterActiveStatusChange(alert)
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else if (response.errorBody() != null){
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }

    fun deleteAlert(alert: Alert) {
        NetworkingManager.invoke().deleteAlert(alert.id).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful){
                    val responseBody = response.body()
                    if (responseBody != null){
                        // updateListAfterDelete runs only after the server confirms success. On
                        // any error it is not called.
                        viewModel.updateListAfterDelete(alert)
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else if (response.errorBody() != null){
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }
}
