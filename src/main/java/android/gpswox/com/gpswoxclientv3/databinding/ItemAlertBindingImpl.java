/*
 * Fills the two text views of R.layout.item_alert from the alert variable and stores the viewmodel
 * without binding it. The constructor maps a six-slot array, finds three views by id and takes the
 * two text views from slots 1 and 2, passes all five to ItemAlertBinding, and calls invalidateAll.
 * setAlert sets dirty bit 0x1L and requests a rebind; executeBindings then takes and clears the
 * flags under the lock and rewrites both texts whenever either bit is set.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.AlertsListViewModel;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Writes alert.name and alert.updatedAt into the row; the viewmodel is only held. */
public class ItemAlertBindingImpl extends ItemAlertBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids for slots 3 to 5; slots 1 and 2, the text views, are not in this table, and slot 0
        // is the root.
        sViewsWithIds.put(R.id.rbActive, 3);
        sViewsWithIds.put(R.id.fabEdit, 4);
        sViewsWithIds.put(R.id.fabDelete, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // 0x1: alert, 0x2: rebind all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAlertBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: root in 0, tvAlertName in 1, tvAlertDate in 2, then rbActive, fabEdit and
        // fabDelete.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemAlertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[5]
            , (FloatingActionButton) bindings[4]
            , (RadioButton) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAlertDate.setTag(null);
        this.tvAlertName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the rebind-all bit, so the next executeBindings writes the texts even
                // if no alert was ever set.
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
        // 1: alert, 2: viewmodel
        if (1 == variableId) {
            setAlert((AlertCacheEntity) variable);
        }
        else if (2 == variableId) {
            setViewmodel((AlertsListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlert(@Nullable AlertCacheEntity Alert) {
        this.mAlert = Alert;
        synchronized(this) {
            // OR keeps a pending rebind-all bit: after the constructor's 0x2L the flags become
            // 0x3L.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Schedules a pass that runs executeBindings; until then hasPendingBindings returns true.
        super.requestRebind();
    }

    /** No expression reads the viewmodel, so setting it binds nothing. */
    public void setViewmodel(@Nullable AlertsListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags in one synchronized block means a setAlert during this
        // pass sets its bit again afterward and gets a pass of its own.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so both texts come from the same alert even if setAlert replaces it mid-pass.
        AlertCacheEntity alert = mAlert;
        String alertName = null;
        String alertUpdatedAt = null;

        // 0x3L covers both bits: after setAlert the flags are 0x1L and 0x1L & 0x3L = 0x1L, so the
        // texts are rewritten; with flags 0 they are left alone.
        if ((dirtyFlags & 0x3L) != 0) {
                if (alert != null) {
                    // read alert.name
                    alertName = alert.getName();
                    // read alert.updatedAt
                    alertUpdatedAt = alert.getUpdatedAt();
                }
            // With a null alert both views are given null text rather than being skipped.
            TextViewBindingAdapter.setText(this.tvAlertDate, alertUpdatedAt);
            TextViewBindingAdapter.setText(this.tvAlertName, alertName);
        }
    }
}
