/*
 * Concrete binding for notification_view: it maps the root FrameLayout, stores the viewmodel, and
 * binds no expression. A dirty-flag long tracks whether a rebind is pending. invalidateAll sets a
 * flag and schedules a rebind, and executeBindings only clears the flags.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.AlertDetailViewModel;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The layout binds no expression: the viewmodel is only held. */
public class NotificationViewBindingImpl extends NotificationViewBinding {

  /**
   * There are no included layouts and no child views with ids, so mapBindings returns only the
   * root.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public NotificationViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One binding slot is used: index 0 holds the root view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private NotificationViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the layout tag from the root, then setRootTag stores this binding on the root so it
    // can be found from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value makes hasPendingBindings return true until executeBindings clears the
        // flags. The field starts with all bits set, and this call replaces that value.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 2 maps to the viewmodel; any other id returns false, which means the
    // variable was not set.
    if (2 == variableId) {
      setViewmodel((AlertDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable AlertDetailViewModel Viewmodel) {
    // No dirty flag is set and no rebind is requested, so storing a viewmodel changes no view.
    this.mViewmodel = Viewmodel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable field reports changes here.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // This only resets the pending state; no view gets a value.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
