/*
 * Binds the SMS command repository and its remote data source for injection into ViewModels.
 * Neither binding is scoped, so each ViewModel that asks for the repository gets a new repository
 * holding its own new remote source, and both live only as long as that ViewModel.
 */
package android.gpswox.com.gpswoxclientv3.di.main.sms_commands

import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.SmsCommandRepository
import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.SmsCommandRepositoryImpl
import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote.SmsCommandRemoteDataSource
import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote.SmsCommandRemoteDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
object SmsCommandsModule {
    @Provides
    fun provideSmsCommandRemoteDataSource()
    : SmsCommandRemoteDataSource = SmsCommandRemoteDataSourceImpl()

    @Provides
    fun provideSmsCommandRepository(smsCommandRemoteDataSource: SmsCommandRemoteDataSource): SmsCommandRepository =
            SmsCommandRepositoryImpl(smsCommandRemoteDataSource)
}
