/*
 * Typed holder for the common_sub_setting_adapter layout, a setting row with title, subtitle and
 * check-icon views, a password field and a plain text field, grouped in ConstraintLayouts. Callers
 * read the nine views directly from the public fields, including mainLayout, which the subclass
 * fills with the row's root view. Every inflate and bind overload ends in a ViewDataBinding call
 * keyed by this layout id, using the default component when the caller passes none.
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

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.camera.CCFieldPasswordField;
import com.fenvotor.android.view.camera.CCFieldTextField;
import com.joanzapata.iconify.widget.IconTextView;

public abstract class CommonSubSettingAdapterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout editFieldLayout;

  @NonNull
  public final CCFieldPasswordField editTextPassword;

  @NonNull
  public final CCTextView editTextTitle;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final CCFieldTextField normalEditText;

  @NonNull
  public final ConstraintLayout normalFieldLayout;

  @NonNull
  public final IconTextView selectedCheck;

  @NonNull
  public final CCTextView settingSubTittle;

  @NonNull
  public final CCTextView settingTittle;

  public CommonSubSettingAdapterBinding(Object _bindingComponent, View _root,
      ConstraintLayout editFieldLayout,
      CCFieldPasswordField editTextPassword, CCTextView editTextTitle, ConstraintLayout mainLayout,
      CCFieldTextField normalEditText, ConstraintLayout normalFieldLayout,
      IconTextView selectedCheck, CCTextView settingSubTittle, CCTextView settingTittle) {
    // 0 observable fields: nothing in this row is watched for data changes.
    super(_bindingComponent, _root, 0);
    this.editFieldLayout = editFieldLayout;
    this.editTextPassword = editTextPassword;
    this.editTextTitle = editTextTitle;
    this.mainLayout = mainLayout;
    this.normalEditText = normalEditText;
    this.normalFieldLayout = normalFieldLayout;
    this.selectedCheck = selectedCheck;
    this.settingSubTittle = settingSubTittle;
    this.settingTittle = settingTittle;
  }

  @NonNull
  public static CommonSubSettingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; pass the RecyclerView as root with attachToRoot false
    // to give the row its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonSubSettingAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonSubSettingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates common_sub_setting_adapter and returns its binding; the parent is used only when
    // root is non-null.
    return ViewDataBinding.<CommonSubSettingAdapterBinding>inflateInternal(inflater, R.layout.common_sub_setting_adapter, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CommonSubSettingAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the form above but with no parent, so the row's root is returned detached.
    return ViewDataBinding.<CommonSubSettingAdapterBinding>inflateInternal(inflater, R.layout.common_sub_setting_adapter, null, false, component);
  }

  public static CommonSubSettingAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonSubSettingAdapterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a row that is already inflated and whose root is view, building the binding without
    // inflating again.
    return (CommonSubSettingAdapterBinding)ViewDataBinding.bind(component, view, R.layout.common_sub_setting_adapter);
  }
}
