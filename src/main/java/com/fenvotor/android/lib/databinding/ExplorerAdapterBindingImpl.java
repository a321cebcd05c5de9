/*
 * Concrete binding for the explorer_adapter layout. The constructor resolves all views in one
 * mapBindings pass over 12 slots and passes the eleven id views to the superclass. It keeps the
 * root ConstraintLayout privately, tags the root with this binding and marks itself dirty. Its
 * only mutable state is one dirty flag, guarded by this. With no variables or expressions,
 * executeBindings simply clears that flag.
 */
package com.fenvotor.android.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public class ExplorerAdapterBindingImpl extends ExplorerAdapterBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers are the indexes into the bindings array; slot 0 is the root, so the ids use 1
    // through 11 and the array size is 12.
    sViewsWithIds.put(R.id.imageMainLayout, 1);
    sViewsWithIds.put(R.id.eventSnapShot, 2);
    sViewsWithIds.put(R.id.eventImageScroll, 3);
    sViewsWithIds.put(R.id.imageConstraintLayout, 4);
    sViewsWithIds.put(R.id.eventImage, 5);
    sViewsWithIds.put(R.id.placeholderLayout, 6);
    sViewsWithIds.put(R.id.cctvImage, 7);
    sViewsWithIds.put(R.id.cameraText, 8);
    sViewsWithIds.put(R.id.dateTextView, 9);
    sViewsWithIds.put(R.id.cameraEventList, 10);
    sViewsWithIds.put(R.id.downloadEventLayout, 11);
  }

  private long mDirtyFlags = -1L;
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ExplorerAdapterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ExplorerAdapterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, so slots are read out of order. For
    // example, cameraEventList comes first and is read from bindings[10], because
    // R.id.cameraEventList maps to 10. imageMainLayout, slot 1, is passed tenth. A slot swapped
    // between two views of the same type would still compile, but would bind the wrong view.
    super(bindingComponent, root, (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (com.fenvotor.android.view.CCTextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (com.fenvotor.android.view.CCTextView) bindings[9]
        , (android.widget.LinearLayout) bindings[11]
        , (com.fenvotor.android.controller.activity.eventexplorer.RoundRectCornerImageView) bindings[5]
        , (com.fenvotor.android.controller.activity.util.CustomHorizontalScrollView) bindings[3]
        , (com.fenvotor.android.controller.activity.eventexplorer.RoundRectCornerImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[6]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Registers this instance on the root so a later lookup of the view's binding returns it
    // rather than a new one.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Marks the binding pending before requestRebind schedules the pass that runs
      // executeBindings.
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
    // Returning false means no observed field change ever triggers a rebind; none are observed.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every variable id without storing a value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // Clearing the flag ends the rebind; hasPendingBindings then returns false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
