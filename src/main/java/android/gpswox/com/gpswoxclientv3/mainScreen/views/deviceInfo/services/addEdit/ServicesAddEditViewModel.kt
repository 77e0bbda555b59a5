/*
 * Drives the service add/edit screen: form data, lookup data for the form, checklist templates and
 * checklist rows. Each action calls ServicesAddEditRepository, and its success lambda posts into
 * one LiveData per result, while failures reach setGlobalError. serviceId decides most paths: 0
 * means the service is not on the server yet, so saving creates it and checklist work first
 * creates it from the form snapshot. setDeviceId must be called before any create, since creation
 * is keyed by deviceId.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.app.Application
import android.gpswox.com.gpswoxclientv3.Event
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.gpswox.com.gpswoxclientv3.models.services.SaveServiceObject
import android.gpswox.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data as Checklist

/**
 * State of the service add/edit screen, its form tab and its checklists tab. A new service gets a
 * server id when its first checklist is added; Exit deletes it again unless it was saved.
 */
class ServicesAddEditViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = ServicesAddEditRepository(app, this)
    private var deviceId = 0
    /**
     * Stays 0 until setExistingServiceData or the first checklist creation supplies a server id;
     * the screen can read it but only this class writes it.
     */
    var serviceId = 0
        private set

    private val successSave = MutableLiveData<Event<Unit>>()
    private val errorMessage = MutableLiveData<String?>()
    private val validator = MutableLiveData<Event<Unit>>()
    private val existingData = MutableLiveData<Data?>()
    private val creationData = MutableLiveData<ServiceCreationDataResponse>()
    private val templatesList = MutableLiveData<ChecklistTemplatesResponse>()
    private val checklistAdded = MutableLiveData<Unit>()

    // Loaded each time the checklists tab starts observing it.
    private val serviceChecklist: MutableLiveData<ServiceChecklistResponse?> = object : MutableLiveData<ServiceChecklistResponse?>() {
        // onActive runs when the LiveData gains an active observer, so reopening the checklists
        // tab fetches again; a service without an id has nothing to fetch.
        override fun onActive() {
            if (serviceId != 0) updateServiceChecklist()
        }
    }

    /**
     * true means hidden: hideSaveIcon sets true and showSaveIcon sets false.
     */
    val saveIconStatus = MutableLiveData(false)
    val close = MutableLiveData<Unit>()
    val rowDialogDismissed = MutableLiveData<Int?>()
    val updateAllChecklist = MutableLiveData<Int?>()
    val uploadedRow = MutableLiveData<Row?>()
    val closeAfterSigne = MutableLiveData<Boolean?>()
    val updatedRowAfeterDelete = MutableLiveData<Row?>()
    val deletedImage = MutableLiveData<RowImage?>()

    fun observeSuccessSave(): LiveData<Event<Unit>> = successSave
    fun observeErrorMessage(): LiveData<String?> = errorMessage
    fun observeValidator(): LiveData<Event<Unit>> = validator
    fun observeExistingData(): LiveData<Data?> = existingData
    fun observeServiceCreationData(): LiveData<ServiceCreationDataResponse> = creationData
    fun observeTemplatesList(): LiveData<ChecklistTemplatesResponse> = templatesList
    fun observeServiceChecklist(): LiveData<ServiceChecklistResponse?> = serviceChecklist
    fun obserbeUpdateAfterNewServiceChecklistAdd(): LiveData<Unit> = checklistAdded

    fun setExistingServiceData(data: Data) {
        serviceId = data.id
        existingData.value = data
    }

    fun setChecklistNull() {
        serviceChecklist.value = null
    }

    fun setDeviceId(id: Int) {
        deviceId = id
    }

    /** The form snapshot keeps the id of the data it replaces: 0 for a service not saved yet. */
    fun setDataBeforeNavigating(data: Data) {
        // For example, when editing service 42 the snapshot keeps id 42 whatever id the form data
        // carries; with no existing data the id becomes 0.
        existingData.value = data.copy(id = existingData.value?.id ?: 0)
    }

    fun setGlobalError(message: String) = errorMessage.postValue(message)

    fun hideSaveIcon() {
        saveIconStatus.value = true
    }

    fun showSaveIcon() {
        saveIconStatus.value = false
    }

    fun validateBeforeSend() {
        // A new Event on every call, so the form fragment is asked to validate each time even when
        // nothing else changed.
        validator.value = Event(Unit)
    }

    fun getServiceCreationData() = repository.fetchCreationData(deviceId) { creationData.postValue(it) }

    fun saveAndSend(form: SaveServiceObject) {
        val done: (SuccessResponse) -> Unit = { successSave.postValue(Event(Unit)) }
        // serviceId 0 creates the service under deviceId and any other value updates that service;
        // both post the same success event.
        if (serviceId == 0) repository.createService(deviceId, form.wrap(), done)
        else repository.updateService(serviceId, form.wrap(), done)
    }

    /**
     * Posts close only after the server confirms the deletion; on failure the error is shown and
     * close is not posted.
     */
    fun deleteServiceAfterFallbackClose(serviceId: Int) = repository.deleteService(serviceId) { close.postValue(Unit) }

    fun fetchTemplatesList() = repository.fetchTemplates { templatesList.postValue(it) }

    fun updateServiceChecklist() = repository.fetchChecklists(serviceId) { serviceChecklist.postValue(it) }

    /** A service not saved yet is first created from the form snapshot, as checklists need its id. */
    fun addSelectedTemplate(template: TemplateData) {
        // Kept as a lambda so it reads serviceId when it runs, after the create below has set it.
        val add = { repository.addTemplate(serviceId, template.id) { checklistAdded.postValue(Unit) } }
        if (serviceId != 0) return add()
        val form = existingData.value ?: Data()
        // Example: with serviceId 0 and a snapshot named Oil change, the service is created,
        // serviceId becomes the returned id, say 57, and the template is added to 57; later
        // templates skip the create.
        repository.createService(deviceId, form.toForm().wrap()) {
            serviceId = it.id
            add()
        }
    }

    /**
     * After a deletion the whole checklist is fetched again rather than edited locally.
     */
    fun deleteServiceChecklistItem(item: Checklist) = repository.deleteChecklist(item.id) { updateServiceChecklist() }

    /**
     * The success lambda does nothing, as the row already shows its new state; failures still
     * reach the error message.
     */
    fun sendRowCompletedStatus(row: Row) = repository.setRowCompleted(row.id, if (row.completed) 1 else 0) {}

    /**
     * Posts the row the server returns, which carries the uploaded photo.
     */
    fun uploadImage(row: Row, dataUri: String) = repository.uploadPhoto(row.id, dataUri) { uploadedRow.postValue(it.data) }

    // The row dialog closes itself on Sign; the checklists list is reloaded once the server has the signature.
    fun signeChecklistRow(checklistId: Int, signature: String) =
        repository.signChecklist(checklistId, signature) { updateAllChecklist.postValue(1) }

    /**
     * Posts the image that was passed in, not a server answer, once the server confirms the
     * deletion.
     */
    fun deletePhoto(image: RowImage) = repository.deleteImage(image.id) { deletedImage.postValue(image) }

    fun updateRowsList(row: Row?) {
        updatedRowAfeterDelete.value = row
    }

    /**
     * Turns stored service data back into the form object used for creation: interval and
     * triggerEventLeft become strings and renewAfterExpiration becomes 1 or 0.
     */
    private fun Data.toForm() = SaveServiceObject(
        name, expirationBy, "$interval", lastService, "$triggerEventLeft", if (renewAfterExpiration) 1 else 0, email, description
    )
}
