/*
 * Binding for the notification_view layout, which carries one AlertDetailViewModel variable. Every
 * inflate and bind overload ends in a ViewDataBinding helper that is given
 * R.layout.notification_view. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass stores the viewmodel through
 * setViewmodel, and getViewmodel reads it back.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.AlertDetailViewModel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Views with an id in R.layout.notification_view and its bound variables. */
public abstract class NotificationViewBinding extends ViewDataBinding {
  /**
   * Written only by the subclass's setViewmodel and read by getViewmodel; it is null until a
   * viewmodel is set.
   */
  @Bindable
  protected AlertDetailViewModel mViewmodel;

  /**
   * The last argument is the count of observable local fields that the binding watches.
   */
  protected NotificationViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewmodel(@Nullable AlertDetailViewModel viewmodel);

  @Nullable
  public AlertDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments behave as they do in LayoutInflater.inflate.
    return ViewDataBinding.<NotificationViewBinding>inflateInternal(inflater, R.layout.notification_view, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, any layout_ attributes on the layout's root view are not turned into layout
    // params.
    return ViewDataBinding.<NotificationViewBinding>inflateInternal(inflater, R.layout.notification_view, null, false, component);
  }

  public static NotificationViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a notification_view layout that was inflated for binding.
    return (NotificationViewBinding)bind(component, view, R.layout.notification_view);
  }
}
