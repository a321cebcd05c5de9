/*
 * Gives typed access to the single ProgressBar of the item_progress layout. Callers get an
 * instance from the static inflate or bind factories, which pass R.layout.item_progress to
 * ViewDataBinding and cast the result to this type. The short overloads fill in DataBindingUtil's
 * default component and fall through to the deprecated overloads that do the work.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class ItemProgressBinding extends ViewDataBinding {

  @NonNull
  public final ProgressBar loadmoreProgress;

  public ItemProgressBinding(Object _bindingComponent, View _root,
      ProgressBar loadmoreProgress) {
    // Zero observable fields, so no model change can schedule a rebind.
    super(_bindingComponent, _root, 0);
    // Final, so the binding keeps the same ProgressBar for its whole life.
    this.loadmoreProgress = loadmoreProgress;
  }

  @NonNull
  public static ItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot controls whether root receives the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ItemProgressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_progress, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent and false attach flag give a detached view without parent layout params.
    return (ItemProgressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_progress, null, false, bindingComponent);
  }

  public static ItemProgressBinding bind(@NonNull View view) {
    // Wraps a view from item_progress; a view inflated from any other layout fails the cast.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgressBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ItemProgressBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_progress);
  }
}
