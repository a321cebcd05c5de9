/*
 * Wraps the advance_resolution_setting_adapter layout, which exposes two AppCompatTextView labels
 * and a SeekBar as final, non-null fields. Static inflate overloads call
 * ViewDataBinding.inflateInternal with that layout id, and bind overloads call
 * ViewDataBinding.bind. Both substitute DataBindingUtil.getDefaultComponent() when no component is
 * passed. The constructor only assigns the views in the order labelText, labelValue, seekBar,
 * which the concrete subclass must follow.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class AdvanceResolutionSettingAdapterBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView labelValue;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Argument order is by field name, so labelValue comes before seekBar here, even though the
   * subclass maps them to slots 3 and 2.
   */
  public AdvanceResolutionSettingAdapterBinding(Object _bindingComponent, View _root,
      AppCompatTextView labelText, AppCompatTextView labelValue,
      SeekBar seekBar) {
    // 0 observable local fields, because the layout has no data variables.
    super(_bindingComponent, _root, 0);
    this.labelText = labelText;
    this.labelValue = labelValue;
    this.seekBar = seekBar;
  }

  @NonNull
  public static AdvanceResolutionSettingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the tree is returned
    // detached; with true, it is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdvanceResolutionSettingAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree with no parent, built with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static AdvanceResolutionSettingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path reaches this call with the layout id fixed.
    return ViewDataBinding.<AdvanceResolutionSettingAdapterBinding>inflateInternal(inflater, R.layout.advance_resolution_setting_adapter, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static AdvanceResolutionSettingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with an explicit component, equivalent to passing null and false to the
    // four-argument form.
    return ViewDataBinding.<AdvanceResolutionSettingAdapterBinding>inflateInternal(inflater, R.layout.advance_resolution_setting_adapter, null, false, component);
  }

  public static AdvanceResolutionSettingAdapterBinding bind(@NonNull View view) {
    // For a view that already exists; no new inflation happens.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  public static AdvanceResolutionSettingAdapterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from advance_resolution_setting_adapter, since the
    // binding is resolved by that layout id.
    return (AdvanceResolutionSettingAdapterBinding)ViewDataBinding.bind(component, view, R.layout.advance_resolution_setting_adapter);
  }
}
