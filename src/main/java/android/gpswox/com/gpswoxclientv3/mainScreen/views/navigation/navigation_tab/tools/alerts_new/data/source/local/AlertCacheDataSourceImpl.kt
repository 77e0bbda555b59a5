/*
 * Implements the local alert cache as thin calls to AlertDao, adding no logic except wrapping the
 * observed list. Writes are suspend calls, and observation is LiveData that re-emits whenever the
 * DAO's stream does.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.local

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.utils.database.daos.AlertDao

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

class AlertCacheDataSourceImpl(
    private val alertDao: AlertDao
) : AlertCacheDataSource {

    override suspend fun saveAlertList(alertList: List<AlertCacheEntity>) {
        alertDao.saveAlertList(alertList)
    }

    override suspend fun saveAlertItem(alertsCacheEntity: AlertCacheEntity) {
        alertDao.saveAlertItem(alertsCacheEntity)
    }

    override suspend fun deleteAlertItem(alertsCacheEntity: AlertCacheEntity) {
        // Only the entity's id reaches the DAO, so every other field of the passed entity is
        // ignored.
        alertDao.deleteAlertItem(alertsCacheEntity.id)
    }

    override suspend fun deleteAllAlerts() {
        alertDao.deleteAllAlerts()
    }

    override fun observeAlerts(): LiveData<ResultWrapper<List<AlertCacheEntity>>> {
        // Each emitted list becomes a Success, so this stream never yields Loading or Error, and
        // whatever list the DAO emits, empty included, arrives as Success.
        return alertDao.observeAlerts().map {
            ResultWrapper.Success(it)
        }
    }

    /**
     * Status is stored through the same saveAlertItem call, so the passed entity must already
     * carry the new status.
     */
    override suspend fun changeAlertStatus(alertsCacheEntity: AlertCacheEntity) {
        alertDao.saveAlertItem(alertsCacheEntity)
    }
}
