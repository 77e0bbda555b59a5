/*
 * Declares the binding type for the geofence_in_out layout, exposing its etStopDuration text input
 * and holding an AlertDetailViewModel variable that a subclass sets. Each static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.geofence_in_out.
 * Overloads that take no component pass DataBindingUtil's default component.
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

import com.google.android.material.textfield.TextInputEditText;

public abstract class GeofenceInOutBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText etStopDuration;

  @Bindable
  protected AlertDetailViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the subclass may register.
   */
  protected GeofenceInOutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText etStopDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etStopDuration = etStopDuration;
  }

  public abstract void setViewmodel(@Nullable AlertDetailViewModel viewmodel);

  @Nullable
  public AlertDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static GeofenceInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.geofence_in_out, root, attachToRoot, component)
   * instead.
   */
  @Deprecated
  @NonNull
  public static GeofenceInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates geofence_in_out under root; with attachToRoot false the root is used only for
    // layout parameters.
    return ViewDataBinding.<GeofenceInOutBinding>inflateInternal(inflater, R.layout.geofence_in_out, root, attachToRoot, component);
  }

  @NonNull
  public static GeofenceInOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.geofence_in_out, null, false, component)
   * instead.
   */
  @Deprecated
  @NonNull
  public static GeofenceInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return ViewDataBinding.<GeofenceInOutBinding>inflateInternal(inflater, R.layout.geofence_in_out, null, false, component);
  }

  public static GeofenceInOutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   * instead.
   */
  @Deprecated
  public static GeofenceInOutBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding over an already inflated view, checked against the geofence_in_out layout.
    return (GeofenceInOutBinding)bind(component, view, R.layout.geofence_in_out);
  }
}
