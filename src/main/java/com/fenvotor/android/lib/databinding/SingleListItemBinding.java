/*
 * Exposes the check box and text view of the single_list_item layout and provides static factories
 * that inflate or bind it. Overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which call
 * ViewDataBinding and cast the result to this type.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class SingleListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final AppCompatTextView cloudEventName;

  public SingleListItemBinding(Object _bindingComponent, View _root,
      AppCompatCheckBox checkBox, AppCompatTextView cloudEventName) {
    // Zero tells the base class that no observable fields are tracked for this layout.
    super(_bindingComponent, _root, 0);
    this.checkBox = checkBox;
    this.cloudEventName = cloudEventName;
  }

  @NonNull
  public static SingleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SingleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SingleListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.single_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SingleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root carries no layout parameters until it is attached.
    return (SingleListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.single_list_item, null, false, component);
  }

  public static SingleListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view rather than inflating a new one; the cast assumes the view was
    // inflated from single_list_item.
    return (SingleListItemBinding)ViewDataBinding.bind(component, view, R.layout.single_list_item);
  }
}
