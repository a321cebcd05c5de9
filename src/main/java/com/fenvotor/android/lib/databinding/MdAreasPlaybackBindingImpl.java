/*
 * Fills the five view fields of MdAreasPlaybackBinding from one scan of the inflated tree and
 * tracks only whether a pass is due. The public constructor builds a 5-slot array through
 * mapBindings. The private constructor casts each slot into the parameter order of the parent
 * constructor. invalidateAll sets mDirtyFlags, executeBindings clears it, and no view is changed
 * in between.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class MdAreasPlaybackBindingImpl extends MdAreasPlaybackBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids take slots 1 to 4; slot 0 is the root view, which becomes playerLayout.
        sViewsWithIds.put(R.id.media_playback_layout, 1);
        sViewsWithIds.put(R.id.media_playback_image_view, 2);
        sViewsWithIds.put(R.id.media_playback_blackout_view, 3);
        sViewsWithIds.put(R.id.media_playback_snapshot_view, 4);
    }
    /**
     * All bits start set, so the binding is pending until executeBindings() runs.
     */
    private long mDirtyFlags = -1L;

    public MdAreasPlaybackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MdAreasPlaybackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.fenvotor.android.view.playback.MediaPlaybackFrameLayout) bindings[0]
            );
        // Clears the tag left on the root view after the scan.
        this.playerLayout.setTag(null);
        // Lets a later lookup of this root's binding return this instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Starts dirty so that the first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flags to 1, a nonzero value, so hasPendingBindings reports true until
                // the next executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only the flag decides the result; this class has no nested binding to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is the whole pass.
            mDirtyFlags = 0;
        }
    }
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never handles a change, since zero local fields were declared.
        return false;
    }

}
