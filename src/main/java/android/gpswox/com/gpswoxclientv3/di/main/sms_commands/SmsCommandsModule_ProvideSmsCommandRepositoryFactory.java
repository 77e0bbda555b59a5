package android.gpswox.com.gpswoxclientv3.di.main.sms_commands;

import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.SmsCommandRepository;
import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote.SmsCommandRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmsCommandsModule_ProvideSmsCommandRepositoryFactory implements Factory<SmsCommandRepository> {
  private final Provider<SmsCommandRemoteDataSource> smsCommandRemoteDataSourceProvider;

  public SmsCommandsModule_ProvideSmsCommandRepositoryFactory(
      Provider<SmsCommandRemoteDataSource> smsCommandRemoteDataSourceProvider) {
    this.smsCommandRemoteDataSourceProvider = smsCommandRemoteDataSourceProvider;
  }

  @Override
  public SmsCommandRepository get() {
    // The data source is taken from the provider on every get() and passed straight to the module,
    // so the repository never outlives a single call here.
    return provideSmsCommandRepository(smsCommandRemoteDataSourceProvider.get());
  }

  public static SmsCommandsModule_ProvideSmsCommandRepositoryFactory create(
      Provider<SmsCommandRemoteDataSource> smsCommandRemoteDataSourceProvider) {
    return new SmsCommandsModule_ProvideSmsCommandRepositoryFactory(smsCommandRemoteDataSourceProvider);
  }

  public static SmsCommandRepository provideSmsCommandRepository(
      SmsCommandRemoteDataSource smsCommandRemoteDataSource) {
    // Throws NullPointerException if the module returns a null repository.
    return Preconditions.checkNotNullFromProvides(SmsCommandsModule.INSTANCE.provideSmsCommandRepository(smsCommandRemoteDataSource));
  }
}
