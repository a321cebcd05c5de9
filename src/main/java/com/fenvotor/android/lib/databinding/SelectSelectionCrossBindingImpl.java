/*
 * Maps the select_selection_cross views into SelectSelectionCrossBinding and keeps a dirty flag
 * for the binding lifecycle. mapBindings fills three slots: 0 for the ConstraintLayout root, 1 for
 * eventName and 2 for crossImage. The private constructor casts them into the superclass's
 * root-first argument order. With no variables or expressions bound, invalidateAll,
 * executeBindings and hasPendingBindings only set, clear and test mDirtyFlags while holding the
 * instance lock.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class SelectSelectionCrossBindingImpl extends SelectSelectionCrossBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static  {
    // These numbers must match the indexes cast in the private constructor; because the two views
    // differ in type, swapping them would make a cast fail at runtime.
    sViewsWithIds.put(R.id.eventName, 1);
    sViewsWithIds.put(R.id.crossImage, 2);
  }
  
  @NonNull
  private final ConstraintLayout mboundView0;
  
  private long mDirtyFlags = -1L;
  
  public SelectSelectionCrossBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  private SelectSelectionCrossBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(root, (AppCompatImageView)bindings[2], (AppCompatTextView)bindings[1], bindingComponent);
    this.mboundView0 = (ConstraintLayout)bindings[0];
    // Clears the root's tag once mapping is done, then registers this binding on the root under
    // the dataBinding id before invalidateAll requests the first rebind.
    this.mboundView0.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }
  
  // The layout has no bound expressions, so executing bindings only clears the dirty flags.
  @Override
  public final void executeBindings() {
    synchronized (this) {
      this.mDirtyFlags = 0L;
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.mDirtyFlags != 0L);
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  // No observable fields are bound, so a field change never needs a rebind.
  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }
}
