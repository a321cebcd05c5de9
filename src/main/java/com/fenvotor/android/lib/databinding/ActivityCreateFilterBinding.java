/*
 * Exposes typed references to the thirty-two views of the activity_create_filter layout: buttons,
 * image and text views, edit texts, recycler views, layouts, plain View lines and one
 * SpinnerTrigger. Instances come only through the static inflate and bind factories, which route
 * through ViewDataBinding with this layout's id. The overloads without a component substitute
 * DataBindingUtil's default. Every field is final and set once in the constructor, so these
 * references stay fixed for the binding's life and cannot be swapped for other views later.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.controller.activity.util.SpinnerTrigger;
import com.fenvotor.android.lib.R;

public abstract class ActivityCreateFilterBinding extends ViewDataBinding {
  /**
   * In ActivityCreateFilterBindingImpl this view comes from slot 29, so the constructor's argument
   * order and the slot order differ.
   */
  @NonNull
  public final AppCompatButton addCloudAiFilter;

  @NonNull
  public final AppCompatButton applyButton;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final AppCompatImageView cameraDropDown;

  @NonNull
  public final AppCompatButton cancelText;

  @NonNull
  public final AppCompatTextView clearFilterText;

  @NonNull
  public final AppCompatImageView cloudAiDropDown;

  @NonNull
  public final LinearLayout cloudAiLayout;

  @NonNull
  public final AppCompatTextView cloudAiText;

  /**
   * A RelativeLayout here, while the field of the same name in ActivityEventExplorerBinding is an
   * ImageView, so code shared between the two screens cannot treat them alike.
   */
  @NonNull
  public final RelativeLayout dateFilter;

  @NonNull
  public final EditText filterNameEditText;

  @NonNull
  public final AppCompatTextView filterText;

  @NonNull
  public final AppCompatImageView groupDropDown;

  @NonNull
  public final ConstraintLayout groupLayout;

  @NonNull
  public final AppCompatImageView hardwareEventDropDown;

  @NonNull
  public final ConstraintLayout hardwareLayout;

  @NonNull
  public final EditText searchCameraName;

  @NonNull
  public final EditText searchGroupName;

  @NonNull
  public final EditText searchHardwareEvent;

  @NonNull
  public final EditText selectCloudAi;

  /**
   * The four RecyclerView fields are only references; adapters and layout managers must be set by
   * callers before anything shows.
   */
  @NonNull
  public final RecyclerView selectedCameraList;

  @NonNull
  public final RecyclerView selectedCloudAiList;

  @NonNull
  public final RecyclerView selectedGroupName;

  @NonNull
  public final RecyclerView selectedHardwareEvent;

  @NonNull
  public final AppCompatImageView signDropDown;

  @NonNull
  public final EditText signInput;

  /**
   * Declared as the project's SpinnerTrigger type, so the cast in ActivityCreateFilterBindingImpl
   * fails at construction if the layout puts any other view class under this id.
   */
  @NonNull
  public final SpinnerTrigger timelineToggle;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final EditText valueInput;

  /**
   * The three line fields are typed only as View, so no subclass methods are reachable without a
   * cast.
   */
  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  @NonNull
  public final View viewLine3;

  /**
   * Parameters follow alphabetical field order, not layout order. ActivityCreateFilterBindingImpl
   * fills them by slot, for example addCloudAiFilter from slot 29, applyButton from slot 32 and
   * backImage from slot 2. Adding, removing or reordering a parameter means changing that call in
   * step, or views land in the wrong fields.
   */
  public ActivityCreateFilterBinding(Object _bindingComponent, View _root,
      AppCompatButton addCloudAiFilter, AppCompatButton applyButton, AppCompatImageView backImage,
      AppCompatImageView cameraDropDown, AppCompatButton cancelText,
      AppCompatTextView clearFilterText, AppCompatImageView cloudAiDropDown,
      LinearLayout cloudAiLayout, AppCompatTextView cloudAiText, RelativeLayout dateFilter,
      EditText filterNameEditText, AppCompatTextView filterText, AppCompatImageView groupDropDown,
      ConstraintLayout groupLayout, AppCompatImageView hardwareEventDropDown,
      ConstraintLayout hardwareLayout, EditText searchCameraName, EditText searchGroupName,
      EditText searchHardwareEvent, EditText selectCloudAi, RecyclerView selectedCameraList,
      RecyclerView selectedCloudAiList, RecyclerView selectedGroupName,
      RecyclerView selectedHardwareEvent, AppCompatImageView signDropDown, EditText signInput,
      SpinnerTrigger timelineToggle, RelativeLayout topLayout, EditText valueInput, View viewLine1,
      View viewLine2, View viewLine3) {
    // The 0 is the count of observable fields the base class tracks; none are tracked here.
    super(_bindingComponent, _root, 0);
    this.addCloudAiFilter = addCloudAiFilter;
    this.applyButton = applyButton;
    this.backImage = backImage;
    this.cameraDropDown = cameraDropDown;
    this.cancelText = cancelText;
    this.clearFilterText = clearFilterText;
    this.cloudAiDropDown = cloudAiDropDown;
    this.cloudAiLayout = cloudAiLayout;
    this.cloudAiText = cloudAiText;
    this.dateFilter = dateFilter;
    this.filterNameEditText = filterNameEditText;
    this.filterText = filterText;
    this.groupDropDown = groupDropDown;
    this.groupLayout = groupLayout;
    this.hardwareEventDropDown = hardwareEventDropDown;
    this.hardwareLayout = hardwareLayout;
    this.searchCameraName = searchCameraName;
    this.searchGroupName = searchGroupName;
    this.searchHardwareEvent = searchHardwareEvent;
    this.selectCloudAi = selectCloudAi;
    this.selectedCameraList = selectedCameraList;
    this.selectedCloudAiList = selectedCloudAiList;
    this.selectedGroupName = selectedGroupName;
    this.selectedHardwareEvent = selectedHardwareEvent;
    this.signDropDown = signDropDown;
    this.signInput = signInput;
    this.timelineToggle = timelineToggle;
    this.topLayout = topLayout;
    this.valueInput = valueInput;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
    this.viewLine3 = viewLine3;
  }

  @NonNull
  public static ActivityCreateFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls through to the component overload, which inflates with a null parent and no
    // attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the inflated tree to that root; with
    // attachToRoot false the root only supplies layout params.
    return ViewDataBinding.<ActivityCreateFilterBinding>inflateInternal(inflater, R.layout.activity_create_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but with DataBindingUtil's default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false returns a detached tree whose root gets no layout params from a
    // parent.
    return ViewDataBinding.<ActivityCreateFilterBinding>inflateInternal(inflater, R.layout.activity_create_filter, null, false, component);
  }

  public static ActivityCreateFilterBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from activity_create_filter instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to create, and the result is cast
    // back to this abstract type.
    return (ActivityCreateFilterBinding)ViewDataBinding.bind(component, view, R.layout.activity_create_filter);
  }
}
