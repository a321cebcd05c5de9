/*
 * Concrete binding for add_new_camera_fragment. It maps the view tree into a thirteen-slot array
 * and passes the slots to the parent constructor in the parent's parameter order. Slot 0, the root
 * ConstraintLayout, has no parent field, so it is kept in mboundView0. Slot 1, the bottom layout,
 * is found by tag. Slots 2 to 12 are found by id. With no layout variables, the dirty-flag cycle
 * of invalidateAll, requestRebind and executeBindings sets no view values.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class AddNewCameraFragmentBindingImpl extends AddNewCameraFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot. The constructor reads these slots out of order; for example,
        // cameraPassword is slot 6 but is the second view argument, so any change here needs the
        // matching change there.
        sViewsWithIds.put(R.id.logo_image_small, 2);
        sViewsWithIds.put(R.id.cameraSerialLayout, 3);
        sViewsWithIds.put(R.id.cameraSerialNumber, 4);
        sViewsWithIds.put(R.id.cameraUserName, 5);
        sViewsWithIds.put(R.id.cameraPassword, 6);
        sViewsWithIds.put(R.id.errorLayout, 7);
        sViewsWithIds.put(R.id.healthTextview, 8);
        sViewsWithIds.put(R.id.healthTextStatus, 9);
        sViewsWithIds.put(R.id.reasonTextView, 10);
        sViewsWithIds.put(R.id.reasonTextStatus, 11);
        sViewsWithIds.put(R.id.nextActionButton, 12);
    }
    /**
     * Starts fully dirty, so the binding counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AddNewCameraFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 covers slots 0 to 12: two views found by tag and eleven found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AddNewCameraFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.fenvotor.android.view.CCEditText) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.fenvotor.android.view.CCEditText) bindings[4]
            , (com.fenvotor.android.view.CCEditText) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.view.View) bindings[2]
            , (com.fenvotor.android.view.CCButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            );
        // Removes the marker tags that mapBindings used to find these views by tag.
        this.bottomLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this object to the root under the library key, so a later bind on the same view
        // can find it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since nothing finer needs tracking.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }


    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all the pass does, because no expressions are bound in this
            // layout.
            mDirtyFlags = 0;
        }
    }
}
