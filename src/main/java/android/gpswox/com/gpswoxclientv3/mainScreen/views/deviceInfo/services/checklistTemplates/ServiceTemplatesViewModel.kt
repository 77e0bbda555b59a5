/*
 * Backs the checklist templates list and its create/edit dialog. Requests go to
 * ServiceTemplatesRepository, which receives this view model and reports through setTemplatesData,
 * updateAfterDelete, closeViewAfterSuccess or setGlobalError. All of these use postValue, so they
 * may be called from any thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Checklist templates list and the create/edit dialog; success stays true until the dialog resets it. */
class ServiceTemplatesViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = ServiceTemplatesRepository(this, app)
    private val errorMessage = MutableLiveData<String>()
    private val templates = MutableLiveData<List<TemplateData>?>()
    private val success = MutableLiveData<Boolean>()

    fun fetchTemplates() = repository.fetchTemplatesList()

    fun deleteTemplate(template: TemplateData) = repository.deleteTemplate(template)

    fun observeErrorMessage(): LiveData<String> = errorMessage

    fun observeTemplatesList(): LiveData<List<TemplateData>?> = templates

    fun observeSuccess(): LiveData<Boolean> = success

    fun resetDialog() {
        success.value = false
    }

    /**
     * Existing rows arrive as a map and new row texts as a list; the list is copied into an
     * ArrayList for the repository.
     */
    fun updateTemplateData(id: Int, name: String, rows: MutableMap<String, String>, newRows: MutableList<String>, type: Int) =
        repository.updateTemplate(id, name, type, rows, ArrayList(newRows))

    fun createNewTemplate(name: String, rows: ArrayList<String>, type: Int) = repository.addNewTemplate(name, type, rows)

    fun setGlobalError(message: String) = errorMessage.postValue(message)

    fun setTemplatesData(data: ChecklistTemplatesResponse) = templates.postValue(data.templateData)

    /**
     * With no list loaded the value stays null; otherwise every entry with the deleted id is
     * removed.
     */
    fun updateAfterDelete(template: TemplateData) = templates.postValue(templates.value?.filter { it.id != template.id })

    fun closeViewAfterSuccess() = success.postValue(true)
}
