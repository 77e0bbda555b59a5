/*
 * Defines the alerts data contract: a LiveData stream of cached alert entities to observe, plus
 * suspend operations to refresh, change, delete, add and edit alerts on demand. Every suspend call
 * returns a ResultWrapper, so callers check for Success or Error instead of handling a separate
 * failure path.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.AlertPost
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AddAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.EditAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.AlertsNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse

import androidx.lifecycle.LiveData

import okhttp3.RequestBody

/**
 * All alerts data
 */
interface AlertsRepository {
    /**
     * Observing is separate from refreshing: this stream yields cached entities, while
     * updateAlerts returns the network response type and does not hand back the list shown here.
     */
    fun observeAlerts(): LiveData<ResultWrapper<List<AlertCacheEntity>>>
    suspend fun updateAlerts(): ResultWrapper<AlertsNetworkResponse>
    suspend fun changeAlertStatus(alertCacheEntity: AlertCacheEntity): ResultWrapper<SuccessResponse>
    suspend fun deleteAlertItem(alertCacheEntity: AlertCacheEntity): ResultWrapper<SuccessResponse>
    /**
     * Takes only an alert id, unlike the status and delete calls above, which take the whole
     * cached entity.
     */
    suspend fun editAlertData(alertId: Int): ResultWrapper<EditAlertDataNetworkResponse>
    suspend fun addAlertData(): ResultWrapper<AddAlertDataNetworkResponse>
    /**
     * Adding an alert has two forms: this one takes a typed AlertPost, and the next takes a
     * prebuilt OkHttp RequestBody whose encoding the caller controls.
     */
    suspend fun addAlert(alertPost: AlertPost): ResultWrapper<SuccessResponse>
    suspend fun addAlertAsField(requestBody: RequestBody): ResultWrapper<SuccessResponse>
    /**
     * Edits arrive as a mutable map of field names to values rather than a typed object, so
     * nothing here checks the names or the value types.
     */
    suspend fun editAlert(fields: MutableMap<String, Any>): ResultWrapper<SuccessResponse>

}
