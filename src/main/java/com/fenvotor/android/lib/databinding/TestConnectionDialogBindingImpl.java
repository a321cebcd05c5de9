/*
 * Supplies the concrete binding for the test connection dialog. A static table tells mapBindings
 * which of five view ids goes into which slot of a six-entry array, with the root ConstraintLayout
 * in slot 0. The private constructor casts each slot and passes it to TestConnectionDialogBinding
 * in that class's parameter order. A single dirty-flag word, guarded by the instance lock, records
 * whether a bind pass is owed: invalidateAll sets it and schedules one, and executeBindings clears
 * it.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class TestConnectionDialogBindingImpl extends TestConnectionDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here decide the casts in the private constructor; changing one means
        // changing the matching cast.
        sViewsWithIds.put(R.id.healthStatusResult, 1);
        sViewsWithIds.put(R.id.resultMessage, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.okayButtonLayout, 4);
        sViewsWithIds.put(R.id.okayText, 5);
    }
    /**
     * A value of -1 sets every bit, so the binding reads as pending before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public TestConnectionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root in slot 0 plus ids in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TestConnectionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order: healthStatusResult is slot 1,
        // mainLayout slot 0, okayButtonLayout slot 4, okayText slot 5, resultMessage slot 2 and
        // view slot 3.
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        // mainLayout is the root view from slot 0; its plain tag is cleared once mapping is done.
        this.mainLayout.setTag(null);
        // Lets the binding be found later from the root view through the library's dataBinding tag
        // key.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // schedule a rebind
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are non-zero after invalidateAll and zero after executeBindings.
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

    // no observed fields to react to
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // no bound variables: executing the bindings only clears the dirty flags
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

}
