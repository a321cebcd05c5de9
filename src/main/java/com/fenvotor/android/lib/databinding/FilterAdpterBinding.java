/*
 * Gives typed access to the two views of the filter_adpter layout: an AppCompatImageView and a
 * CCTextView. Callers get an instance from the static inflate or bind factories. These pass
 * R.layout.filter_adpter to ViewDataBinding and cast the result to this type. The short overloads
 * add DataBindingUtil's default component and fall through to the deprecated overloads, which do
 * the inflation or binding.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;

public abstract class FilterAdpterBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView filterDropDown;

  @NonNull
  public final CCTextView otherFilterTittle;

  /**
   * The image view comes first and the text view second. A subclass must supply its views in this
   * order.
   */
  public FilterAdpterBinding(Object _bindingComponent, View _root,
      AppCompatImageView filterDropDown, CCTextView otherFilterTittle) {
    // Zero observable fields, so the binding is refreshed only when invalidated explicitly.
    super(_bindingComponent, _root, 0);
    this.filterDropDown = filterDropDown;
    this.otherFilterTittle = otherFilterTittle;
  }

  @NonNull
  public static FilterAdpterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the new view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FilterAdpterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FilterAdpterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    return (FilterAdpterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.filter_adpter, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FilterAdpterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent: no layout params from root, and the view is not attached.
    return (FilterAdpterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.filter_adpter, null, false, bindingComponent);
  }

  public static FilterAdpterBinding bind(@NonNull View view) {
    // Binds a view already inflated from filter_adpter; a view from another layout makes the cast
    // fail.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterAdpterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (FilterAdpterBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.filter_adpter);
  }
}
