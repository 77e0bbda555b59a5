/*
 * Binding for R.layout.ignition_duration; it has no view fields and carries only the
 * AlertDetailViewModel variable. Inflating goes through ViewDataBinding.inflateInternal with that
 * layout id, binding wraps a view inflated from it, and every overload lacking a component
 * argument supplies DataBindingUtil's default. Since the class is abstract, what they return is
 * always a subclass, whose setViewmodel writes the field that getViewmodel returns.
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

/** Views with an id in R.layout.ignition_duration and its bound variables. */
public abstract class IgnitionDurationBinding extends ViewDataBinding {
  /**
   * Null until a subclass's setViewmodel writes it; getViewmodel returns it as is.
   */
  @Bindable
  protected AlertDetailViewModel mViewmodel;

  protected IgnitionDurationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewmodel(@Nullable AlertDetailViewModel viewmodel);

  @Nullable
  public AlertDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static IgnitionDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers of this overload never pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IgnitionDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IgnitionDurationBinding>inflateInternal(inflater, R.layout.ignition_duration, root, attachToRoot, component);
  }

  @NonNull
  public static IgnitionDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IgnitionDurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached with no parent; the caller places the returned root itself.
    return ViewDataBinding.<IgnitionDurationBinding>inflateInternal(inflater, R.layout.ignition_duration, null, false, component);
  }

  public static IgnitionDurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IgnitionDurationBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the view is bound as R.layout.ignition_duration; the cast relies on
    // that.
    return (IgnitionDurationBinding)bind(component, view, R.layout.ignition_duration);
  }
}
