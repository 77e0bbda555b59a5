/*
 * Login screen state: the typed email and password live in MutableLiveData here, and every other
 * call passes straight through to a LoginScreenRepository built from the Application. connectUser
 * returns nothing; its result appears on loginResponse.
 */
package android.gpswox.com.gpswoxclientv3.login.viewModels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.login.repository.LoginScreenRepository
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class LoginViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = LoginScreenRepository(app)
    val userEmail = MutableLiveData<String>()
    val userPassword = MutableLiveData<String>()
    /**
     * Fetched once at construction, so observers keep the same LiveData for the ViewModel's whole
     * life.
     */
    val loginResponse: LiveData<LoginResponse> = repository.getUserLoginResponse()

    fun getAppFlavor(): String = repository.getAppFlavor()

    fun getLanguagesList(): List<AppLanguage> = repository.getLanguagesList()

    fun getDisplayedServerList(): List<String> = repository.getDisplayedServerList()

    fun getActualServerList(): List<String> = repository.getActualServerList()

    fun setUserEmail(email: String) {
        // Assigning value must happen on the main thread, as MutableLiveData.setValue requires.
        userEmail.value = email
    }

    fun setUserPassword(password: String) {
        userPassword.value = password
    }

    fun connectUser(username: String, password: String) {
        repository.connectUser(username, password)
    }
}
