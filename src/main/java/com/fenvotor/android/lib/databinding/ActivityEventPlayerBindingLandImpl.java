/*
 * Binds the landscape event player layout to the fields of ActivityEventPlayerBinding. The layout
 * has no timeline_keep_playing view, so only 15 slots are mapped and that field is left null. As
 * in the other player binding, the md_areas_playback include inside playerLayout gets its own
 * child binding. This binding propagates invalidation, pending checks, the lifecycle owner and
 * execution to that child, and it records the child's change notices as dirty bit 0x1.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.BR;
import com.fenvotor.android.lib.R;

public class ActivityEventPlayerBindingLandImpl extends ActivityEventPlayerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The table has 15 entries, matching the array size passed to mapBindings. Slot 1 holds
        // the include container and slot 2 holds the md_areas_playback binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"md_areas_playback"},
            new int[] {2},
            new int[] {R.layout.md_areas_playback});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 3);
        sViewsWithIds.put(R.id.backImage, 4);
        sViewsWithIds.put(R.id.cameraNameText, 5);
        sViewsWithIds.put(R.id.downloadEventLayout, 6);
        sViewsWithIds.put(R.id.dateTextView, 7);
        sViewsWithIds.put(R.id.media_playback_progress_indicator_layout, 8);
        sViewsWithIds.put(R.id.playerControlLayout, 9);
        sViewsWithIds.put(R.id.timeline_previous_button, 10);
        sViewsWithIds.put(R.id.timeline_play_button, 11);
        // With no keep-playing view, timeline_next_button takes slot 12, and bottomLayout and
        // eventList take 13 and 14. The constructor indexes must follow these numbers.
        sViewsWithIds.put(R.id.timeline_next_button, 12);
        sViewsWithIds.put(R.id.bottomLayout, 13);
        sViewsWithIds.put(R.id.eventList, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // list of changed values
    private long mDirtyFlags = -1;

    public ActivityEventPlayerBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityEventPlayerBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order. For example, eventList is slot
        // 14, so bindings[14] goes in the sixth position.
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.fenvotor.android.view.CCTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.fenvotor.android.view.CCDialogSpinner) bindings[8]
            , (com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , null
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes the child binding report to this parent, so its rebinds run during this binding's
        // executeBindings.
        setContainedBinding(this.mediaPlaybackView);
        this.playerLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidate bit. The child's own bit, 0x1, is set later by
                // onChangeMediaPlaybackView.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well, so the next pass rebinds both layouts.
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
        // The child's pending work keeps this true after the parent's flags are cleared.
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
        // The included binding gets the same owner as the parent, so both follow one lifecycle.
        mediaPlaybackView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMediaPlaybackView((com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMediaPlaybackView(com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding MediaPlaybackView, int fieldId) {
        // Only a notice for all fields (BR._all) marks the parent dirty; a notice for a single
        // field returns false without setting a bit.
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
        // The parent has no expressions of its own, so its pass is clearing the flags and then
        // running the child's pending bindings.
        executeBindingsOn(mediaPlaybackView);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): mediaPlaybackView
        flag 1 (0x2L): null
    flag mapping end*/
}
