/*
 * Sends checklist template requests to the server and turns each reply into one call on the
 * ServiceTemplatesViewModel it was built with: list fetch, delete, update and create. Each method
 * makes a new NetworkingManager, enqueues the request and returns at once, so results arrive later
 * through a callback. All four callbacks branch the same way: a successful reply with a body goes
 * to that method's success handler, and a successful reply without a body reports the HTTP status
 * message. A failed reply with an error body reports the text NetworkingHelper.handleErrorBody
 * draws from it, and any other failed reply reports the errorHappened string. A transport failure
 * reports the exception's localized message or, if that is null, the same string.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * app is used only to read the errorHappened fallback text.
 */
class ServiceTemplatesRepository(
    private val viewModel: ServiceTemplatesViewModel,
    private val app: Application
) {

    /**
     * On success the whole response goes to setTemplatesData; nothing is stored here.
     */
    fun fetchTemplatesList() {
        NetworkingManager()
            .getTemplatesList()
            .enqueue(object : Callback<ChecklistTemplatesResponse> {
                override fun onResponse(
                    call: Call<ChecklistTemplatesResponse>,
                    response: Response<ChecklistTemplatesResponse>
                ) {
                    if (response.isSuccessful) {
                        val data: ChecklistTemplatesResponse? = response.body()
                        // Retrofit gives a null body for replies such as 204, which this treats as
                        // an error carrying the status message.
                        if (data != null) {
                            viewModel.setTemplatesData(data)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null) {
                        // handleErrorBody gets the raw error body; the !! holds because errorBody
                        // was checked just before.
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<ChecklistTemplatesResponse>, t: Throwable) {
                    // localizedMessage is null when the throwable carries no message, so the
                    // generic string is used then.
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

            })
    }

    /**
     * Only data.id goes to the server; the whole object is handed to updateAfterDelete only after
     * a reply with a body, so nothing changes locally when the delete fails.
     */
    fun deleteTemplate(data: TemplateData) {
        NetworkingManager()
            .deleteTemplate(data.id)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        val resp: SuccessResponse? = response.body()
                        if (resp != null) {
                            viewModel.updateAfterDelete(data)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

            })
    }

    /**
     * id names the template to change; the map and the new item list are passed to
     * NetworkingManager.updateTemplate unchanged, and success only calls closeViewAfterSuccess,
     * without reloading the list.
     */
    fun updateTemplate(
        id: Int,
        title: String,
        selectedType: Int,
        activitysMap: MutableMap<String, String>,
        newItems: ArrayList<String>
    ) {
        NetworkingManager()
            .updateTemplate(id, title, selectedType, activitysMap, newItems)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        val resp: SuccessResponse? = response.body()
                        if (resp != null) {
                            viewModel.closeViewAfterSuccess()
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

            })
    }

    fun addNewTemplate(
        title: String,
        selectedType: Int,
        activitysArrayList: ArrayList<String>
    ) {
        // An empty list gets a single space entry, so [] is sent as [" "]; this changes the
        // caller's own list, not a copy.
        if (activitysArrayList.size <= 0) {
            activitysArrayList.add(" ")
        }
        NetworkingManager()
            .addNewTemplate(title, selectedType, activitysArrayList)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        val resp: SuccessResponse? = response.body()
                        if (resp != null) {
                            // As with update, success only calls closeViewAfterSuccess; the
                            // response body itself is not read.
                            viewModel.closeViewAfterSuccess()
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

            })
    }
}
