/*
 * Room access to the cached alert rows: suspend inserts and deletes, plus one query that exposes
 * the whole table as LiveData.
 */
package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class AlertDao {
    /**
     * REPLACE overwrites any row whose primary key is already stored, so saving an alert twice
     * leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveAlertList(alertList: List<AlertCacheEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveAlertItem(alert: AlertCacheEntity)

    @Query("DELETE FROM alerts WHERE id = :id")
    abstract suspend fun deleteAlertItem(id: Int)

    @Query("DELETE FROM alerts")
    abstract suspend fun deleteAllAlerts()

    /**
     * Not suspend: Room runs a LiveData query off the main thread and emits again after every
     * change to the alerts table.
     */
    @Query("SELECT * FROM alerts")
    abstract fun observeAlerts(): LiveData<List<AlertCacheEntity>>
}
