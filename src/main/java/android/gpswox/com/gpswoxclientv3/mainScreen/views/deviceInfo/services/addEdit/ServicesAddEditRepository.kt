/*
 * Wraps each service, checklist, row, photo and signature request in one pattern:
 * NetworkingManager builds the call and fetch receives the view model's setGlobalError as the
 * failure handler and the caller's lambda as the success handler. Callers' lambdas therefore only
 * ever see a parsed body, while every failure becomes an error message on the view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.UploadPhotoResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.gpswox.com.gpswoxclientv3.utils.networking.fetch
import retrofit2.Call

/** Service form and checklist calls; a body goes to [done], any failure to the view model's error. */
class ServicesAddEditRepository(private val app: Application, private val viewModel: ServicesAddEditViewModel) {
    /**
     * A getter, so every request builds a new NetworkingManager.
     */
    private val api get() = NetworkingManager()

    fun fetchCreationData(deviceId: Int, done: (ServiceCreationDataResponse) -> Unit) =
        api.getServicesCreationData(deviceId).send(done)

    fun createService(deviceId: Int, form: MutableMap<String, Any>, done: (SuccessResponse) -> Unit) =
        api.createNewService(deviceId, form).send(done)

    fun updateService(id: Int, form: MutableMap<String, Any>, done: (SuccessResponse) -> Unit) =
        api.updateService(id, form).send(done)

    fun deleteService(id: Int, done: (SuccessResponse) -> Unit) = api.deleteServiceFromServer(id).send(done)

    fun fetchChecklists(serviceId: Int, done: (ServiceChecklistResponse) -> Unit) =
        api.getServicesChecklist(serviceId).send(done)

    fun fetchTemplates(done: (ChecklistTemplatesResponse) -> Unit) = api.getTemplatesList().send(done)

    fun addTemplate(serviceId: Int, templateId: Int, done: (SuccessResponse) -> Unit) =
        api.addTemplateToServiceChecklist(serviceId, templateId).send(done)

    fun deleteChecklist(id: Int, done: (SuccessResponse) -> Unit) = api.deleteChecklistFromService(id).send(done)

    /**
     * completed is sent as given; the view model passes 1 for done and 0 for not done.
     */
    fun setRowCompleted(rowId: Int, completed: Int, done: (SuccessResponse) -> Unit) =
        api.sendChecklistRowCompletedStatus(rowId, completed).send(done)

    fun uploadPhoto(rowId: Int, photo: String, done: (UploadPhotoResponse) -> Unit) = api.uploadPhoto(rowId, photo).send(done)

    fun deleteImage(id: Int, done: (SuccessResponse) -> Unit) = api.deleteImageFromRow(id).send(done)

    fun signChecklist(id: Int, signature: String, done: (SuccessResponse) -> Unit) = api.signeChecklist(id, signature).send(done)

    /**
     * Every public call ends here, so adding a request needs only its NetworkingManager method and
     * a success lambda.
     */
    private fun <T> Call<T>.send(done: (T) -> Unit) = fetch(app, viewModel::setGlobalError, done)
}
