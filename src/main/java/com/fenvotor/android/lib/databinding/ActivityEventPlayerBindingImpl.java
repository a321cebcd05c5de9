/*
 * Binds the event player layout to the fields of ActivityEventPlayerBinding, including a child
 * binding for the md_areas_playback layout included inside playerLayout. The parent forwards the
 * child's events: invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all
 * pass through to mediaPlaybackView. The child's changes come back through onFieldChange as local
 * field 0. Two dirty bits are tracked: one for the child and one for a full invalidate.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.BR;
import com.fenvotor.android.lib.R;

public class ActivityEventPlayerBindingImpl extends ActivityEventPlayerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table has one entry per slot, 16 in all. The entry at slot 1 marks the view
        // in that slot as the container of md_areas_playback, and the child binding is stored in
        // slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"md_areas_playback"},
            new int[] {2},
            new int[] {R.layout.md_areas_playback});
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-based slots start at 3, because slot 0 is the root, slot 1 is the include container
        // and slot 2 is the child binding.
        sViewsWithIds.put(R.id.topLayout, 3);
        sViewsWithIds.put(R.id.backImage, 4);
        sViewsWithIds.put(R.id.cameraNameText, 5);
        sViewsWithIds.put(R.id.downloadEventLayout, 6);
        sViewsWithIds.put(R.id.dateTextView, 7);
        sViewsWithIds.put(R.id.media_playback_progress_indicator_layout, 8);
        sViewsWithIds.put(R.id.playerControlLayout, 9);
        sViewsWithIds.put(R.id.timeline_previous_button, 10);
        sViewsWithIds.put(R.id.timeline_play_button, 11);
        sViewsWithIds.put(R.id.timeline_keep_playing, 12);
        sViewsWithIds.put(R.id.timeline_next_button, 13);
        sViewsWithIds.put(R.id.bottomLayout, 14);
        sViewsWithIds.put(R.id.eventList, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // list of changed values
    private long mDirtyFlags = -1;

    public ActivityEventPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityEventPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, passed as playerLayout, is not in the id table; mapBindings finds it through its
        // binding tag. Slot 2 is the child binding built from the include entry, not a View.
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.fenvotor.android.view.CCTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.fenvotor.android.view.CCDialogSpinner) bindings[8]
            , (com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the child so that its pending bindings run as part of this binding's pass, not
        // on their own.
        setContainedBinding(this.mediaPlaybackView);
        // Removes the binding tag that identified playerLayout as slot 1 during mapping.
        this.playerLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 records a full invalidate; bit 0x1 is kept for changes reported by the
                // child.
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child too makes sure the next pass rebinds the included layout as well.
        mediaPlaybackView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts, so this returns true even when the parent's own
        // flags are clear.
        if (mediaPlaybackView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to the included binding, which does not receive it on its own.
        mediaPlaybackView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the mediaPlaybackView binding, is observed; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeMediaPlaybackView((com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMediaPlaybackView(com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding MediaPlaybackView, int fieldId) {
        // Only a change notice for all fields (BR._all) marks bit 0x1; notices for single fields
        // return false and change nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Clears the parent's flags first, then runs the child's pending bindings through the
        // library's executeBindingsOn.
        executeBindingsOn(mediaPlaybackView);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): mediaPlaybackView
        flag 1 (0x2L): null
    flag mapping end*/
}
