package android.gpswox.com.gpswoxclientv3.di.main.sms_commands;

import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote.SmsCommandRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmsCommandsModule_ProvideSmsCommandRemoteDataSourceFactory implements Factory<SmsCommandRemoteDataSource> {
  @Override
  public SmsCommandRemoteDataSource get() {
    return provideSmsCommandRemoteDataSource();
  }

  public static SmsCommandsModule_ProvideSmsCommandRemoteDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Throws NullPointerException if the module returns null. No instance is kept here, so each
  // get() calls the module anew.
  public static SmsCommandRemoteDataSource provideSmsCommandRemoteDataSource() {
    return Preconditions.checkNotNullFromProvides(SmsCommandsModule.INSTANCE.provideSmsCommandRemoteDataSource());
  }

  private static final class InstanceHolder {
    private static final SmsCommandsModule_ProvideSmsCommandRemoteDataSourceFactory INSTANCE = new SmsCommandsModule_ProvideSmsCommandRemoteDataSourceFactory();
  }
}
