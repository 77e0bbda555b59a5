/*
 * Backs the login screen by passing language, server and flavor lookups to the local data source,
 * and credential submission to the remote one. The remote source receives this repository so it
 * can push the login result back through setUserLoginResponseData. Observers see that result
 * through the LiveData returned by getUserLoginResponse.
 */
package android.gpswox.com.gpswoxclientv3.login.repository

import android.app.Application
import android.gpswox.com.gpswoxclientv3.login.repository.local.LocalLoginActivityData
import android.gpswox.com.gpswoxclientv3.login.repository.remote.RemoteLoginActivityData
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import androidx.lifecycle.MutableLiveData

class LoginScreenRepository(val app: Application) {

    /**
     * These live in the companion, so all instances share them and the instance constructed last
     * replaces them. Reading them before any construction throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var localLoginActivityData: LocalLoginActivityData
        lateinit var remoteLoginActivityData: RemoteLoginActivityData
    }

    private var userLoginResponse = MutableLiveData<LoginResponse>()

    init {
        localLoginActivityData =
            LocalLoginActivityData(app.baseContext)
        remoteLoginActivityData =
            RemoteLoginActivityData(
                app.baseContext,
                this
            )
    }

    fun setUserLoginResponseData(response: LoginResponse) {
        // LiveData.setValue must run on the main thread and throws if called from a background
        // thread.
        userLoginResponse.value = response
    }

    fun getUserLoginResponse(): MutableLiveData<LoginResponse> {
        return userLoginResponse
    }

    fun getLanguagesList(): List<AppLanguage> {
        return localLoginActivityData.getLanguagesList()
    }

    fun getDisplayedServerList(): List<String> {
        return localLoginActivityData.getDisplayedServerList()
    }

    fun getActualServerList(): List<String> {
        return localLoginActivityData.getActualServerList()
    }

    fun getAppFlavor(): String {
        return localLoginActivityData.getAppFlavor()
    }

    fun connectUser(username: String, password: String) {
        remoteLoginActivityData.connectUser(username, password)
    }
}
