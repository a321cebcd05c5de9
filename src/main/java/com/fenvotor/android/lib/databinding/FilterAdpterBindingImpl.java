/*
 * Concrete binding for the filter_adpter layout. The constructor maps three slots in one pass: the
 * root ConstraintLayout in slot 0, the text view in slot 1 and the image view in slot 2. It passes
 * the two id views to the superclass and keeps the root privately. It then tags the root with this
 * binding and marks itself dirty. One dirty flag, synchronized on this, is the only state, and
 * executeBindings just clears it.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class FilterAdpterBindingImpl extends FilterAdpterBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot order differs from the superclass parameter order: otherFilterTittle is slot 1 but is
    // the second constructor argument.
    sViewsWithIds.put(R.id.otherFilterTittle, 1);
    sViewsWithIds.put(R.id.filterDropDown, 2);
  }

  /**
   * All bits set at creation, so the binding counts as pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FilterAdpterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FilterAdpterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The image view comes from bindings[2] and goes first because R.id.filterDropDown maps to
    // slot 2. The text view, slot 1, is passed second.
    super(bindingComponent, root, (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (com.fenvotor.android.view.CCTextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Lets the binding be found again from its root view instead of a second one being created.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The flag is set first, so hasPendingBindings is already true while the rebind is queued.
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
    // Nothing is observed, so field changes are always ignored.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports success for any variable id while storing nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // Resets the flag; no view values are written because the layout has no binding expressions.
      mDirtyFlags = 0;
    }
  }
}
