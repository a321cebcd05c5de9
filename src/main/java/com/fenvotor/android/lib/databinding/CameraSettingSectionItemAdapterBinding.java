/*
 * Typed holder for one row of the camera setting list, built from the
 * camera_setting_section_item_adapter layout. A row holds three sets of views: a label, a titled
 * switch and a titled edit field, and each set sits in its own ConstraintLayout. Callers fill and
 * show these views through the public fields. The inflate and bind overloads all resolve to one
 * ViewDataBinding call with this layout id, and they default the binding component when none is
 * passed.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCEditText;

public abstract class CameraSettingSectionItemAdapterBinding extends ViewDataBinding {
  @NonNull
  public final CCEditText editTextField;

  @NonNull
  public final AppCompatTextView rowLabelTittle;

  @NonNull
  public final Switch switchButton;

  @NonNull
  public final ConstraintLayout switchLabelLayout;

  @NonNull
  public final AppCompatTextView switchTittle;

  @NonNull
  public final AppCompatTextView textFieldTitle;

  @NonNull
  public final ConstraintLayout textFieldsLayout;

  @NonNull
  public final ConstraintLayout textLabelLayout;

  /**
   * Parameters come in field-name order, not layout order; the subclass casts each array slot to
   * the matching parameter type.
   */
  public CameraSettingSectionItemAdapterBinding(Object _bindingComponent, View _root,
      CCEditText editTextField, AppCompatTextView rowLabelTittle,
      Switch switchButton, ConstraintLayout switchLabelLayout, AppCompatTextView switchTittle,
      AppCompatTextView textFieldTitle, ConstraintLayout textFieldsLayout,
      ConstraintLayout textLabelLayout) {
    // A field count of 0 means the base class watches no observable data for this row.
    super(_bindingComponent, _root, 0);
    this.editTextField = editTextField;
    this.rowLabelTittle = rowLabelTittle;
    this.switchButton = switchButton;
    this.switchLabelLayout = switchLabelLayout;
    this.switchTittle = switchTittle;
    this.textFieldTitle = textFieldTitle;
    this.textFieldsLayout = textFieldsLayout;
    this.textLabelLayout = textLabelLayout;
  }

  @NonNull
  public static CameraSettingSectionItemAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a RecyclerView row, pass the parent with attachToRoot false so the row gets the parent's
    // layout parameters without being added to it here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CameraSettingSectionItemAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CameraSettingSectionItemAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CameraSettingSectionItemAdapterBinding>inflateInternal(inflater, R.layout.camera_setting_section_item_adapter, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CameraSettingSectionItemAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with no parent, so the row's root has no parent layout parameters until
    // it is added somewhere.
    return ViewDataBinding.<CameraSettingSectionItemAdapterBinding>inflateInternal(inflater, R.layout.camera_setting_section_item_adapter, null, false, component);
  }

  public static CameraSettingSectionItemAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CameraSettingSectionItemAdapterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of this row layout; the result is cast to this type.
    return (CameraSettingSectionItemAdapterBinding)ViewDataBinding.bind(component, view, R.layout.camera_setting_section_item_adapter);
  }
}
