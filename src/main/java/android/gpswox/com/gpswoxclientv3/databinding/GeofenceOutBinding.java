/*
 * Declares the binding type for the geofence_out layout, exposing its cvGeofenceOut card and
 * holding the AlertDetailViewModel variable, while a subclass fills in setViewmodel and the view
 * updates. All the static inflate and bind overloads end in ViewDataBinding.inflateInternal or
 * bind with R.layout.geofence_out. Overloads that take no component pass DataBindingUtil's default
 * component.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.AlertDetailViewModel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class GeofenceOutBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvGeofenceOut;

  @Bindable
  protected AlertDetailViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the subclass may register.
   */
  protected GeofenceOutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvGeofenceOut) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvGeofenceOut = cvGeofenceOut;
  }

  public abstract void setViewmodel(@Nullable AlertDetailViewModel viewmodel);

  @Nullable
  public AlertDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static GeofenceOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.geofence_out, root, attachToRoot, component)
   * instead.
   */
  @Deprecated
  @NonNull
  public static GeofenceOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates geofence_out under root; with attachToRoot false the root is used only for layout
    // parameters.
    return ViewDataBinding.<GeofenceOutBinding>inflateInternal(inflater, R.layout.geofence_out, root, attachToRoot, component);
  }

  @NonNull
  public static GeofenceOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.geofence_out, null, false, component)
   * instead.
   */
  @Deprecated
  @NonNull
  public static GeofenceOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return ViewDataBinding.<GeofenceOutBinding>inflateInternal(inflater, R.layout.geofence_out, null, false, component);
  }

  public static GeofenceOutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   * instead.
   */
  @Deprecated
  public static GeofenceOutBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding over an already inflated view, checked against the geofence_out layout.
    return (GeofenceOutBinding)bind(component, view, R.layout.geofence_out);
  }
}
