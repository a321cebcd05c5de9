/*
 * Concrete binding for advance_resolution_setting_adapter. It maps the tree into a four-slot
 * array: slot 0 is the root ConstraintLayout, kept privately in mboundView0, and slots 1 to 3 are
 * the label, seek bar and value view found by id. The slots are handed to the parent in its own
 * parameter order. With no layout variables, executeBindings sets no view values and only resets
 * the dirty flag that invalidateAll raised.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class AdvanceResolutionSettingAdapterBindingImpl extends AdvanceResolutionSettingAdapterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow layout order: labelText is 1, seekBar is 2 and labelValue is 3. The
        // constructor reads them as 1, 3, 2 to fit the parent's parameter order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.labelText, 1);
        sViewsWithIds.put(R.id.seekBar, 2);
        sViewsWithIds.put(R.id.labelValue, 3);
    }
    /**
     * All bits set, so the binding is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AdvanceResolutionSettingAdapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root found by tag, plus the three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AdvanceResolutionSettingAdapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.SeekBar) bindings[2]
            );
        // Only the root carried a marker tag, so it is the only view whose tag is cleared; the
        // id-mapped views are left untouched.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root under the library key for later lookup.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since there are no variables to flag separately.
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
            // No expressions are bound, so marking the binding clean is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
