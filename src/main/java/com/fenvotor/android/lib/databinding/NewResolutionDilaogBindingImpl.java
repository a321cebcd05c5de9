/*
 * Maps the views of new_resolution_dilaog into the fields of NewResolutionDilaogBinding and tracks
 * a single dirty flag for the binding lifecycle. The public constructor runs mapBindings over nine
 * slots, with index 0 for the root and indexes 1 to 8 taken from sViewsWithIds. It then hands the
 * array to the private constructor, which casts each slot to its field. Because the layout binds
 * no variables or expressions, invalidateAll, executeBindings and hasPendingBindings only set,
 * clear and test mDirtyFlags under the instance lock.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;

public class NewResolutionDilaogBindingImpl extends NewResolutionDilaogBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static  {
    // The number stored for each view id is its slot in the bindings array; for example cancelIcon
    // maps to 2, so the private constructor reads it as bindings[2].
    sViewsWithIds.put(R.id.cancelIconLayout, 1);
    sViewsWithIds.put(R.id.cancelIcon, 2);
    sViewsWithIds.put(R.id.mainLayout, 3);
    sViewsWithIds.put(R.id.viewLAyout, 4);
    sViewsWithIds.put(R.id.txtview, 5);
    sViewsWithIds.put(R.id.resolutionListView, 6);
    sViewsWithIds.put(R.id.lessMoreTextViewLayout, 7);
    sViewsWithIds.put(R.id.lessMoreTextView, 8);
  }
  
  @NonNull
  private final RelativeLayout mboundView0;
  
  /**
   * Starts nonzero, so hasPendingBindings returns true until executeBindings first runs.
   */
  private long mDirtyFlags = -1L;
  
  public NewResolutionDilaogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  
  private NewResolutionDilaogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, (AppCompatImageView)bindings[2], (RelativeLayout)bindings[1], (AppCompatTextView)bindings[8], (RelativeLayout)bindings[7], (RelativeLayout)bindings[3], (RecyclerView)bindings[6], (AppCompatTextView)bindings[5], (LinearLayout)bindings[4]);
    this.mboundView0 = (RelativeLayout)bindings[0];
    // Once mapping is done the root's tag is cleared and this binding is stored under the
    // dataBinding id, where lookups on the root find it; invalidateAll then requests the first
    // rebind.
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
      // A nonzero flag is what hasPendingBindings reports, and it stays set until executeBindings clears it.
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
    // Accepts any variable id without storing the value.
    return true;
  }
}
