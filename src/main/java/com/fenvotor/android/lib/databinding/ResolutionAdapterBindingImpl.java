package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Unlike the other bindings, the ConstraintLayout root is itself a public field, so there is no
 * separate private root field.
 */
public class ResolutionAdapterBindingImpl extends ResolutionAdapterBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static  {
    // Slot 0 is the root, so two ids plus the root give the array size of 3 used below.
    sViewsWithIds.put(R.id.settingTittle, 1);
    sViewsWithIds.put(R.id.settingButton, 2);
  }
  
  /**
   * Starts at -1 so the binding counts as pending until executeBindings clears it. Any nonzero value means
   * pending.
   */
  private long mDirtyFlags = -1L;
  
  public ResolutionAdapterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  private ResolutionAdapterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // mainLayout is taken from bindings[0], the root slot. The two child views use the slots fixed
    // in sViewsWithIds.
    super(bindingComponent, root, (ConstraintLayout)bindings[0], (IconTextView)bindings[2], (AppCompatTextView)bindings[1]);
    this.mainLayout.setTag(null);
    // Tags the root with this binding under the data binding key, after its default tag was
    // cleared above.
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
