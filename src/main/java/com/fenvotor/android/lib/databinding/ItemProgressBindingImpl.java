/*
 * Concrete binding for the item_progress layout. The constructor maps two slots: the root
 * FrameLayout in slot 0, kept privately, and the ProgressBar in slot 1, passed to the superclass.
 * It then registers itself on the root and marks itself dirty. A single dirty flag, guarded by
 * this, is all the state. executeBindings only clears it, since nothing in the layout is bound.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class ItemProgressBindingImpl extends ItemProgressBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // R.id.loadmore_progress takes slot 1 because slot 0 is the root, so mapBindings needs 2
    // slots.
    sViewsWithIds.put(R.id.loadmore_progress, 1);
  }

  /**
   * All bits set before construction finishes, so the binding reads as pending from the start.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ItemProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ItemProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The ProgressBar is read from bindings[1], matching its slot in sViewsWithIds.
    super(bindingComponent, root, (android.widget.ProgressBar) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so looking it up again returns this instance.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting the flag before requestRebind keeps hasPendingBindings true until the scheduled
      // pass has run.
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
  public final boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Always false, because no fields are observed.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id and value and reports true, keeping nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // Clearing the flag completes the rebind; no view is changed.
      mDirtyFlags = 0;
    }
  }
}
