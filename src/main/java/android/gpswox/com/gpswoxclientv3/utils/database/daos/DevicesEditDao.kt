/*
 * Stores the edit-device response and reads back its three icon columns as one IconsDataModel.
 */
package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DevicesEditDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEditDeviceResponse(response: EditDeviceResponse)

    /**
     * With no ORDER BY, LIMIT 1 returns whichever stored row SQLite yields first.
     */
    @Query("SELECT deviceIconsGrouped, deviceIconColors, iconsType FROM edit_device LIMIT 1")
    fun getIconsInfo(): IconsDataModel
}
