/*
 * Maps the selected_selection_adapter views into SelectedSelectionAdapterBinding and tracks
 * whether a binding pass is pending. mapBindings returns three slots: 0 for the ConstraintLayout
 * root, 1 for the textView image and 2 for cameraText, and the private constructor casts each into
 * place. Since no variables or expressions are bound, the lifecycle methods only set, clear or
 * test mDirtyFlags under the instance lock.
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

public class SelectedSelectionAdapterBindingImpl extends SelectedSelectionAdapterBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static  {
    sViewsWithIds.put(R.id.textView, 1);
    // Slot numbers here decide the casts below; for example cameraText is 2, so it is read as
    // bindings[2] and cast to AppCompatTextView.
    sViewsWithIds.put(R.id.cameraText, 2);
  }
  
  @NonNull
  private final ConstraintLayout mboundView0;
  
  /**
   * Begins nonzero, so hasPendingBindings reports pending work until executeBindings sets the flag
   * to zero.
   */
  private long mDirtyFlags = -1L;
  
  public SelectedSelectionAdapterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  private SelectedSelectionAdapterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(root, (AppCompatImageView)bindings[1], (AppCompatTextView)bindings[2], bindingComponent);
    this.mboundView0 = (ConstraintLayout)bindings[0];
    this.mboundView0.setTag(null);
    // Storing this binding under the dataBinding id lets lookups on the root view return it.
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
