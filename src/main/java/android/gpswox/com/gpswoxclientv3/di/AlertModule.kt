/*
 * Wires the alerts feature into Hilt's application-wide graph. The database yields the alert DAO,
 * which backs the cache data source, and the networking manager backs the network data source. The
 * repository combines both sources with the cache mapper. Every binding is @Singleton, so all
 * injection sites share one repository, DAO and mapper for the app's lifetime. Hilt orders
 * construction by parameter dependencies, so declaration order here does not matter.
 */
package android.gpswox.com.gpswoxclientv3.di

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.mappers.AddAlertMapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.mappers.AlertCacheMapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.AlertsRepository
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.DefaultAlertRepository
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.local.AlertCacheDataSource
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.local.AlertCacheDataSourceImpl
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.AlertNetworkDataSource
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.AlertNetworkDataSourceImpl
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.database.daos.AlertDao
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AlertModule {
    @Singleton
    @Provides
    fun provideAlertRemoteDataSource(networkingManager: NetworkingManager) : AlertNetworkDataSource {
        return AlertNetworkDataSourceImpl(networkingManager)
    }
    @Singleton
    @Provides
    fun provideCacheDataSource(alertDao: AlertDao) : AlertCacheDataSource {
        return AlertCacheDataSourceImpl(alertDao)
    }
    @Singleton
    @Provides
    fun provideAlertDao(db: AppDatabase) : AlertDao {
        return db.alertDao()
    }
    @Singleton
    @Provides
    fun provideRepository(
        alertNetworkDataSource: AlertNetworkDataSource,
        alertCacheDataSource: AlertCacheDataSource,
        alertCacheMapper: AlertCacheMapper
    ) : AlertsRepository {
        // Because the repository is a singleton built from singleton sources, any state it keeps
        // is visible to every screen that injects AlertsRepository.
        return DefaultAlertRepository(alertNetworkDataSource, alertCacheDataSource, alertCacheMapper)
    }

    @Singleton
    @Provides
    fun provideAlertCacheMapper() : AlertCacheMapper {
        return AlertCacheMapper()
    }
    @Singleton
    @Provides
    fun provideAddAlertMapper() : AddAlertMapper {
        return AddAlertMapper()
    }
}
