/*
 * Fills the view fields declared by MdAreaAdapterLayoutBinding from one scan of the inflated tree
 * and keeps only a dirty flag, because executeBindings changes no view. The public constructor
 * runs mapBindings into a 14-slot array. It passes the slots to the private constructor, which
 * casts them in the order the parent constructor expects. invalidateAll, executeBindings and
 * hasPendingBindings only set, clear and test mDirtyFlags.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class MdAreaAdapterLayoutBindingImpl extends MdAreaAdapterLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // sIncludes is null, so mapBindings builds no nested binding for this layout.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root,
        // which mapBindings fills itself, so the 13 ids use slots 1 to 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 1);
        sViewsWithIds.put(R.id.colorLayout, 2);
        sViewsWithIds.put(R.id.regionTitle, 3);
        sViewsWithIds.put(R.id.viewLine, 4);
        sViewsWithIds.put(R.id.sensitivityLayout, 5);
        sViewsWithIds.put(R.id.sensitivityLabelText, 6);
        sViewsWithIds.put(R.id.sensitivitySeekBar, 7);
        sViewsWithIds.put(R.id.sensitivityLabelValue, 8);
        sViewsWithIds.put(R.id.thresholdLayout, 9);
        sViewsWithIds.put(R.id.thresholdLabelText, 10);
        sViewsWithIds.put(R.id.thresholdSeekBar, 11);
        sViewsWithIds.put(R.id.thresholdLabelValue, 12);
        sViewsWithIds.put(R.id.button, 13);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;

    public MdAreaAdapterLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 must be the highest slot plus one; with 13, slot 13 (the button) would be out of
        // range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MdAreaAdapterLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes mainLayout, and slot 13 becomes the button; each cast must
        // match the field type at that position.
        super(bindingComponent, root
            , (com.fenvotor.android.view.camera.CCFieldButton) bindings[13]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.SeekBar) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.SeekBar) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[4]
            );
        // Clears the tag left on the root view once the scan has used it.
        this.mainLayout.setTag(null);
        // Stores this binding on the root under the library's tag key, so a later lookup for this
        // view returns this same instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Starts dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; 0x1 is the only bit this class sets.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later rather than running it at once.
        requestRebind();
    }

    /**
     * Returns true from construction, or from any invalidateAll(), until executeBindings() resets the flags.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; afterward hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields, no change needs handling.
        return false;
    }

}
