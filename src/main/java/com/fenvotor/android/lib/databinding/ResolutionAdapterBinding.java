/*
 * Holds the three views of the resolution_adapter layout, a ConstraintLayout, an Iconify
 * IconTextView and a text view, and provides static inflate and bind factories for that layout.
 * The overloads without a component argument look up DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated ones, which call ViewDataBinding and cast the result to this type.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

public abstract class ResolutionAdapterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final IconTextView settingButton;

  @NonNull
  public final AppCompatTextView settingTittle;

  /**
   * The concrete subclass assigns the fields once here; the zero passed to super means no
   * observable fields are tracked.
   */
  public ResolutionAdapterBinding(Object _bindingComponent, View _root,
      ConstraintLayout mainLayout, IconTextView settingButton, AppCompatTextView settingTittle) {
    super(_bindingComponent, _root, 0);
    this.mainLayout = mainLayout;
    this.settingButton = settingButton;
    this.settingTittle = settingTittle;
  }

  @NonNull
  public static ResolutionAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResolutionAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResolutionAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // inflated view itself.
    return (ResolutionAdapterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.resolution_adapter, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ResolutionAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ResolutionAdapterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.resolution_adapter, null, false, component);
  }

  public static ResolutionAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ResolutionAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (ResolutionAdapterBinding)ViewDataBinding.bind(component, view, R.layout.resolution_adapter);
  }
}
