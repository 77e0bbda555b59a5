/*
 * Exposes the poi_stop_duration layout as a data-binding object, with a public handle on its
 * stop-duration text field and an AlertDetailViewModel variable. Instances come from the inflate
 * overloads, which build the views from R.layout.poi_stop_duration through
 * ViewDataBinding.inflateInternal. They can also come from the bind overloads, which wrap an
 * existing view. Overloads that take no component fall back to
 * DataBindingUtil.getDefaultComponent(). The subclass provides setViewmodel.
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

public abstract class PoiStopDurationBinding extends ViewDataBinding {
  /**
   * Set only in the constructor from the view the subclass maps out of the layout.
   */
  @NonNull
  public final TextInputEditText etStopDuration;

  /**
   * Written by the subclass setter and returned as is by getViewmodel; null until a model is set.
   */
  @Bindable
  protected AlertDetailViewModel mViewmodel;

  protected PoiStopDurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
  public static PoiStopDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PoiStopDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated views are added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<PoiStopDurationBinding>inflateInternal(inflater, R.layout.poi_stop_duration, root, attachToRoot, component);
  }

  @NonNull
  public static PoiStopDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PoiStopDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root view itself.
    return ViewDataBinding.<PoiStopDurationBinding>inflateInternal(inflater, R.layout.poi_stop_duration, null, false, component);
  }

  public static PoiStopDurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PoiStopDurationBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes the view's layout is poi_stop_duration, or the cast to this type does not fit.
    return (PoiStopDurationBinding)bind(component, view, R.layout.poi_stop_duration);
  }
}
