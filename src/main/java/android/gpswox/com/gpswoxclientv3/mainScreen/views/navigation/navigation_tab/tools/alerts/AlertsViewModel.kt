/*
 * Holds the alert list and an error message for screens to observe, while AlertsRepository does
 * the loading, deleting and status edits. The repository is given this view model and reports back
 * through the set and update methods. Those all use postValue, so they may be called from any
 * thread. The update methods rebuild the list from its current value, so before any list has been
 * set they post null.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class AlertsViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = AlertsRepository(app, this)
    private val alertsList = MutableLiveData<List<Alert>>()
    private val errorMessage = MutableLiveData<String>()

    fun getAllAlerts() = repository.getAllAlerts()

    fun deleteAlert(alert: Alert) = repository.deleteAlert(alert)

    fun editActiveStatus(alert: Alert) = repository.editActiveStatus(alert)

    fun observeAlertsList(): LiveData<List<Alert>> = alertsList

    fun observeErrorMessage(): LiveData<String> = errorMessage

    fun setGlobalError(message: String) = errorMessage.postValue(message)

    fun setAlertsList(list: List<Alert>) = alertsList.postValue(list)

    /**
     * Replaces the alert with the same id and keeps the order. For example, with ids [1, 2, 3] and
     * alert 2 edited, only the second item changes.
     */
    fun updateListAfterActiveStatusChange(alert: Alert) =
        alertsList.postValue(alertsList.value?.map { if (it.id == alert.id) alert else it })

    fun updateListAfterDelete(alert: Alert) = alertsList.postValue(alertsList.value?.filter { it.id != alert.id })
}
