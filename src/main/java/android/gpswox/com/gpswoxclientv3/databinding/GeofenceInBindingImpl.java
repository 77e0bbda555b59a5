/*
 * Shows the viewmodel's numberOfSelectedDevices string in the text view inside the geofence_in
 * card. setViewmodel and the LiveData change callback both set bits in mDirtyFlags and request a
 * rebind. executeBindings takes and clears those bits under the lock. Because all three bits share
 * one mask, any change re-registers the observer and resets the text.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.R;
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.AlertDetailViewModel;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

public class GeofenceInBindingImpl extends GeofenceInBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only cvGeofenceIn is found by id; slot 0 is the root layout and slot 1 the text view,
        // both found by their binding tags.
        sViewsWithIds.put(R.id.cvGeofenceIn, 2);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    // 0x1: viewmodel.numberOfSelectedDevices, 0x2: viewmodel, 0x4: rebind all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public GeofenceInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three binding slots: the root, the text view and the card.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GeofenceInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, the numberOfSelectedDevices LiveData.
        super(bindingComponent, root, 1
            , (CardView) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x4 is enough because executeBindings checks the mask 0x7, which
                // includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            setViewmodel((AlertDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable AlertDetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x2 falls inside the 0x7 mask, so a new viewmodel re-reads and re-observes its
            // LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 matches the index given to updateLiveDataRegistration in
                // executeBindings.
                return onChangeViewmodelNumberOfSelectedDevices((LiveData<String>) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for any change of the observed value
    private boolean onChangeViewmodelNumberOfSelectedDevices(LiveData<String> ViewmodelNumberOfSelectedDevices, int fieldId) {
        // Field id 0 marks a change of the observed value; returning true asks the base class to
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a change made during the pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewmodelNumberOfSelectedDevicesGetValue = null;
        LiveData<String> viewmodelNumberOfSelectedDevices = null;
        AlertDetailViewModel viewmodel = mViewmodel;

        // 0x7 covers a value change, a new viewmodel and a full rebind, so each of them re-reads
        // the text.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.numberOfSelectedDevices
                    viewmodelNumberOfSelectedDevices = viewmodel.getNumberOfSelectedDevices();
                }
                // Moves observation to the current LiveData, or drops it when that is null, so
                // later value changes come back through onFieldChange.
                updateLiveDataRegistration(0, viewmodelNumberOfSelectedDevices);


                // A null viewmodel or a null LiveData leaves the text null; a LiveData holding "3"
                // shows "3".
                if (viewmodelNumberOfSelectedDevices != null) {
                    // read viewmodel.numberOfSelectedDevices.getValue()
                    viewmodelNumberOfSelectedDevicesGetValue = viewmodelNumberOfSelectedDevices.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The read value is passed to the text view as it is, null included.
            TextViewBindingAdapter.setText(this.mboundView1, viewmodelNumberOfSelectedDevicesGetValue);
        }
    }
}
