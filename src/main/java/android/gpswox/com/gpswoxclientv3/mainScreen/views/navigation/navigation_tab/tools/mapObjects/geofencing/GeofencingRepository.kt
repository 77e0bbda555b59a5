/*
 * Sends geofence list, create, update, delete and active-toggle requests to the server, and passes
 * their outcomes to GeofencingSharedViewModel. Each method builds a new NetworkingManager and
 * enqueues a Retrofit call, so it returns at once and the result arrives later in a callback.
 * Every callback uses the same three-way error handling: a transport failure gives the throwable's
 * message, an unsuccessful response with an error body gives the text from
 * NetworkingHelper.handleErrorBody, and anything else gives the generic errorHappened string.
 * Successful calls update the view model in different ways: a full reload after create, a local
 * update after update or delete, and nothing after a toggle.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the view model and Application for the lifetime of the callbacks, which use app only to
 * read string resources.
 */
class GeofencingRepository(
    private val viewModel: GeofencingSharedViewModel,
    private val app : Application
){
    fun fetchGeofences(){
        NetworkingManager().getGeofences().enqueue(object: Callback<GeofencesGetResult> {
            override fun onFailure(call: Call<GeofencesGetResult>, t: Throwable) {
                // Some throwables have no localized message, so the generic resource text stands
                // in.
                val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(errorMsg)
            }

            override fun onResponse(
                call: Call<GeofencesGetResult>,
                response: Response<GeofencesGetResult>
            ) {
                // A successful response with a null body also fails this test. Retrofit gives such
                // a response no error body, so it ends in the generic-message branch.
                if (response.isSuccessful && response.body() != null) {
                    // An empty list is published too, so a first geofence can be added to it.
                    viewModel.setGeofences(response.body()!!.items.geofences)
                } else if (response.errorBody() != null) {
                    val errorText = NetworkingHelper.handleErrorBody(response.errorBody()!!)
                    viewModel.setGlobalActivityError(errorText)
                } else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    fun changeGeofenceActiveStatus(onActiveChangedItem: Geofence) {
        val geofenceId = onActiveChangedItem.id
        // Without an id no request is sent, and the error is only logged and reported.
        if (geofenceId != null) {
            NetworkingManager().changeGeofenceActiveStatus(geofenceId).enqueue(object: Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                    viewModel.setGlobalActivityError(errorMsg)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // The local list is not changed here; any change to the active state shown on
                    // screen is left to the caller.
                    if (response.isSuccessful && response.body() != null) {
                        // nothing to update on success
                    } else if (response.errorBody() != null) {
                        val errorText = NetworkingHelper.handleErrorBody(response.errorBody()!!)
                        viewModel.setGlobalActivityError(errorText)
                    } else {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }

            })
        } else {
            Log.e("onActive", "geofence id was null")
            viewModel.setGlobalActivityError("Geofence id was null")
        }
    }

    fun createNewGeofence(geofenceForSave: Geofence) {
        // Renames JSON keys for the server, for example [{"latitude":1.0,"longitude":2.0}] becomes
        // [{"lat":1.0,"lng":2.0}]. It works on plain substrings, so any other text containing
        // these words is changed too.
        val coordinatesString = geofenceForSave.coordinates?.replace("latitude", "lat")?.replace("longitude", "lng")

        // name, polygonColor and coordinates must be non-null, because !! throws before any
        // request is made. The shape type is always sent as "polygon".
        NetworkingManager().addGeofence(geofenceForSave.name!!, geofenceForSave.polygonColor!!, "polygon", coordinatesString!!).enqueue(object: Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(errorMsg)
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    // The list is reloaded so it holds the new geofence as the server has it (with
                    // its id).
                    fetchGeofences()
                    // The dismiss flag is set as soon as the reload is enqueued, without waiting
                    // for the new list to arrive.
                    viewModel.updateCreateDismissNeeded.value = true
                } else if (response.errorBody() != null) {
                    val errorText = NetworkingHelper.handleErrorBody(response.errorBody()!!)
                    viewModel.setGlobalActivityError(errorText)
                } else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    fun updateGeofence(geofenceForSave: Geofence) {
        val coordinatesString = geofenceForSave.coordinates?.replace("latitude", "lat")?.replace("longitude", "lng")

        // Unlike create, this also needs a non-null id to say which geofence the server should
        // overwrite.
        NetworkingManager().updateGeofence(geofenceForSave.id!!, geofenceForSave.name!!, geofenceForSave.polygonColor!!, "polygon", coordinatesString!!).enqueue(object: Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(errorMsg)
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    // Instead of a refetch, the view model receives the geofence as it was sent,
                    // with its keys still in the latitude/longitude form.
                    viewModel.updateAfterGeofenceOperation(geofenceForSave)
                } else if (response.errorBody() != null) {
                    val errorText = NetworkingHelper.handleErrorBody(response.errorBody()!!)
                    viewModel.setGlobalActivityError(errorText)
                } else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    fun deleteGeofence(geofenceForSave: Geofence) {
        // Only the id is sent, so a geofence without one throws before any request.
        NetworkingManager().deleteGeofence(geofenceForSave.id!!).enqueue(object: Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(errorMsg)
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    // The view model drops the item locally and no reload is made.
                    viewModel.updateAfterDelete(geofenceForSave)
                } else if (response.errorBody() != null) {
                    val errorText = NetworkingHelper.handleErrorBody(response.errorBody()!!)
                    viewModel.setGlobalActivityError(errorText)
                } else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

        })
    }
}
