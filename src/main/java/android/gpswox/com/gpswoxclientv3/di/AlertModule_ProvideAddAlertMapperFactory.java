package android.gpswox.com.gpswoxclientv3.di;

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.mappers.AddAlertMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlertModule_ProvideAddAlertMapperFactory implements Factory<AddAlertMapper> {
  @Override
  public AddAlertMapper get() {
    return provideAddAlertMapper();
  }

  // Always returns the one shared factory, built when InstanceHolder is first loaded.
  public static AlertModule_ProvideAddAlertMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddAlertMapper provideAddAlertMapper() {
    // Throws NullPointerException if the module returns null. Nothing is kept, so every call asks
    // the module again.
    return Preconditions.checkNotNullFromProvides(AlertModule.INSTANCE.provideAddAlertMapper());
  }

  // Holder class defers creating the single instance until create() first runs; class
  // initialisation makes this thread-safe.
  private static final class InstanceHolder {
    private static final AlertModule_ProvideAddAlertMapperFactory INSTANCE = new AlertModule_ProvideAddAlertMapperFactory();
  }
}
