/*
 * Declares the local alert store. It has suspend writes and deletes for a single entity, a whole
 * list or every alert, and a status change. It also has a LiveData of the cached list wrapped in
 * ResultWrapper. observeAlerts is not suspend, so it can be obtained and observed from the main
 * thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.local

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import androidx.lifecycle.LiveData

interface AlertCacheDataSource {
    suspend fun saveAlertList(alertList: List<AlertCacheEntity>)
    suspend fun saveAlertItem(alertsCacheEntity: AlertCacheEntity)
    suspend fun deleteAlertItem(alertsCacheEntity: AlertCacheEntity)
    suspend fun deleteAllAlerts()
    fun observeAlerts(): LiveData<ResultWrapper<List<AlertCacheEntity>>>
    suspend fun changeAlertStatus(alertsCacheEntity: AlertCacheEntity)
}
