/*
 * Declares the remote calls for alerts, each a suspend function returning a NetworkResponse that
 * pairs the expected body type with APIError for failures. It mirrors the repository's eight
 * suspend operations one to one, with updateAlerts matched by getAlertList, but its results are
 * NetworkResponse values rather than ResultWrapper.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.AlertPost
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AddAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.EditAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.AlertsNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponse
import android.gpswox.com.gpswoxclientv3.models.APIError
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse

import okhttp3.RequestBody

interface AlertNetworkDataSource {
    suspend fun getAlertList(): NetworkResponse<AlertsNetworkResponse, APIError>
    /**
     * Status change and deletion take the whole cached entity and return only a generic
     * SuccessResponse, not an updated alert.
     */
    suspend fun changeAlertStatus(alert: AlertCacheEntity): NetworkResponse<SuccessResponse, APIError>
    suspend fun deleteAlertItem(alert: AlertCacheEntity): NetworkResponse<SuccessResponse, APIError>
    /**
     * editAlertData and addAlertData each return their own response type; the first is keyed by
     * alert id and the second takes no input.
     */
    suspend fun editAlertData(alertId: Int): NetworkResponse<EditAlertDataNetworkResponse, APIError>
    suspend fun addAlertData(): NetworkResponse<AddAlertDataNetworkResponse, APIError>
    suspend fun addAlert(alertPost: AlertPost): NetworkResponse<SuccessResponse, APIError>
    /**
     * Accepts an already-built OkHttp RequestBody, so the field encoding is entirely up to the
     * caller.
     */
    suspend fun addAlertAsField(requestBody: RequestBody): NetworkResponse<SuccessResponse, APIError>
    /**
     * Fields go as an untyped name-to-value map, so the interface fixes no field names.
     */
    suspend fun editAlert(fields: MutableMap<String, Any>): NetworkResponse<SuccessResponse, APIError>

}
