/*
 * Reads and replaces two cached device tables: grouped device results in devices and individual
 * devices in all_devices. Each save method clears its table and inserts the new list inside one
 * transaction. As a result, other readers see either the old rows or the new ones, never an empty
 * table in between.
 */
package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.devices.Group
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class DevicesDao {

    /**
     * REPLACE overwrites any row that has the same primary key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addDevices(itemsList: List<DevicesCallResult>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addAllIndividualDevices(listOfDevices: List<Device>)

    @Query("DELETE FROM devices")
    abstract fun deleteAllDevices()

    @Query("DELETE FROM all_devices")
    abstract fun deleteAllIndividualDevices()

    /**
     * Returns every stored grouped result. This is a plain blocking call, so it runs on the
     * caller's thread.
     */
    @Query("SELECT * FROM devices")
    abstract fun getAllDevices(): List<DevicesCallResult>?

    @Query("SELECT * FROM all_devices")
    abstract fun getAllIndividualDevices(): List<Device>?

    @Query("SELECT items FROM devices LIMIT 1")
    abstract fun getDevicesGroups(): List<Group>?

    @Query("SELECT time_moved_timestamp FROM all_devices WHERE id = :id")
    abstract fun getDeviceMovedTimestamp(id: Int): Long

    /**
     * Reads the time_timestamp column of the device with this id.
     */
    @Query("SELECT time_timestamp FROM all_devices WHERE id = :id")
    abstract fun getDeviceTimestampOffset(id: Int): Long

    /**
     * Deletes and then inserts in one transaction. If the insert throws, the delete is rolled back
     * and the old rows remain.
     */
    @Transaction
    open fun insertDevices(itemsList: List<DevicesCallResult>) {
        deleteAllDevices()
        addDevices(itemsList)
    }

    @Transaction
    open fun saveAllIndividualDevices(listOfDevices: List<Device>) {
        deleteAllIndividualDevices()
        addAllIndividualDevices(listOfDevices)
    }
}
