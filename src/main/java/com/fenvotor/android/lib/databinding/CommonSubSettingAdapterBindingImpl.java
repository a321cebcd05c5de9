/*
 * Concrete binding for the sub-setting row that finds its eight identified views plus the root in
 * one pass and passes them to the parent. No separate root field is kept, because the root
 * ConstraintLayout is handed over as the public mainLayout. The layout binds no variables, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one flag.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class CommonSubSettingAdapterBindingImpl extends CommonSubSettingAdapterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // mainLayout has no entry because it is the root, which mapBindings places at index 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.normalFieldLayout, 1);
        sViewsWithIds.put(R.id.settingTittle, 2);
        sViewsWithIds.put(R.id.settingSubTittle, 3);
        sViewsWithIds.put(R.id.selectedCheck, 4);
        sViewsWithIds.put(R.id.editFieldLayout, 5);
        sViewsWithIds.put(R.id.editTextTitle, 6);
        sViewsWithIds.put(R.id.editTextPassword, 7);
        sViewsWithIds.put(R.id.normalEditText, 8);
    }

    public CommonSubSettingAdapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: index 0 for the root and indices 1 to 8 for the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CommonSubSettingAdapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.fenvotor.android.view.camera.CCFieldPasswordField) bindings[7]
            , (com.fenvotor.android.view.CCTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.fenvotor.android.view.camera.CCFieldTextField) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.joanzapata.iconify.widget.IconTextView) bindings[4]
            , (com.fenvotor.android.view.CCTextView) bindings[3]
            , (com.fenvotor.android.view.CCTextView) bindings[2]
            );
        // mainLayout is the root, so this clears the layout tag on root itself before the binding
        // tag is stored.
        this.mainLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with one bit; requestRebind then schedules
                // the empty executeBindings pass.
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
            // Clearing to 0 is the whole bind step; afterwards hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
