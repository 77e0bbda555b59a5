/*
 * Each alert operation here forwards one call to the networking manager and returns its
 * NetworkResponse, which carries either a success body or an APIError, unchanged. Every call is
 * wrapped in withContext(ioDispatcher), so callers on any dispatcher suspend while the request
 * runs on that dispatcher. The class keeps no state beyond its two constructor values, so calls
 * can come in any order. The dispatcher defaults to Dispatchers.IO but can be replaced through the
 * constructor.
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
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * The implementation class for [AlertNetworkDataSource]
 * This is source of data from Network API - [NetworkingManager]
 * @property networkingManager network service which makes http request
 * @property ioDispatcher dispatcher used to call blocking calls like file Reads.
 */
class AlertNetworkDataSourceImpl(
    private val networkingManager: NetworkingManager,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AlertNetworkDataSource{

    /**
     * Fetches the full alert list; only the switch to ioDispatcher is added to the manager's
     * result.
     */
    override suspend fun getAlertList(): NetworkResponse<AlertsNetworkResponse, APIError> {
        return withContext(ioDispatcher){
           networkingManager.getAlertList()
        }
    }

    /**
     * Only the entity's id and its current active flag are sent, so whatever active holds at call
     * time is the status submitted.
     */
    override suspend fun changeAlertStatus(alert: AlertCacheEntity): NetworkResponse<SuccessResponse, APIError> {
        return withContext(ioDispatcher){
            networkingManager.changeAlertStatusNew(alert.id, alert.active)
        }
    }

    /**
     * Only alert.id is used; the other fields of the cached entity play no part in the request.
     */
    override suspend fun deleteAlertItem(alert: AlertCacheEntity): NetworkResponse<SuccessResponse, APIError> {
        return withContext(ioDispatcher){
            networkingManager.deleteAlertNew(alert.id)
        }
    }

    /**
     * Passes alertId straight through; no check is made here that the id exists or is positive.
     */
    override suspend fun editAlertData(alertId: Int): NetworkResponse<EditAlertDataNetworkResponse, APIError> {
        return withContext(ioDispatcher){
            networkingManager.editAlertData(alertId)
        }
    }

    /**
     * Takes no arguments, so the manager's request is the same on every call.
     */
    override suspend fun addAlertData(): NetworkResponse<AddAlertDataNetworkResponse, APIError> {
        return withContext(ioDispatcher){
            networkingManager.addAlertData()
        }
    }

    /**
     * Sends a typed AlertPost, while addAlertAsField below takes a RequestBody the caller has
     * already built.
     */
    override suspend fun addAlert(alertPost: AlertPost): NetworkResponse<SuccessResponse, APIError> {
        return withContext(ioDispatcher){
            networkingManager.addAlert(alertPost)
        }
    }

    /**
     * The caller owns the body's content and encoding; it is handed on as given.
     */
    override suspend fun addAlertAsField(requestBody: RequestBody): NetworkResponse<SuccessResponse, APIError> {
      return withContext(ioDispatcher){
          networkingManager.addAlertAsField(requestBody)
      }
    }

    /**
     * The field map is handed over as the same mutable reference, so later changes by the caller
     * are visible to the manager.
     */
    override suspend fun editAlert(fields: MutableMap<String, Any>): NetworkResponse<SuccessResponse, APIError> {
        return withContext(ioDispatcher){
            networkingManager.editAlert(fields)
        }
    }

}
