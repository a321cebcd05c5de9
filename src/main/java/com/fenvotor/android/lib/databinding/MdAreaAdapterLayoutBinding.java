/*
 * Declares the typed view holder for the md_area_adapter_layout layout. It holds fourteen public
 * final view references: the title and color areas, a line view, two label, SeekBar and value
 * groups for sensitivity and threshold, and a CCFieldButton. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and both bind overloads pass the same id to
 * ViewDataBinding.bind. The concrete subclass for the layout is what supplies the views to the
 * constructor. After inflating or binding, callers read the views straight from the fields.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.camera.CCFieldButton;

public abstract class MdAreaAdapterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CCFieldButton button;

  @NonNull
  public final RelativeLayout colorLayout;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final AppCompatEditText regionTitle;

  @NonNull
  public final AppCompatTextView sensitivityLabelText;

  @NonNull
  public final AppCompatTextView sensitivityLabelValue;

  @NonNull
  public final ConstraintLayout sensitivityLayout;

  @NonNull
  public final SeekBar sensitivitySeekBar;

  @NonNull
  public final AppCompatTextView thresholdLabelText;

  @NonNull
  public final AppCompatTextView thresholdLabelValue;

  @NonNull
  public final ConstraintLayout thresholdLayout;

  @NonNull
  public final SeekBar thresholdSeekBar;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final View viewLine;

  /**
   * Stores each view already found in the inflated tree; the parameter order must match the order
   * in which the subclass passes its cast slots, or the casts there fail.
   */
  public MdAreaAdapterLayoutBinding(Object _bindingComponent, View _root,
      CCFieldButton button, RelativeLayout colorLayout, ConstraintLayout mainLayout,
      AppCompatEditText regionTitle, AppCompatTextView sensitivityLabelText,
      AppCompatTextView sensitivityLabelValue, ConstraintLayout sensitivityLayout,
      SeekBar sensitivitySeekBar, AppCompatTextView thresholdLabelText,
      AppCompatTextView thresholdLabelValue, ConstraintLayout thresholdLayout,
      SeekBar thresholdSeekBar, ConstraintLayout titleLayout, View viewLine) {
    // The 0 tells the base class that this layout watches no observable local fields, so no change
    // listeners are created.
    super(_bindingComponent, _root, 0);
    this.button = button;
    this.colorLayout = colorLayout;
    this.mainLayout = mainLayout;
    this.regionTitle = regionTitle;
    this.sensitivityLabelText = sensitivityLabelText;
    this.sensitivityLabelValue = sensitivityLabelValue;
    this.sensitivityLayout = sensitivityLayout;
    this.sensitivitySeekBar = sensitivitySeekBar;
    this.thresholdLabelText = thresholdLabelText;
    this.thresholdLabelValue = thresholdLabelValue;
    this.thresholdLayout = thresholdLayout;
    this.thresholdSeekBar = thresholdSeekBar;
    this.titleLayout = titleLayout;
    this.viewLine = viewLine;
  }

  @NonNull
  public static MdAreaAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the app-wide default component and defers to the deprecated two-argument overload,
    // so the result has no parent and is attached nowhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MdAreaAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and keeps root and attachToRoot as given; with attachToRoot true,
    // the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MdAreaAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, and the layout id decides which binding class the library
    // builds.
    return ViewDataBinding.<MdAreaAdapterLayoutBinding>inflateInternal(inflater, R.layout.md_area_adapter_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MdAreaAdapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so no parent layout params are applied to the
    // root view.
    return ViewDataBinding.<MdAreaAdapterLayoutBinding>inflateInternal(inflater, R.layout.md_area_adapter_layout, null, false, component);
  }

  public static MdAreaAdapterLayoutBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MdAreaAdapterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base method returns the general ViewDataBinding type.
    return (MdAreaAdapterLayoutBinding)ViewDataBinding.bind(component, view, R.layout.md_area_adapter_layout);
  }
}
