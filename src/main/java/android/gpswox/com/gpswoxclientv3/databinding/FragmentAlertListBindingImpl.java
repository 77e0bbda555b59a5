/*
 * Binds the alert list screen's views to an AlertsListViewModel by watching three LiveData values:
 * the no-alerts label resource id, the empty flag and the loading flag. setViewmodel and the
 * LiveData callbacks in onFieldChange only OR bits into mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock, then updates only the progress
 * bar, swipe refresh layout or no-alerts text whose bits were set. The rebind-all bit 0x10 is part
 * of every mask, so invalidateAll refreshes every view. A swipe gesture goes back to the
 * viewmodel's refresh through one reused OnRefreshListenerImpl.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.AlertsListViewModel;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentAlertListBindingImpl extends FragmentAlertListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids that have no binding expression to their slot in the bindings array, so
        // mapBindings can place them; slots 0 to 3 are filled from the tagged views that do carry
        // expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tasks_list, 4);
        sViewsWithIds.put(com.GPatrolGPSclient.android.R.id.fabFilter, 5);
        sViewsWithIds.put(com.GPatrolGPSclient.android.R.id.fabAdd, 6);
        sViewsWithIds.put(com.GPatrolGPSclient.android.R.id.fabExit, 7);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView1;
    // listeners
    private OnRefreshListenerImpl mViewmodelOnRefreshListener;
    // 0x1: viewmodel.noAlertsLabel, 0x2: viewmodel.empty, 0x4: viewmodel.dataLoading,
    // 0x8: viewmodel, 0x10: rebind all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAlertListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of binding slots, one more than the highest index 7 used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAlertListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, ids 0 to 2, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (FloatingActionButton) bindings[6]
            , (FloatingActionButton) bindings[7]
            , (FloatingActionButton) bindings[5]
            , (SwipeRefreshLayout) bindings[2]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the tags after mapping removes the binding markers that mapBindings used to
        // find these views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.swipeRefresh.setTag(null);
        this.tvNoAlerts.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show viewmodel state before any LiveData
        // changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because 0x10 is included in every branch mask
                // checked by executeBindings.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including rebind-all, means a pass of executeBindings is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2: id of the viewmodel variable
        if (2 == variableId) {
            setViewmodel((AlertsListViewModel) variable);
        }
        else {
            // Unknown variable ids return false so the caller can tell this layout does not
            // declare that variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable AlertsListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x8 is part of the 0x18, 0x19, 0x1a and 0x1c masks, so a new viewmodel re-reads the
            // listener and all three LiveData sources.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index given to updateLiveDataRegistration in executeBindings: 0
        // is the label, 1 the empty flag, 2 the loading flag.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelNoAlertsLabel((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeViewmodelEmpty((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelDataLoading((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for any change of the observed value
    private boolean onChangeViewmodelNoAlertsLabel(LiveData<Integer> ViewmodelNoAlertsLabel, int fieldId) {
        // Returning true tells the base class that a rebind is needed; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEmpty(LiveData<Boolean> ViewmodelEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDataLoading(LiveData<Boolean> ViewmodelDataLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewmodelNoAlertsLabelViewSafeUnboxViewmodelNoAlertsLabel = 0;
        boolean viewmodelDataLoadingViewSafeUnbox = false;
        AlertsListViewModel viewmodel = mViewmodel;
        LiveData<Boolean> viewmodelEmpty = null;
        LiveData<Boolean> viewmodelDataLoading = null;
        LiveData<Integer> viewmodelNoAlertsLabel = null;
        Integer viewmodelNoAlertsLabelViewmodelNoAlertsLabel = null;
        Boolean viewmodelEmptyViewmodelEmpty = null;
        Boolean viewmodelDataLoadingViewmodelDataLoading = null;
        int viewmodelEmptyViewVISIBLEViewmodelEmptyVisibilityGONE = 0;
        int viewmodelDataLoadingViewVISIBLEViewmodelDataLoadingVisibilityGONE = 0;
        boolean viewmodelEmptyViewSafeUnboxViewmodelEmpty = false;
        String viewmodelNoAlertsLabelViewGetContextGetStringViewmodelNoAlertsLabelSafeUnbox = null;
        OnRefreshListenerImpl viewmodelOnRefreshListener = null;

        // 0x18 means the viewmodel was replaced or a full rebind was asked for; only then is the
        // refresh listener rebuilt.
        if ((dirtyFlags & 0x18L) != 0) {
                // read viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // read viewmodel
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    // The listener is created once and reused; setValue swaps its viewmodel and
                    // yields null for a null viewmodel, which removes the swipe listener.
                    if (mViewmodelOnRefreshListener == null) {
                        mViewmodelOnRefreshListener = new OnRefreshListenerImpl();
                    }
                    viewmodelOnRefreshListener = mViewmodelOnRefreshListener.setValue(viewmodel);
                }
        }
        // 0x19 covers a label change, a new viewmodel or a full rebind.
        if ((dirtyFlags & 0x19L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.noAlertsLabel
                    viewmodelNoAlertsLabel = viewmodel.getNoAlertsLabel();
                }
                // Moves observation of slot 0 to the current LiveData, or drops it when that is
                // null, so later label changes come back through onFieldChange.
                updateLiveDataRegistration(0, viewmodelNoAlertsLabel);


                // The label's value is used as a string resource id; a null LiveData or a null
                // value becomes 0 through safeUnbox before getString reads it.
                if (viewmodelNoAlertsLabel != null) {
                    // read viewmodel.noAlertsLabel.getValue()
                    viewmodelNoAlertsLabelViewmodelNoAlertsLabel = viewmodelNoAlertsLabel.getValue();
                }


                // read ViewDataBinding.safeUnbox(viewmodel.noAlertsLabel.getValue())
                viewmodelNoAlertsLabelViewSafeUnboxViewmodelNoAlertsLabel = ViewDataBinding.safeUnbox(viewmodelNoAlertsLabelViewmodelNoAlertsLabel);
            // read getRoot().getContext()
            android.content.Context viewmodelNoAlertsLabelViewGetContext = getRoot().getContext();
            // read getRoot().getContext().getString(ViewDataBinding.safeUnbox(viewmodel.noAlertsLabel.getValue()))
            viewmodelNoAlertsLabelViewGetContextGetStringViewmodelNoAlertsLabelSafeUnbox = viewmodelNoAlertsLabelViewGetContext.getString(viewmodelNoAlertsLabelViewSafeUnboxViewmodelNoAlertsLabel);
        }
        // 0x1a covers a change of the empty flag, a new viewmodel or a full rebind.
        if ((dirtyFlags & 0x1aL) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.empty
                    viewmodelEmpty = viewmodel.getEmpty();
                }
                updateLiveDataRegistration(1, viewmodelEmpty);


                if (viewmodelEmpty != null) {
                    // read viewmodel.empty.getValue()
                    viewmodelEmptyViewmodelEmpty = viewmodelEmpty.getValue();
                }


                // read ViewDataBinding.safeUnbox(viewmodel.empty.getValue())
                viewmodelEmptyViewSafeUnboxViewmodelEmpty = ViewDataBinding.safeUnbox(viewmodelEmptyViewmodelEmpty);
            // Records on the local copy which branch of the visibility choice was taken: true sets
            // 0x40, false sets 0x20.
            if((dirtyFlags & 0x1aL) != 0) {
                // Example: empty holding true makes tvNoAlerts VISIBLE; false, a null value or a
                // missing LiveData all make it GONE.
                if(viewmodelEmptyViewSafeUnboxViewmodelEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read ViewDataBinding.safeUnbox(viewmodel.empty.getValue()) ? View.VISIBLE : View.GONE
                viewmodelEmptyViewVISIBLEViewmodelEmptyVisibilityGONE = ((viewmodelEmptyViewSafeUnboxViewmodelEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x1c covers a change of the loading flag, a new viewmodel or a full rebind.
        if ((dirtyFlags & 0x1cL) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.dataLoading
                    viewmodelDataLoading = viewmodel.getDataLoading();
                }
                updateLiveDataRegistration(2, viewmodelDataLoading);


                if (viewmodelDataLoading != null) {
                    // read viewmodel.dataLoading.getValue()
                    viewmodelDataLoadingViewmodelDataLoading = viewmodelDataLoading.getValue();
                }


                // read ViewDataBinding.safeUnbox(viewmodel.dataLoading.getValue())
                viewmodelDataLoadingViewSafeUnbox = ViewDataBinding.safeUnbox(viewmodelDataLoadingViewmodelDataLoading);
            // True records 0x100 and false records 0x80; a null value counts as false after
            // safeUnbox.
            if((dirtyFlags & 0x1cL) != 0) {
                if(viewmodelDataLoadingViewSafeUnbox) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read ViewDataBinding.safeUnbox(viewmodel.dataLoading.getValue()) ? View.VISIBLE : View.GONE
                viewmodelDataLoadingViewVISIBLEViewmodelDataLoadingVisibilityGONE = ((viewmodelDataLoadingViewSafeUnbox) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // One loading value drives both the progress bar's visibility and the swipe spinner,
            // so they stay in step.
            this.mboundView1.setVisibility(viewmodelDataLoadingViewVISIBLEViewmodelDataLoadingVisibilityGONE);
            this.swipeRefresh.setRefreshing(viewmodelDataLoadingViewSafeUnbox);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // A null listener here, from a null viewmodel, clears any swipe handler set by an
            // earlier pass.
            this.swipeRefresh.setOnRefreshListener(viewmodelOnRefreshListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Applies the visibility worked out from the empty flag.
            this.tvNoAlerts.setVisibility(viewmodelEmptyViewVISIBLEViewmodelEmptyVisibilityGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Shows the string resolved from the label resource id.
            TextViewBindingAdapter.setText(this.tvNoAlerts, viewmodelNoAlertsLabelViewGetContextGetStringViewmodelNoAlertsLabelSafeUnbox);
        }
    }
    /**
     * Routes the swipe-to-refresh gesture to the viewmodel's refresh method.
     */
    public static class OnRefreshListenerImpl implements SwipeRefreshLayout.OnRefreshListener  {
        private AlertsListViewModel value;
        public OnRefreshListenerImpl setValue(AlertsListViewModel value) {
            this.value = value;
            // Returning null when value is null makes the binding clear the swipe listener, so
            // onRefresh is only installed while a viewmodel is held.
            return value == null ? null : this;
        }
        @Override
        public void onRefresh() {
            // Calls refresh on whichever viewmodel the last bind stored.
            this.value 
                .refresh()
;
        }
    }
}
