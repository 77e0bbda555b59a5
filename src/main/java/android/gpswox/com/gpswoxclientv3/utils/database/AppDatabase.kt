/*
 * Defines the Room database that holds several tables: device lists, single devices, geofences,
 * device edit data and cached alerts. It hands out one shared instance. Callers get it through
 * getDatabase and reach the tables only through the four DAO accessors. Field types that Room
 * cannot store natively go through DataConverters.
 */
package android.gpswox.com.gpswoxclientv3.utils.database

import android.content.Context
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.database.daos.AlertDao
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesDao
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import android.gpswox.com.gpswoxclientv3.utils.database.daos.GeofenceDao
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Schema version 1. With exportSchema false, Room writes no schema file, so there is no recorded
 * schema history to build migrations from.
 */
@Database(
    entities = [DevicesCallResult::class, Device::class, Geofence::class, EditDeviceResponse::class, AlertCacheEntity::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(DataConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun devicesDao(): DevicesDao
    abstract fun deviceEditDao(): DevicesEditDao
    abstract fun alertDao(): AlertDao
    abstract fun geofenceDao(): GeofenceDao

    companion object {
        private const val databaseName = "app_database"

        /**
         * Volatile makes an instance written by one thread visible to threads that read it outside
         * the lock.
         */
        @Volatile
        private var dbInstance: AppDatabase? = null

        /**
         * Returns the cached instance when it is set. Otherwise it builds one while holding the
         * companion's lock, passing the application context so the database keeps no Activity
         * alive.
         */
        fun getDatabase(context: Context): AppDatabase = dbInstance ?: synchronized(this) {
            val instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, databaseName)
                .fallbackToDestructiveMigration()
                .build()
            dbInstance = instance
            instance
        }
    }
}
