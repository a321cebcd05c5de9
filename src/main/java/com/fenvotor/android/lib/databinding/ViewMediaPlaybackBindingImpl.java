/*
 * Supplies the concrete binding for the media playback layout. A static table gives each of five
 * view ids a fixed slot in a six-entry array, and mapBindings places the root
 * MediaPlaybackFrameLayout in slot 0. The private constructor casts each slot and passes it to
 * ViewMediaPlaybackBinding in that class's parameter order. A dirty-flag word under the instance
 * lock records whether a bind pass is owed: invalidateAll sets it and schedules a rebind, and
 * executeBindings clears it.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;

public class ViewMediaPlaybackBindingImpl extends ViewMediaPlaybackBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed slot; the root takes slot 0, which is not listed here.
        sViewsWithIds.put(R.id.media_playback_layout, 1);
        sViewsWithIds.put(R.id.media_playback_snapshot_view, 2);
        sViewsWithIds.put(R.id.media_playback_image_view, 3);
        sViewsWithIds.put(R.id.muteIcon, 4);
        sViewsWithIds.put(R.id.media_playback_progress_indicator_layout, 5);
    }
    /**
     * With all bits set at the start, the binding reads as pending before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ViewMediaPlaybackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of 6 holds the root in slot 0 plus slots 1 to 5 from the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewMediaPlaybackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order: layout2 from slot 0, mediaPlaybackImageView
        // slot 3, mediaPlaybackLayout slot 1, the spinner slot 5, the snapshot view slot 2 and
        // muteIcon slot 4.
        super(bindingComponent, root
            , (com.fenvotor.android.view.playback.MediaPlaybackFrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.fenvotor.android.view.CCDialogSpinner) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (com.joanzapata.iconify.widget.IconButton) bindings[4]
            );
        // layout2 is the root; its plain tag is cleared once mapping is done.
        this.layout2.setTag(null);
        // Stores this binding on the root under the library's dataBinding key, so it can be found
        // from the view alone.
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
            // The flags are non-zero between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing it.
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
