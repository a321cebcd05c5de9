/*
 * Exposes the views of the advance_resolution_setting_dialog layout as typed fields, and offers
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * The concrete subclass finds the views and passes all five to the constructor, after which
 * callers read fields such as rateValueListView directly. Each overload without a component falls
 * through to the four- or two-argument form with the default component, so every inflate path ends
 * in one ViewDataBinding call keyed by the same layout id.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

public abstract class AdvanceResolutionSettingDialogBinding extends ViewDataBinding {
  @NonNull
  public final IconTextView cancelIcon;

  @NonNull
  public final RelativeLayout cancelIconLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RecyclerView rateValueListView;

  @NonNull
  public final AppCompatTextView resolutionTitle;

  public AdvanceResolutionSettingDialogBinding(Object _bindingComponent, View _root,
      IconTextView cancelIcon, RelativeLayout cancelIconLayout,
      RelativeLayout mainLayout, RecyclerView rateValueListView,
      AppCompatTextView resolutionTitle) {
    // The 0 is the count of observable fields, so this binding tracks no data for change
    // notifications.
    super(_bindingComponent, _root, 0);
    this.cancelIcon = cancelIcon;
    this.cancelIconLayout = cancelIconLayout;
    this.mainLayout = mainLayout;
    this.rateValueListView = rateValueListView;
    this.resolutionTitle = resolutionTitle;
  }

  @NonNull
  public static AdvanceResolutionSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdvanceResolutionSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdvanceResolutionSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdvanceResolutionSettingDialogBinding>inflateInternal(inflater, R.layout.advance_resolution_setting_dialog, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AdvanceResolutionSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is detached and gets no parent
    // layout parameters.
    return ViewDataBinding.<AdvanceResolutionSettingDialogBinding>inflateInternal(inflater, R.layout.advance_resolution_setting_dialog, null, false, component);
  }

  public static AdvanceResolutionSettingDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdvanceResolutionSettingDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated advance_resolution_setting_dialog layout for the lookup
    // by this layout id to match.
    return (AdvanceResolutionSettingDialogBinding)ViewDataBinding.bind(component, view, R.layout.advance_resolution_setting_dialog);
  }
}
