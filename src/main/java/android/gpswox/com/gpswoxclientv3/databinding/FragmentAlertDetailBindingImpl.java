/*
 * Binds an AlertDetailViewModel's LiveData fields to the views of an alert detail screen, and
 * feeds edits from one checkbox and two text fields back into that viewmodel. A long bit mask,
 * mDirtyFlags, records what changed: a LiveData observer sets the one bit for its field,
 * setViewmodel sets the viewmodel bit, and invalidateAll sets the full-refresh bit.
 * executeBindings then takes and clears that mask, re-reads only the sections whose bits are set,
 * and re-registers observers on the LiveData objects it reads. It writes text, checked state, hint
 * and visibility to the views. The inverse listeners close the loop: an edit writes into the
 * viewmodel's MutableLiveData, whose observer sets a dirty bit and schedules another pass.
 */
package android.gpswox.com.gpswoxclientv3.databinding;

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.AlertDetailViewModel;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.GPatrolGPSclient.android.R;

/**
 * The views handed to the base constructor become its fields (cbActive, etTaskTitle, progressBar
 * and so on), while the three views that have no such field are kept here as mboundView fields.
 */
public class FragmentAlertDetailBindingImpl extends FragmentAlertDetailBinding  {

    /**
     * No included layouts are bound, so mapBindings gets null and looks only at this layout's own
     * view tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression; mapBindings stores each one at the slot
     * given here, so the slots run from 14 to 28 and must match the casts in the private
     * constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cvBtnDevices, 14);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.imageView2, 15);
        sViewsWithIds.put(R.id.cvBtnTypes, 16);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.imageView3, 17);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.clOfflineDuration, 18);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.tvSelectedTypeNumber, 19);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.imageView6, 20);
        sViewsWithIds.put(R.id.cbZoneIn, 21);
        sViewsWithIds.put(R.id.cbZoneOut, 22);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.imageView5, 23);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.cvBtnNotifications, 24);
        sViewsWithIds.put(R.id.cbNotifications, 25);
        sViewsWithIds.put(android.gpswox.com.gpswoxclientv3.R.id.text, 26);
        sViewsWithIds.put(R.id.cnlNotifications, 27);
        sViewsWithIds.put(R.id.recycler_view, 28);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * mboundView0, mboundView1 and mboundView12 come from bindings slots 0, 1 and 12, and they are
     * not among the views passed to the base constructor; only mboundView12 is written later,
     * sharing the geofence-list visibility with cvGeofenceTypes.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView12;
    // listeners
    private InverseBindingListener cbActiveandroidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when cbActive's checked state changes and pushes the new state into
        // viewmodel.getCommand(); if the viewmodel or that LiveData is null the edit is dropped
        // and exists only in the view.
        @Override
        public void onChange() {
            // Inverse of viewmodel.command
            //         is viewmodel.command.setValue((boolean) boolean)
            boolean callbackArg_0 = cbActive.isChecked();
            // localize variables for thread safety
            // viewmodel
            AlertDetailViewModel viewmodel = mViewmodel;
            // viewmodel.command != null
            boolean viewmodelIsActiveJavaLangBooleanNull = false;
            // viewmodel.command
            MutableLiveData<Boolean> viewmodelIsActive = null;
            // viewmodel.command.setValue(((boolean) callbackArg_0))
            boolean viewmodelIsActiveSetValueCallbackArg0 = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelIsActive = viewmodel.getCommand();

                viewmodelIsActiveJavaLangBooleanNull = (viewmodelIsActive) != (null);
                if (viewmodelIsActiveJavaLangBooleanNull) {




                    viewmodelIsActiveSetValueCallbackArg0 = (boolean) callbackArg_0;

                    // LiveData.setValue must be called on the main thread; its observer,
                    // registered as id 8, then sets 0x100, and the next pass calls setChecked with
                    // the same value, which leaves the checkbox alone because it already matches.
                    viewmodelIsActive.setValue(viewmodelIsActiveSetValueCallbackArg0);
                }
            }
        }
    };
    /**
     * Mirrors etOfflineDuration's text into viewmodel.getTypeValueString(); getTextString gives
     * the view's current text as a String, and the write is skipped when the viewmodel or the
     * LiveData is null.
     */
    private InverseBindingListener etOfflineDurationandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.typeValueString
            //         is viewmodel.typeValueString.setValue((java.lang.String) String)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etOfflineDuration);
            // localize variables for thread safety
            // viewmodel.typeValueString
            MutableLiveData<String> viewmodelTypeValueString = null;
            // viewmodel.typeValueString != null
            boolean viewmodelTypeValueStringJavaLangStringNull = false;
            // viewmodel
            AlertDetailViewModel viewmodel = mViewmodel;
            // viewmodel.typeValueString.setValue(((java.lang.String) callbackArg_0))
            String viewmodelTypeValueStringSetValueCallbackArg0 = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelTypeValueString = viewmodel.getTypeValueString();

                viewmodelTypeValueStringJavaLangStringNull = (viewmodelTypeValueString) != (null);
                if (viewmodelTypeValueStringJavaLangStringNull) {




                    viewmodelTypeValueStringSetValueCallbackArg0 = ((java.lang.String) callbackArg_0);

                    // The observer on registration id 1 marks bit 0x2, and the next pass sets the
                    // same string back on etOfflineDuration; TextViewBindingAdapter.setText
                    // compares with the current text first, so an unchanged value does not reset
                    // the cursor or fire this watcher again.
                    viewmodelTypeValueString.setValue(viewmodelTypeValueStringSetValueCallbackArg0);
                }
            }
        }
    };
    /**
     * Mirrors etTaskTitle's text into viewmodel.getName(), which is observed as registration id 9
     * (bit 0x200), so the round trip ends in a setText on etTaskTitle with the text it already
     * shows.
     */
    private InverseBindingListener etTaskTitleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.name
            //         is viewmodel.name.setValue((java.lang.String) String)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etTaskTitle);
            // localize variables for thread safety
            // viewmodel
            AlertDetailViewModel viewmodel = mViewmodel;
            // viewmodel.name
            MutableLiveData<String> viewmodelName = null;
            // viewmodel.name != null
            boolean viewmodelNameJavaLangStringNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.name.setValue(((java.lang.String) callbackArg_0))
            String viewmodelNameSetValueCallbackArg0 = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelName = viewmodel.getName();

                viewmodelNameJavaLangStringNull = (viewmodelName) != (null);
                if (viewmodelNameJavaLangStringNull) {




                    viewmodelNameSetValueCallbackArg0 = ((java.lang.String) callbackArg_0);

                    viewmodelName.setValue(viewmodelNameSetValueCallbackArg0);
                }
            }
        }
    };

    /**
     * mapBindings walks the root's view tree into an array of 29 slots (indices 0 to 28), placing
     * tagged bound views at their tag index and id-only views at the index from sViewsWithIds.
     */
    public FragmentAlertDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentAlertDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observed LiveData fields, matching registration ids 0 to 11 and
        // dirty bits 0x1 to 0x400 and 0x200000. Each bindings index cast here must agree with the
        // layout's view at that slot.
        super(bindingComponent, root, 12
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[25]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.CheckBox) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            );
        // Clearing the tags that mapBindings matched frees each bound view's tag once lookup is
        // done; the id-only views from slots 14 to 28 keep theirs.
        this.cbActive.setTag(null);
        this.cvGeofenceTypes.setTag(null);
        this.cvTypeList.setTag(null);
        this.etOfflineDuration.setTag(null);
        this.etTaskTitle.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.progressBar.setTag(null);
        this.tvSelectedDeviceValue.setTag(null);
        this.tvSelectedGeofencesValue.setTag(null);
        this.tvSelectedTypeValue.setTag(null);
        this.tvTypeListFieldName.setTag(null);
        this.tvTypeValueHint.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then replaces the initial
        // all-ones mask with 0x1000 and schedules the first pass, which installs the listeners and
        // reads whatever viewmodel has been set by then.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The mask is assigned, not ORed, so pending field bits are dropped, but 0x1000 is part of
     * every section mask, so the next pass re-reads and rewrites everything anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the per-field bits an observer adds between passes;
     * executeBindings clears the mask when it takes its snapshot.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 2 is the only one this binding accepts; any other id is ignored and false tells
     * the caller it was not set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewmodel((AlertDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Storing a new viewmodel does not touch the views at once; the viewmodel bit makes the next
     * pass read every field from the new object and move the observers onto its LiveData.
     */
    @Override
    public void setViewmodel(@Nullable AlertDetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x800 is part of every section mask, so all twelve fields are re-read from the
            // new viewmodel and re-registered on the next pass.
            mDirtyFlags |= 0x800L;
        }
        // notifyPropertyChanged(2) informs callbacks registered on this binding that variable 2
        // changed, and requestRebind schedules a pass instead of running one, so several changes
        // made before it runs are handled by one executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * localFieldId is the id passed to updateLiveDataRegistration in executeBindings; ids 0 to 10
     * map to dirty bits 0x1 to 0x400, and id 11 maps to 0x200000 because 0x800 is already the
     * viewmodel bit. An id outside 0 to 11 returns false and no pass is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelDisplayGoefenceList((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelTypeValueString((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewmodelTypeTitle((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewmodelNumberOfSelectedGeofences((LiveData<String>) object, fieldId);
            case 4 :
                return onChangeViewmodelTypeHint((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeViewmodelDisplayTypeListCard((LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewmodelDisplayTypeEditTextLayout((MutableLiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeViewmodelNumberOfSelectedDevices((LiveData<String>) object, fieldId);
            case 8 :
                return onChangeViewmodelCommand((MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeViewmodelName((MutableLiveData<String>) object, fieldId);
            case 10 :
                return onChangeViewmodelDataLoading((LiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeViewmodelNumberOfSelectedAttributes((LiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData observer reports fieldId 0; any other fieldId returns false, which sets no bit
     * and requests no rebind. Every handler below follows this pattern and differs only in its
     * bit.
     */
    private boolean onChangeViewmodelDisplayGoefenceList(MutableLiveData<Boolean> ViewmodelDisplayGoefenceList, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeViewmodelTypeValueString(MutableLiveData<String> ViewmodelTypeValueString, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    private boolean onChangeViewmodelTypeTitle(MutableLiveData<String> ViewmodelTypeTitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    private boolean onChangeViewmodelNumberOfSelectedGeofences(LiveData<String> ViewmodelNumberOfSelectedGeofences, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    private boolean onChangeViewmodelTypeHint(MutableLiveData<String> ViewmodelTypeHint, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    private boolean onChangeViewmodelDisplayTypeListCard(LiveData<Boolean> ViewmodelDisplayTypeListCard, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }
    private boolean onChangeViewmodelDisplayTypeEditTextLayout(MutableLiveData<Boolean> ViewmodelDisplayTypeEditTextLayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }
    private boolean onChangeViewmodelNumberOfSelectedDevices(LiveData<String> ViewmodelNumberOfSelectedDevices, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
    }
    private boolean onChangeViewmodelCommand(MutableLiveData<Boolean> ViewmodelCommand, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
    }
    private boolean onChangeViewmodelName(MutableLiveData<String> ViewmodelName, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        return true;
    }
    private boolean onChangeViewmodelDataLoading(LiveData<Boolean> ViewmodelDataLoading, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        return true;
    }

    /**
     * Registration id 11 maps to flag 21, so a change here sets 0x200000 and only the section and
     * view write tested with 0x201800 run on the next pass.
     */
    private boolean onChangeViewmodelNumberOfSelectedAttributes(LiveData<String> ViewmodelNumberOfSelectedAttributes, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        return true;
    }

    /**
     * Two phases: the read phase fetches LiveData values for the dirty sections into locals, then
     * the write phase pushes them into views under the same masks, so a view is written only when
     * its own value was read in this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen together under the lock, so a bit an observer sets while
        // this pass is running lands in the fresh mask and triggers the following pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local whose section is skipped keeps its default (0, which equals View.VISIBLE, or
        // null), which is harmless because the matching write block is guarded by the same mask
        // and is skipped too.
        int viewmodelDisplayGoefenceListViewVISIBLEViewGONE = 0;
        java.lang.String viewmodelTypeValueStringGetValue = null;
        java.lang.String viewmodelTypeTitleGetValue = null;
        java.lang.String viewmodelTypeTitleGetValueToString = null;
        java.lang.String viewmodelTypeHintGetValue = null;
        java.lang.String viewmodelNumberOfSelectedGeofencesGetValue = null;
        int viewmodelDisplayTypeListCardViewVISIBLEViewGONE = 0;
        int viewmodelDisplayTypeEditTextLayoutViewVISIBLEViewGONE = 0;
        java.lang.String viewmodelNumberOfSelectedDevicesGetValue = null;
        java.lang.String viewmodelNumberOfSelectedAttributesGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelNumberOfSelectedAttributes = null;
        java.lang.Boolean viewmodelCommandGetValue = null;
        boolean viewmodelCommandGetValueBoolean0 = false;
        java.lang.String viewmodelNameGetValue = null;
        int viewmodelDataLoadingViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewmodelDisplayGoefenceListGetValue = null;
        java.lang.Boolean viewmodelDisplayTypeListCardGetValue = null;
        java.lang.Boolean viewmodelDisplayTypeEditTextLayoutGetValue = null;
        java.lang.Boolean viewmodelDataLoadingGetValue = null;
        boolean safeUnboxViewmodelDisplayGoefenceListGetValue = false;
        boolean safeUnboxViewmodelDisplayTypeListCardGetValue = false;
        boolean safeUnboxViewmodelDisplayTypeEditTextLayoutGetValue = false;
        boolean safeUnboxViewmodelDataLoadingGetValue = false;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelNumberOfSelectedGeofences = null;
        // mViewmodel is read once, so every section in this pass uses the same object even if
        // setViewmodel runs meanwhile; with a null viewmodel each LiveData stays null, texts get
        // null and visibilities become GONE.
        AlertDetailViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTypeHint = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelDisplayTypeListCard = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelNumberOfSelectedDevices = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTypeTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelDisplayTypeEditTextLayout = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelDisplayGoefenceList = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelDataLoading = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTypeValueString = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelCommand = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelName = null;

        // Bits 0x1fff are flags 0 to 12, and 0x200000 is flag 21. Each section below tests its own field bit plus 0x800
        // (viewmodel replaced) and 0x1000 (invalidateAll). For example, 0x1801 means
        // invalidateAll, viewmodel or displayGoefenceList. A new viewmodel or a full invalidate
        // therefore re-reads every field, while a single LiveData change re-reads only its own
        // section.
        if ((dirtyFlags & 0x201fffL) != 0) {


            // Worked case: when displayGoefenceList is null or holds null, safeUnbox gives false,
            // so both cvGeofenceTypes and mboundView12 become GONE; a true value makes them
            // VISIBLE.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.displayGoefenceList
                        viewmodelDisplayGoefenceList = viewmodel.getDisplayGoefenceList();
                    }
                    // Registering under id 0 replaces whatever LiveData was held under that id
                    // before, so after a viewmodel swap the old object's displayGoefenceList no
                    // longer marks this binding dirty.
                    updateLiveDataRegistration(0, viewmodelDisplayGoefenceList);


                    if (viewmodelDisplayGoefenceList != null) {
                        // read viewmodel.displayGoefenceList.getValue()
                        viewmodelDisplayGoefenceListGetValue = viewmodelDisplayGoefenceList.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.displayGoefenceList.getValue())
                    safeUnboxViewmodelDisplayGoefenceListGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDisplayGoefenceListGetValue);
                // The true and false branch bits (0x4000 and 0x2000) are ORed only into the local
                // snapshot, so they never reach mDirtyFlags or a later pass.
                if((dirtyFlags & 0x1801L) != 0) {
                    if(safeUnboxViewmodelDisplayGoefenceListGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    viewmodelDisplayGoefenceListViewVISIBLEViewGONE = ((safeUnboxViewmodelDisplayGoefenceListGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // typeValueString feeds etOfflineDuration's text and is also the target of that
            // field's inverse listener, so both directions use registration id 1.
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.typeValueString
                        viewmodelTypeValueString = viewmodel.getTypeValueString();
                    }
                    updateLiveDataRegistration(1, viewmodelTypeValueString);


                    if (viewmodelTypeValueString != null) {
                        // read viewmodel.typeValueString.getValue()
                        viewmodelTypeValueStringGetValue = viewmodelTypeValueString.getValue();
                    }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.typeTitle
                        viewmodelTypeTitle = viewmodel.getTypeTitle();
                    }
                    updateLiveDataRegistration(2, viewmodelTypeTitle);


                    if (viewmodelTypeTitle != null) {
                        // read viewmodel.typeTitle.getValue()
                        viewmodelTypeTitleGetValue = viewmodelTypeTitle.getValue();
                    }


                    // The toString call is guarded, so a null title leaves the converted value
                    // null and both title text views are given null text.
                    if (viewmodelTypeTitleGetValue != null) {
                        // read viewmodel.typeTitle.getValue().toString()
                        viewmodelTypeTitleGetValueToString = viewmodelTypeTitleGetValue.toString();
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.numberOfSelectedGeofences
                        viewmodelNumberOfSelectedGeofences = viewmodel.getNumberOfSelectedGeofences();
                    }
                    updateLiveDataRegistration(3, viewmodelNumberOfSelectedGeofences);


                    if (viewmodelNumberOfSelectedGeofences != null) {
                        // read viewmodel.numberOfSelectedGeofences.getValue()
                        viewmodelNumberOfSelectedGeofencesGetValue = viewmodelNumberOfSelectedGeofences.getValue();
                    }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.typeHint
                        viewmodelTypeHint = viewmodel.getTypeHint();
                    }
                    updateLiveDataRegistration(4, viewmodelTypeHint);


                    if (viewmodelTypeHint != null) {
                        // read viewmodel.typeHint.getValue()
                        viewmodelTypeHintGetValue = viewmodelTypeHint.getValue();
                    }
            }
            // displayTypeListCard drives only cvTypeList; like the other visibility sections, null
            // or false becomes GONE.
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.displayTypeListCard
                        viewmodelDisplayTypeListCard = viewmodel.getDisplayTypeListCard();
                    }
                    updateLiveDataRegistration(5, viewmodelDisplayTypeListCard);


                    if (viewmodelDisplayTypeListCard != null) {
                        // read viewmodel.displayTypeListCard.getValue()
                        viewmodelDisplayTypeListCardGetValue = viewmodelDisplayTypeListCard.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.displayTypeListCard.getValue())
                    safeUnboxViewmodelDisplayTypeListCardGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDisplayTypeListCardGetValue);
                if((dirtyFlags & 0x1820L) != 0) {
                    if(safeUnboxViewmodelDisplayTypeListCardGetValue) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                    viewmodelDisplayTypeListCardViewVISIBLEViewGONE = ((safeUnboxViewmodelDisplayTypeListCardGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // displayTypeEditTextLayout changes the visibility of etOfflineDuration itself, while
            // its text comes from the typeValueString section.
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.displayTypeEditTextLayout
                        viewmodelDisplayTypeEditTextLayout = viewmodel.getDisplayTypeEditTextLayout();
                    }
                    updateLiveDataRegistration(6, viewmodelDisplayTypeEditTextLayout);


                    if (viewmodelDisplayTypeEditTextLayout != null) {
                        // read viewmodel.displayTypeEditTextLayout.getValue()
                        viewmodelDisplayTypeEditTextLayoutGetValue = viewmodelDisplayTypeEditTextLayout.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.displayTypeEditTextLayout.getValue())
                    safeUnboxViewmodelDisplayTypeEditTextLayoutGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDisplayTypeEditTextLayoutGetValue);
                if((dirtyFlags & 0x1840L) != 0) {
                    if(safeUnboxViewmodelDisplayTypeEditTextLayoutGetValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    viewmodelDisplayTypeEditTextLayoutViewVISIBLEViewGONE = ((safeUnboxViewmodelDisplayTypeEditTextLayoutGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.numberOfSelectedDevices
                        viewmodelNumberOfSelectedDevices = viewmodel.getNumberOfSelectedDevices();
                    }
                    updateLiveDataRegistration(7, viewmodelNumberOfSelectedDevices);


                    if (viewmodelNumberOfSelectedDevices != null) {
                        // read viewmodel.numberOfSelectedDevices.getValue()
                        viewmodelNumberOfSelectedDevicesGetValue = viewmodelNumberOfSelectedDevices.getValue();
                    }
            }
            // The mask 0x201800 is 0x200000 plus the viewmodel and invalidateAll bits, for example
            // 0x200000 alone reruns only this section and its write to tvSelectedTypeNumber.
            if ((dirtyFlags & 0x201800L) != 0) {
                    if (viewmodel != null) {
                        // read viewmodel.numberOfSelectedAttributes
                        viewmodelNumberOfSelectedAttributes = viewmodel.getNumberOfSelectedAttributes();
                    }
                    updateLiveDataRegistration(11, viewmodelNumberOfSelectedAttributes);
                    if (viewmodelNumberOfSelectedAttributes != null) {
                        // read viewmodel.numberOfSelectedAttributes.getValue()
                        viewmodelNumberOfSelectedAttributesGetValue = viewmodelNumberOfSelectedAttributes.getValue();
                    }
            }
            // safeUnbox turns a null command value into false, so cbActive is shown unchecked
            // until the LiveData holds true.
            if ((dirtyFlags & 0x1900L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.command
                        viewmodelCommand = viewmodel.getCommand();
                    }
                    updateLiveDataRegistration(8, viewmodelCommand);


                    if (viewmodelCommand != null) {
                        // read viewmodel.command.getValue()
                        viewmodelCommandGetValue = viewmodelCommand.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.command.getValue())
                    viewmodelCommandGetValueBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelCommandGetValue);
            }
            if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.name
                        viewmodelName = viewmodel.getName();
                    }
                    updateLiveDataRegistration(9, viewmodelName);


                    if (viewmodelName != null) {
                        // read viewmodel.name.getValue()
                        viewmodelNameGetValue = viewmodelName.getValue();
                    }
            }
            // dataLoading true shows progressBar and false or null hides it with GONE, which also
            // frees its layout space.
            if ((dirtyFlags & 0x1c00L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.dataLoading
                        viewmodelDataLoading = viewmodel.getDataLoading();
                    }
                    updateLiveDataRegistration(10, viewmodelDataLoading);


                    if (viewmodelDataLoading != null) {
                        // read viewmodel.dataLoading.getValue()
                        viewmodelDataLoadingGetValue = viewmodelDataLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.dataLoading.getValue())
                    safeUnboxViewmodelDataLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDataLoadingGetValue);
                if((dirtyFlags & 0x1c00L) != 0) {
                    if(safeUnboxViewmodelDataLoadingGetValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    viewmodelDataLoadingViewVISIBLEViewGONE = ((safeUnboxViewmodelDataLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // setChecked compares with the current checked state first, so writing the value that
        // cbActive's own listener just pushed causes no second change event.
        if ((dirtyFlags & 0x1900L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbActive, viewmodelCommandGetValueBoolean0);
        }
        // Listeners are attached only on a full invalidate; they read mViewmodel when they fire,
        // so they need no reinstalling after setViewmodel.
        if ((dirtyFlags & 0x1000L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbActive, (android.widget.CompoundButton.OnCheckedChangeListener)null, cbActiveandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etOfflineDuration,
                (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null,
                    (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null,
                    (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null,
                    etOfflineDurationandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etTaskTitle,
                (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null,
                    (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null,
                    (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null,
                    etTaskTitleandroidTextAttrChanged);
        }
        // Both views take the same computed visibility, so cvGeofenceTypes and mboundView12 are
        // always shown or hidden together.
        if ((dirtyFlags & 0x1801L) != 0) {

            this.cvGeofenceTypes.setVisibility(viewmodelDisplayGoefenceListViewVISIBLEViewGONE);
            this.mboundView12.setVisibility(viewmodelDisplayGoefenceListViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            this.cvTypeList.setVisibility(viewmodelDisplayTypeListCardViewVISIBLEViewGONE);
        }
        // The text written here can be the value that etOfflineDuration's own watcher just stored,
        // so the setText comparison is what stops the loop.
        if ((dirtyFlags & 0x1802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etOfflineDuration, viewmodelTypeValueStringGetValue);
        }
        // The visibility comes from displayTypeEditTextLayout, a different section from the text
        // above, so each one is rewritten only when its own bit or a viewmodel or invalidate bit
        // is set.
        if ((dirtyFlags & 0x1840L) != 0) {

            this.etOfflineDuration.setVisibility(viewmodelDisplayTypeEditTextLayoutViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTaskTitle, viewmodelNameGetValue);
        }
        // Only progressBar depends on the 0x400 bit, so a loading change rewrites nothing else.
        if ((dirtyFlags & 0x1c00L) != 0) {

            this.progressBar.setVisibility(viewmodelDataLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectedDeviceValue, viewmodelNumberOfSelectedDevicesGetValue);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectedGeofencesValue, viewmodelNumberOfSelectedGeofencesGetValue);
        }
        if ((dirtyFlags & 0x201800L) != 0) {
            // tvSelectedTypeNumber is an id-only view from slot 19, not a tagged bound view, yet
            // it still receives text from numberOfSelectedAttributes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectedTypeNumber, viewmodelNumberOfSelectedAttributesGetValue);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            // tvSelectedTypeValue and tvTypeListFieldName both show the same typeTitle string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectedTypeValue, viewmodelTypeTitleGetValueToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTypeListFieldName, viewmodelTypeTitleGetValueToString);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            // tvTypeValueHint is the TextInputLayout from slot 6, so typeHint is applied with
            // setHint rather than as text.
            this.tvTypeValueHint.setHint(viewmodelTypeHintGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.displayGoefenceList
        flag 1 (0x2L): viewmodel.typeValueString
        flag 2 (0x4L): viewmodel.typeTitle
        flag 3 (0x8L): viewmodel.numberOfSelectedGeofences
        flag 4 (0x10L): viewmodel.typeHint
        flag 5 (0x20L): viewmodel.displayTypeListCard
        flag 6 (0x40L): viewmodel.displayTypeEditTextLayout
        flag 7 (0x80L): viewmodel.numberOfSelectedDevices
        flag 8 (0x100L): viewmodel.command
        flag 9 (0x200L): viewmodel.name
        flag 10 (0x400L): viewmodel.dataLoading
        flag 11 (0x800L): viewmodel
        flag 12 (0x1000L): invalidateAll
        flag 13 (0x2000L): viewmodel.displayGoefenceList is false
        flag 14 (0x4000L): viewmodel.displayGoefenceList is true
        flag 15 (0x8000L): viewmodel.dataLoading is false
        flag 16 (0x10000L): viewmodel.dataLoading is true
        flag 17 (0x20000L): viewmodel.displayTypeEditTextLayout is false
        flag 18 (0x40000L): viewmodel.displayTypeEditTextLayout is true
        flag 19 (0x80000L): viewmodel.displayTypeListCard is false
        flag 20 (0x100000L): viewmodel.displayTypeListCard is true
        flag 21 (0x200000L): viewmodel.numberOfSelectedAttributes
    flag mapping end*/
}
