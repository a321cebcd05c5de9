/*
 * Exposes the image view and text view of the select_selection_cross layout and offers static
 * factories that inflate or bind it. The short inflate and bind overloads fetch
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take a
 * component, which cast ViewDataBinding's result to this type.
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

public abstract class SelectSelectionCrossBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView crossImage;

  @NonNull
  public final AppCompatTextView eventName;

  /**
   * Takes the root first and the binding component last, unlike NewResolutionDilaogBinding, so
   * callers must pass arguments in this order; the values are reordered for super.
   */
  public SelectSelectionCrossBinding(View _root, AppCompatImageView crossImage,
      AppCompatTextView eventName, Object _bindingComponent) {
    // Zero means the base class tracks no observable fields for this layout.
    super(_bindingComponent, _root, 0);
    this.crossImage = crossImage;
    this.eventName = eventName;
  }

  @NonNull
  public static SelectSelectionCrossBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectSelectionCrossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectSelectionCrossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SelectSelectionCrossBinding)ViewDataBinding.inflateInternal(inflater, R.layout.select_selection_cross, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SelectSelectionCrossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the returned root has no layout parameters
    // yet.
    return (SelectSelectionCrossBinding)ViewDataBinding.inflateInternal(inflater, R.layout.select_selection_cross, null, false, component);
  }

  public static SelectSelectionCrossBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectSelectionCrossBinding bind(@NonNull View view, @Nullable Object component) {
    return (SelectSelectionCrossBinding)ViewDataBinding.bind(component, view, R.layout.select_selection_cross);
  }
}
