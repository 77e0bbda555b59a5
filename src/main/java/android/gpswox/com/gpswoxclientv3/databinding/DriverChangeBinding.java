/*
 * Gives typed access to the cvDrivers card of the driver_change layout and holds an
 * AlertDetailViewModel for it. The inflate methods create that layout, while the bind methods
 * attach to a view that already exists. Every route ends in ViewDataBinding, which constructs the
 * concrete subclass. The short overloads fill in DataBindingUtil.getDefaultComponent() for the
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

public abstract class DriverChangeBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvDrivers;

  @Bindable
  protected AlertDetailViewModel mViewmodel;

  protected DriverChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvDrivers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvDrivers = cvDrivers;
  }

  public abstract void setViewmodel(@Nullable AlertDetailViewModel viewmodel);

  @Nullable
  public AlertDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static DriverChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only contributes layout parameters; the inflated view stays
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DriverChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DriverChangeBinding>inflateInternal(inflater, R.layout.driver_change, root, attachToRoot, component);
  }

  @NonNull
  public static DriverChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DriverChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false mean the caller is responsible for adding the returned
    // root to a view tree.
    return ViewDataBinding.<DriverChangeBinding>inflateInternal(inflater, R.layout.driver_change, null, false, component);
  }

  public static DriverChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DriverChangeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an inflated driver_change layout for this cast to
    // succeed.
    return (DriverChangeBinding)bind(component, view, R.layout.driver_change);
  }
}
