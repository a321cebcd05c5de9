/*
 * Exposes the two views of the selected_selection_adapter layout, an image view held in textView
 * and a text view held in cameraText, with static factories that inflate or bind that layout. The
 * overloads lacking a component look up DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated ones, which cast ViewDataBinding's result to this type.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class SelectedSelectionAdapterBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView cameraText;

  @NonNull
  public final AppCompatImageView textView;

  /**
   * Argument order is root, textView, cameraText, then component; since textView and cameraText
   * differ in type, a swapped call would not compile.
   */
  public SelectedSelectionAdapterBinding(View _root, AppCompatImageView textView,
      AppCompatTextView cameraText, Object _bindingComponent) {
    super(_bindingComponent, _root, 0);
    this.cameraText = cameraText;
    this.textView = textView;
  }

  @NonNull
  public static SelectedSelectionAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectedSelectionAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectedSelectionAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only provides layout parameters.
    return (SelectedSelectionAdapterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.selected_selection_adapter, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SelectedSelectionAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SelectedSelectionAdapterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.selected_selection_adapter, null, false, component);
  }

  public static SelectedSelectionAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectedSelectionAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout rather than inflating a new one.
    return (SelectedSelectionAdapterBinding)ViewDataBinding.bind(component, view, R.layout.selected_selection_adapter);
  }
}
