/*
 * Room access to the stored geofences, with one transactional method that swaps the whole set in a
 * single step.
 */
package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class GeofenceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addGeofences(geofences: List<Geofence>)

    @Query("DELETE FROM geofences")
    abstract fun deleteAllGeofences()

    @Query("SELECT * FROM geofences")
    abstract fun getAllGeofences(): List<Geofence>?

    /** Replaces the stored geofences with the given ones. */
    @Transaction
    open fun updateGeofences(geofences: MutableList<Geofence>) {
        // Inside the transaction, a failure while adding also rolls back the delete, and readers
        // never see the empty table between the two steps.
        deleteAllGeofences()
        addGeofences(geofences)
    }
}
