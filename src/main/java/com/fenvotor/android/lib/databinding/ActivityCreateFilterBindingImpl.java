/*
 * Concrete binding for activity_create_filter. Its constructor fills a 33-slot array from the view
 * tree, casts each slot to the type the parent expects and passes them on in the parent's
 * parameter order. It then clears the root's lookup tag, stores itself on the root and marks
 * itself dirty. A single long of dirty flags, guarded by the instance lock, tracks whether a
 * rebind is pending. executeBindings only clears it, since no variables, expressions or observable
 * fields are bound.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class ActivityCreateFilterBindingImpl extends ActivityCreateFilterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves only this layout's own views.
        sIncludes = null;
        // Each entry pairs a view id with its slot. Slots 1 to 32 are found by id, while slot 0,
        // the root, has no entry and is matched through its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 1);
        sViewsWithIds.put(R.id.backImage, 2);
        sViewsWithIds.put(R.id.filterText, 3);
        sViewsWithIds.put(R.id.dateFilter, 4);
        sViewsWithIds.put(R.id.timelineToggle, 5);
        sViewsWithIds.put(R.id.clearFilterText, 6);
        sViewsWithIds.put(R.id.filterNameEditText, 7);
        sViewsWithIds.put(R.id.cameraDropDown, 8);
        sViewsWithIds.put(R.id.searchCameraName, 9);
        sViewsWithIds.put(R.id.selectedCameraList, 10);
        sViewsWithIds.put(R.id.viewLine1, 11);
        sViewsWithIds.put(R.id.groupLayout, 12);
        sViewsWithIds.put(R.id.groupDropDown, 13);
        sViewsWithIds.put(R.id.searchGroupName, 14);
        sViewsWithIds.put(R.id.selectedGroupName, 15);
        sViewsWithIds.put(R.id.viewLine2, 16);
        sViewsWithIds.put(R.id.hardwareLayout, 17);
        sViewsWithIds.put(R.id.hardwareEventDropDown, 18);
        sViewsWithIds.put(R.id.searchHardwareEvent, 19);
        sViewsWithIds.put(R.id.selectedHardwareEvent, 20);
        sViewsWithIds.put(R.id.viewLine3, 21);
        sViewsWithIds.put(R.id.cloudAiLayout, 22);
        sViewsWithIds.put(R.id.cloudAiText, 23);
        sViewsWithIds.put(R.id.cloudAiDropDown, 24);
        sViewsWithIds.put(R.id.selectCloudAi, 25);
        sViewsWithIds.put(R.id.signDropDown, 26);
        sViewsWithIds.put(R.id.signInput, 27);
        sViewsWithIds.put(R.id.valueInput, 28);
        sViewsWithIds.put(R.id.addCloudAiFilter, 29);
        sViewsWithIds.put(R.id.selectedCloudAiList, 30);
        sViewsWithIds.put(R.id.cancelText, 31);
        sViewsWithIds.put(R.id.applyButton, 32);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityCreateFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size must exceed the largest slot in sViewsWithIds; 33 covers slots 0 through
        // 32.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityCreateFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: the first,
        // addCloudAiFilter, is slot 29 and the second, applyButton, is slot 32. Each cast throws
        // ClassCastException if the layout declares a different view class under that id.
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatButton) bindings[29]
            , (androidx.appcompat.widget.AppCompatButton) bindings[32]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (android.widget.EditText) bindings[27]
            , (com.fenvotor.android.controller.activity.util.SpinnerTrigger) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.EditText) bindings[28]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[21]
            );
        // Slot 0 was found by tag rather than id, so clearing that tag afterwards leaves it free
        // for other use.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Storing this binding under the dataBinding tag lets a later bind or lookup on the same
        // root return this instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Runs last so the binding starts stale once every view reference is in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One set bit marks the whole binding as needing a pass; it also replaces the
                // all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a pass instead of running executeBindings right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a pass is still owed; the lock keeps this read consistent
            // with writes from other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any id; the method reports true regardless of which variable is
        // offered.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so no change can trigger a
        // rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // No bound values exist, so resetting the flags is the entire pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
