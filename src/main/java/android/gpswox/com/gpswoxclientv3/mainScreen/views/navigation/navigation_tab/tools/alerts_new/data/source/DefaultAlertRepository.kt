/*
 * Wraps the alert network calls in a repository that turns each NetworkResponse into a
 * ResultWrapper and keeps the local alert cache in step with the server. Reads for the alert list
 * come from the cache through observeAlerts, while updateAlerts refills that cache from the
 * network. Status changes and deletions go to the server first and are copied into the cache only
 * when the server reports success. The remaining calls pass their results straight through without
 * touching the cache. Every failure becomes a ResultWrapper.Error whose text starts with the error
 * kind.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.AlertPost
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AddAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.EditAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.mappers.AlertCacheMapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.AlertsNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.local.AlertCacheDataSource
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.AlertNetworkDataSource
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponse
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse

import androidx.lifecycle.LiveData

import javax.inject.Inject

import okhttp3.RequestBody

/**
 * Gets its network source, cache source and mapper by constructor injection, so it holds no state
 * of its own; all shared state lives in the cache behind alertCacheDataSource.
 */
class DefaultAlertRepository @Inject constructor(
    private val alertNetworkDataSource: AlertNetworkDataSource,
    private val alertCacheDataSource: AlertCacheDataSource,
    private val alertCacheMapper: AlertCacheMapper
) : AlertsRepository {

    /**
     * Fetches the full alert list and, on success, replaces the whole cache with it before
     * returning the raw network body; on any error the cache is left as it was and only an error
     * message is returned.
     */
    override suspend fun updateAlerts(): ResultWrapper<AlertsNetworkResponse> {
        return when (val response = alertNetworkDataSource.getAlertList()) {
            is NetworkResponse.Success -> {
                val alerts = response.body.items.alerts
                // Clearing before saving means alerts that are gone from the server do not linger
                // locally; the cache ends up holding just the entities mapped from this response.
                alertCacheDataSource.deleteAllAlerts()
                val entities = alertCacheMapper.networkListToCacheEntityList(alerts)
                alertCacheDataSource.saveAlertList(entities)
                return ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                // Unlike the other methods, this branch puts the whole error body into the message
                // rather than its message field, so the text shows however that body type turns
                // itself into a string.
                return ResultWrapper.Error("API error: ${response.body}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                return ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                return ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Makes no network call and hands back the cache's LiveData as is, so observers see changes
     * when updateAlerts, changeAlertStatus or deleteAlertItem write to the cache.
     */
    override fun observeAlerts(): LiveData<ResultWrapper<List<AlertCacheEntity>>> {
        return alertCacheDataSource.observeAlerts()
    }

    /**
     * Sends the status change to the server first and mirrors it into the cache only on
     * NetworkResponse.Success, so a failed request leaves the local status unchanged.
     */
    override suspend fun changeAlertStatus(alertCacheEntity: AlertCacheEntity): ResultWrapper<SuccessResponse> {
        return when (val response = alertNetworkDataSource.changeAlertStatus(alertCacheEntity)) {
            is NetworkResponse.Success -> {
                // The cache is updated with the same entity that was sent, not with anything read
                // from response.body.
                alertCacheDataSource.changeAlertStatus(alertCacheEntity)
                return ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                return ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                return ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                return ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Deletes on the server first and removes the entity from the cache only on success, so an
     * alert that failed to delete stays visible to observeAlerts.
     */
    override suspend fun deleteAlertItem(alertCacheEntity: AlertCacheEntity): ResultWrapper<SuccessResponse> {
        return when (val response = alertNetworkDataSource.deleteAlertItem(alertCacheEntity)) {
            is NetworkResponse.Success -> {
                alertCacheDataSource.deleteAlertItem(alertCacheEntity)
                return ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                return ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                return ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                return ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Fetches edit data for one alert by id and returns it without caching; failures are mapped to
     * error text in the same way as the other calls.
     */
    override suspend fun editAlertData(alertId: Int): ResultWrapper<EditAlertDataNetworkResponse> {
        return when (val response = alertNetworkDataSource.editAlertData(alertId)) {
            is NetworkResponse.Success -> {
                ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Fetches the data needed to build a new alert and passes it through uncached; no argument is
     * needed because the request is the same every time.
     */
    override suspend fun addAlertData(): ResultWrapper<AddAlertDataNetworkResponse> {
        return when (val response = alertNetworkDataSource.addAlertData()) {
            is NetworkResponse.Success -> {
                ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Creates an alert from an AlertPost on the server but does not add it to the cache, so it
     * shows up in observeAlerts only after updateAlerts runs again.
     */
    override suspend fun addAlert(alertPost: AlertPost): ResultWrapper<SuccessResponse> {
        return when (val response = alertNetworkDataSource.addAlert(alertPost)) {
            is NetworkResponse.Success -> {
                ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Passes an already built OkHttp RequestBody through to the network source unchanged; as with
     * addAlert, the cache is not touched on success.
     */
    override suspend fun addAlertAsField(requestBody: RequestBody): ResultWrapper<SuccessResponse> {
        return when (val response = alertNetworkDataSource.addAlertAsField(requestBody)) {
            is NetworkResponse.Success -> {
                ResultWrapper.Success(response.body)
            }
            is NetworkResponse.ApiError -> {
                ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.NetworkError -> {
                ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            }
            is NetworkResponse.UnknownError -> {
                ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
            }
        }
    }

    /**
     * Sends the given field map to the server as is and does not update the cache, so edited
     * values reach observeAlerts only after a later updateAlerts.
     */
    override suspend fun editAlert(fields: MutableMap<String, Any>): ResultWrapper<SuccessResponse> {
        return when (val response = alertNetworkDataSource.editAlert(fields)) {
            is NetworkResponse.Success -> ResultWrapper.Success(response.body)
            is NetworkResponse.ApiError -> ResultWrapper.Error("API error: ${response.body.message}" + " Please contact our support: support@company.example")
            is NetworkResponse.NetworkError -> ResultWrapper.Error("Network error: ${response.error}" + " Please contact our support: support@company.example")
            is NetworkResponse.UnknownError -> ResultWrapper.Error("Unknown network error: ${response.error}" + " Please contact our support: support@company.example")
        }
    }
}
