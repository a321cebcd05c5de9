/*
 * Holds typed references to the three views of the activity_common_sub_setting layout. Its static
 * factories either inflate that layout or wrap a view tree already inflated from it. Every factory
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id. Each
 * overload without a component argument first fills in DataBindingUtil's default component.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;

public abstract class ActivityCommonSubSettingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final View logoImageSmall;

  @NonNull
  public final RecyclerView settingListView;

  public ActivityCommonSubSettingBinding(Object _bindingComponent, View _root,
      ConstraintLayout bottomLayout, View logoImageSmall, RecyclerView settingListView) {
    // The 0 is the number of observable fields the base class tracks; this binding watches none.
    super(_bindingComponent, _root, 0);
    this.bottomLayout = bottomLayout;
    this.logoImageSmall = logoImageSmall;
    this.settingListView = settingListView;
  }

  @NonNull
  public static ActivityCommonSubSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so the layout is inflated with a null parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCommonSubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCommonSubSettingBinding>inflateInternal(inflater, R.layout.activity_common_sub_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCommonSubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCommonSubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root comes back detached and gets no
    // layout params from a parent.
    return ViewDataBinding.<ActivityCommonSubSettingBinding>inflateInternal(inflater, R.layout.activity_common_sub_setting, null, false, component);
  }

  public static ActivityCommonSubSettingBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating one; the layout id passed along tells
    // ViewDataBinding which binding class to build.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCommonSubSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCommonSubSettingBinding)ViewDataBinding.bind(component, view, R.layout.activity_common_sub_setting);
  }
}
