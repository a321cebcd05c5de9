/*
 * Concrete row binding that resolves the eight identified views of the setting row in a single
 * pass and hands them to the parent constructor. It keeps the root ConstraintLayout privately,
 * tags the root view with itself and requests one rebind. The layout has no variables or
 * expressions, so that rebind only clears the pending flag.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class CameraSettingSectionItemAdapterBindingImpl extends CameraSettingSectionItemAdapterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must match the indices cast below; for example, switchButton is slot
        // 5 and is read as bindings[5].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLabelLayout, 1);
        sViewsWithIds.put(R.id.rowLabelTittle, 2);
        sViewsWithIds.put(R.id.switchLabelLayout, 3);
        sViewsWithIds.put(R.id.switchTittle, 4);
        sViewsWithIds.put(R.id.switchButton, 5);
        sViewsWithIds.put(R.id.textFieldsLayout, 6);
        sViewsWithIds.put(R.id.textFieldTitle, 7);
        sViewsWithIds.put(R.id.editTextField, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public CameraSettingSectionItemAdapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at index 0 plus the eight ids mapped above at indices 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CameraSettingSectionItemAdapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.fenvotor.android.view.CCEditText) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.Switch) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // rootLayout is only used to clear its tag; nothing else here reads it.
        this.rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the row binds nothing; setting it makes
                // hasPendingBindings report true until executeBindings runs.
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
            // Returns true for every variableId while storing nothing, since the layout declares
            // no variables.
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
