/*
 * Fills NewMdAreaFragmentBinding from a 9-slot scan that also builds the nested md_areas_playback
 * layout as its own MdAreasPlaybackBinding, and keeps that child in step with this binding. Dirty
 * state uses two bits: 0x2 for a full invalidation and 0x1 for a change reported by the child.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each act here and then
 * pass the same call or check to mediaPlaybackView, so the two behave as one unit. onFieldChange
 * sends local field 0 to the child handler.
 */
package com.fenvotor.android.lib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvotor.android.lib.BR;
import com.fenvotor.android.lib.R;

public class NewMdAreaFragmentBindingImpl extends NewMdAreaFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 9 slots: the root at 0, the CardView at 1, the nested binding at 2, and the id views at
        // 3 to 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Inside the view in slot 1, the layout md_areas_playback is bound as its own binding and
        // stored in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"md_areas_playback"},
            new int[] {2},
            new int[] {com.fenvotor.android.lib.R.layout.md_areas_playback});
        sViewsWithIds = new android.util.SparseIntArray();
        // Plain views with ids take slots 3 to 8, after the root, the CardView and the nested
        // binding.
        sViewsWithIds.put(R.id.media_playback_progress_indicator_layout, 3);
        sViewsWithIds.put(R.id.areasOverlay, 4);
        sViewsWithIds.put(R.id.borderView, 5);
        sViewsWithIds.put(R.id.viewPager, 6);
        sViewsWithIds.put(R.id.deleteAllButton, 7);
        sViewsWithIds.put(R.id.dotsIndicator, 8);
    }
    /**
     * Starts with every bit set. Bit 0x1 later records a child change and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root ConstraintLayout has no public field, so it is kept here.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NewMdAreaFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NewMdAreaFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.fenvotor.android.controller.activity.newcamera.mdarea.MDAreasOverlay) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (com.fenvotor.android.view.CCButton) bindings[7]
            , (com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator) bindings[8]
            , (com.fenvotor.android.view.CCDialogSpinner) bindings[3]
            , (com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding) bindings[2]
            , (com.fenvotor.android.view.CCViewPager) bindings[6]
            );
        this.cardView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag left on the root after the scan.
        this.mboundView0.setTag(null);
        // Registers the child as contained, so the library routes its rebind requests through this
        // binding.
        setContainedBinding(this.mediaPlaybackView);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks both this binding and, through the override below, the child as dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier 0x1 child bit is replaced by the
                // full-invalidation bit.
                mDirtyFlags = 0x2L;
        }
        // Cascades so that the child is pending too and runs during the same pass.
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
        // Reports pending when only the child has work, even if this binding's flags are 0.
        if (mediaPlaybackView.hasPendingBindings()) {
            return true;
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the nested layout uses the same lifecycle owner as this one.
        mediaPlaybackView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clears both bits before the child runs; without the next call, the child's own flag
            // would stay set.
            mDirtyFlags = 0;
        }
        // Runs the child's pass only if it has pending bindings.
        ViewDataBinding.executeBindingsOn(mediaPlaybackView);
    }
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the child binding; any other id falls through and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMediaPlaybackView((com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMediaPlaybackView(com.fenvotor.android.lib.databinding.MdAreasPlaybackBinding MediaPlaybackView, int fieldId) {
        // For example, with the flags at 0, the child reports BR._all: the flags become 0x1,
        // hasPendingBindings returns true, and true is returned. A specific field id returns false
        // and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
