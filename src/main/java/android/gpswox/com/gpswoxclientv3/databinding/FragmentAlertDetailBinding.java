/*
 * Gives typed access to the views of the fragment_alert_detail layout and holds an
 * AlertDetailViewModel for that screen. The fields cover check boxes, cards, text inputs, labels,
 * images, a progress bar and a recycler view. A subclass finds them in the inflated view tree and
 * hands them to the protected constructor, which stores each one in a final field. The inflate
 * methods create the layout and the bind methods wrap an existing root view. Both routes go
 * through ViewDataBinding, and overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.AlertDetailViewModel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentAlertDetailBinding extends ViewDataBinding {
  /**
   * Each view field below is final and annotated non-null, and is assigned exactly once in the
   * constructor from the matching argument.
   */
  @NonNull
  public final CheckBox cbActive;

  @NonNull
  public final CheckBox cbNotifications;

  @NonNull
  public final CheckBox cbZoneIn;

  @NonNull
  public final CheckBox cbZoneOut;

  /**
   * Typed as ConstraintLayout, so the layout element with this id must be a ConstraintLayout or
   * the subclass's cast fails.
   */
  @NonNull
  public final ConstraintLayout clOfflineDuration;

  @NonNull
  public final LinearLayout cnlNotifications;

  @NonNull
  public final CardView cvBtnDevices;

  @NonNull
  public final CardView cvBtnNotifications;

  @NonNull
  public final CardView cvBtnTypes;

  @NonNull
  public final CardView cvGeofenceTypes;

  @NonNull
  public final CardView cvTypeList;

  @NonNull
  public final TextInputEditText etOfflineDuration;

  @NonNull
  public final TextInputEditText etTaskTitle;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only the view itself is exposed here; no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvSelectedDeviceValue;

  @NonNull
  public final TextView tvSelectedGeofencesValue;

  @NonNull
  public final TextView tvSelectedTypeNumber;

  @NonNull
  public final TextView tvSelectedTypeValue;

  @NonNull
  public final TextView tvTypeListFieldName;

  @NonNull
  public final TextInputLayout tvTypeValueHint;

  /**
   * Assigned only by the subclass's setViewmodel and returned unchanged by getViewmodel; null
   * until a model is set.
   */
  @Bindable
  protected AlertDetailViewModel mViewmodel;

  /**
   * Arguments are positional: several share a type (four CheckBox, five CardView, six TextView),
   * so swapping two of them in a subclass call still compiles but binds the wrong view to a field.
   */
  protected FragmentAlertDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbActive, CheckBox cbNotifications, CheckBox cbZoneIn, CheckBox cbZoneOut,
      ConstraintLayout clOfflineDuration, LinearLayout cnlNotifications, CardView cvBtnDevices,
      CardView cvBtnNotifications, CardView cvBtnTypes, CardView cvGeofenceTypes,
      CardView cvTypeList, TextInputEditText etOfflineDuration, TextInputEditText etTaskTitle,
      ImageView imageView2, ImageView imageView3, ImageView imageView5, ImageView imageView6,
      ProgressBar progressBar, RecyclerView recyclerView, TextView text,
      TextView tvSelectedDeviceValue, TextView tvSelectedGeofencesValue,
      TextView tvSelectedTypeNumber, TextView tvSelectedTypeValue, TextView tvTypeListFieldName,
      TextInputLayout tvTypeValueHint) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbActive = cbActive;
    this.cbNotifications = cbNotifications;
    this.cbZoneIn = cbZoneIn;
    this.cbZoneOut = cbZoneOut;
    this.clOfflineDuration = clOfflineDuration;
    this.cnlNotifications = cnlNotifications;
    this.cvBtnDevices = cvBtnDevices;
    this.cvBtnNotifications = cvBtnNotifications;
    this.cvBtnTypes = cvBtnTypes;
    this.cvGeofenceTypes = cvGeofenceTypes;
    this.cvTypeList = cvTypeList;
    this.etOfflineDuration = etOfflineDuration;
    this.etTaskTitle = etTaskTitle;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.text = text;
    this.tvSelectedDeviceValue = tvSelectedDeviceValue;
    this.tvSelectedGeofencesValue = tvSelectedGeofencesValue;
    this.tvSelectedTypeNumber = tvSelectedTypeNumber;
    this.tvSelectedTypeValue = tvSelectedTypeValue;
    this.tvTypeListFieldName = tvTypeListFieldName;
    this.tvTypeValueHint = tvTypeValueHint;
  }

  /**
   * How the stored model reaches the views depends on the subclass's implementation.
   */
  public abstract void setViewmodel(@Nullable AlertDetailViewModel viewmodel);

  @Nullable
  public AlertDetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root only supplies layout parameters and the inflated view is
    // left unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlertDetailBinding>inflateInternal(inflater, R.layout.fragment_alert_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root to a view tree.
    return ViewDataBinding.<FragmentAlertDetailBinding>inflateInternal(inflater, R.layout.fragment_alert_detail, null, false, component);
  }

  public static FragmentAlertDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_alert_detail layout for the cast to this
    // binding type to hold.
    return (FragmentAlertDetailBinding)bind(component, view, R.layout.fragment_alert_detail);
  }
}
