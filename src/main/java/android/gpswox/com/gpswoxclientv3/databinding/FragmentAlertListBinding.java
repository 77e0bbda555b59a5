/*
 * Holds the views with ids in R.layout.fragment_alert_list together with that layout's
 * AlertsListViewModel variable. The inflate overloads inflate the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view already inflated from it;
 * overloads without a component argument pass DataBindingUtil's default. Because the class is
 * abstract, every instance they return belongs to a subclass, which implements setViewmodel and
 * writes the field that getViewmodel reads.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.AlertsListViewModel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Views with an id in R.layout.fragment_alert_list and its bound variables. */
public abstract class FragmentAlertListBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final FloatingActionButton fabExit;

  @NonNull
  public final FloatingActionButton fabFilter;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView tasksList;

  @NonNull
  public final TextView tvNoAlerts;

  /**
   * Null until a subclass's setViewmodel stores a value; getViewmodel hands it back unchanged.
   */
  @Bindable
  protected AlertsListViewModel mViewmodel;

  /**
   * The views arrive already found and are only stored here, so the subclass calling this decides
   * which found view lands in which field; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentAlertListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabAdd, FloatingActionButton fabExit, FloatingActionButton fabFilter,
      SwipeRefreshLayout swipeRefresh, RecyclerView tasksList, TextView tvNoAlerts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAdd = fabAdd;
    this.fabExit = fabExit;
    this.fabFilter = fabFilter;
    this.swipeRefresh = swipeRefresh;
    this.tasksList = tasksList;
    this.tvNoAlerts = tvNoAlerts;
  }

  public abstract void setViewmodel(@Nullable AlertsListViewModel viewmodel);

  @Nullable
  public AlertsListViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot decides whether the inflated layout is added to it.
    return ViewDataBinding.<FragmentAlertListBinding>inflateInternal(inflater, R.layout.fragment_alert_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlertListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlertListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must place the returned root view
    // itself.
    return ViewDataBinding.<FragmentAlertListBinding>inflateInternal(inflater, R.layout.fragment_alert_list, null, false, component);
  }

  public static FragmentAlertListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which layout the view came from; the cast assumes view is the root
    // of R.layout.fragment_alert_list.
    return (FragmentAlertListBinding)bind(component, view, R.layout.fragment_alert_list);
  }
}
