/*
 * Holds one device's service list and error text for the services screen. fetchServices remembers
 * the device id and asks ServicesRepository, which receives this view model and answers through
 * setServices or setGlobalError. Those use postValue, so they may be called from any thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.services.Data
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The services of one device; results arrive from ServicesRepository on a network thread. */
class ServicesViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = ServicesRepository(app, this)
    private val errorMessage = MutableLiveData<String>()
    private val services = MutableLiveData<List<Data>>()
    var deviceId = 0
        private set

    fun fetchServices(deviceId: Int) {
        this.deviceId = deviceId
        repository.fetchServices(deviceId)
    }

    fun deleteService(service: Data) = repository.deleteService(service)

    fun observeErrorMessage(): LiveData<String> = errorMessage

    fun observeServicesList(): LiveData<List<Data>> = services

    fun setGlobalError(message: String) = errorMessage.postValue(message)

    fun setServices(list: List<Data>) = services.postValue(list)

    /**
     * Drops every entry whose id matches the deleted service; with no list loaded yet the result
     * is an empty list.
     */
    fun updateListAfterDelete(service: Data) = services.postValue(services.value.orEmpty().filter { it.id != service.id })
}
