/*
 * Holds the views of R.layout.item_alert (two TextViews, a RadioButton and two
 * FloatingActionButtons) plus two variables: an AlertCacheEntity and an AlertsListViewModel. The
 * inflate overloads inflate that layout through ViewDataBinding.inflateInternal, the bind
 * overloads wrap a view inflated from it, and those without a component use DataBindingUtil's
 * default. Since this class is abstract, the instance returned is a subclass that implements both
 * setters and writes the fields the getters read.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.AlertsListViewModel;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Views with an id in R.layout.item_alert and its bound variables. */
public abstract class ItemAlertBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabDelete;

  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final RadioButton rbActive;

  @NonNull
  public final TextView tvAlertDate;

  @NonNull
  public final TextView tvAlertName;

  /**
   * Null until setAlert runs; ItemAlertBindingImpl reads it to fill the two text views.
   */
  @Bindable
  protected AlertCacheEntity mAlert;

  /**
   * Held for callers through getViewmodel; ItemAlertBindingImpl binds nothing from it.
   */
  @Bindable
  protected AlertsListViewModel mViewmodel;

  /**
   * Views arrive already found in argument order and are only stored; the subclass decides which
   * found view fills each parameter.
   */
  protected ItemAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabDelete, FloatingActionButton fabEdit, RadioButton rbActive,
      TextView tvAlertDate, TextView tvAlertName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabDelete = fabDelete;
    this.fabEdit = fabEdit;
    this.rbActive = rbActive;
    this.tvAlertDate = tvAlertDate;
    this.tvAlertName = tvAlertName;
  }

  public abstract void setViewmodel(@Nullable AlertsListViewModel viewmodel);

  @Nullable
  public AlertsListViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setAlert(@Nullable AlertCacheEntity alert);

  @Nullable
  public AlertCacheEntity getAlert() {
    return mAlert;
  }

  @NonNull
  public static ItemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot decides whether the inflated layout is added to it.
    return ViewDataBinding.<ItemAlertBinding>inflateInternal(inflater, R.layout.item_alert, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attaches nothing; the caller places the returned root.
    return ViewDataBinding.<ItemAlertBinding>inflateInternal(inflater, R.layout.item_alert, null, false, component);
  }

  public static ItemAlertBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAlertBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of R.layout.item_alert.
    return (ItemAlertBinding)bind(component, view, R.layout.item_alert);
  }
}
