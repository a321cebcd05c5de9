/*
 * Concrete binding for activity_new_camera_setting. It maps the inflated tree into a six-slot
 * array and hands each slot to the matching parent field. Slots 0 and 1, the root and the bottom
 * layout, are located by their layout tags. Slots 2 to 5 are found by view id through
 * sViewsWithIds. The layout declares no variables, so invalidateAll only sets a dirty bit and
 * schedules a rebind, and executeBindings only clears it.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class ActivityNewCameraSettingBindingImpl extends ActivityNewCameraSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. These indexes must match the casts
        // in the private constructor; for example, R.id.button maps to 5, which becomes the
        // CCFieldButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_image_small, 2);
        sViewsWithIds.put(R.id.cameraSettingRecyclerView, 3);
        sViewsWithIds.put(R.id.buttonLayout, 4);
        sViewsWithIds.put(R.id.button, 5);
    }
    /**
     * -1 sets every bit, so the binding reports pending work from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityNewCameraSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the array size: slots 0 and 1 come from tags, and 2 to 5 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityNewCameraSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.fenvotor.android.view.camera.CCFieldButton) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tags that marked these two views for mapBindings, since they are now held
        // directly in fields.
        this.bottomLayout.setTag(null);
        this.rootLayout.setTag(null);
        // Registers this object on the root under the library's dataBinding key, which later bind
        // and lookup calls read.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Forces one pass through executeBindings, even though there is nothing to set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no variables or observable fields need separate flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means invalidateAll ran after the last executeBindings.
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
            // No bound expressions exist, so resetting the flag is the whole binding pass.
            mDirtyFlags = 0;
        }
    }
}
