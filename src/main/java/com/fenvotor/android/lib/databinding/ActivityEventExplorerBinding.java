/*
 * Exposes typed references to the fifteen views of the activity_event_explorer layout: image
 * views, recycler views, relative and constraint layouts, a text view and a SpinnerTrigger.
 * Instances are built only through the static inflate and bind factories, each of which hands this
 * layout's id to ViewDataBinding. The overloads without a component argument pass
 * DataBindingUtil's default component. All fields are final and assigned once in the constructor,
 * so a binding always points at the same views.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.controller.activity.util.SpinnerTrigger;
import com.fenvotor.android.lib.R;

public abstract class ActivityEventExplorerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView addImage;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final RecyclerView cameraEventList;

  /**
   * An ImageView here, while ActivityCreateFilterBinding declares a RelativeLayout under the same
   * name.
   */
  @NonNull
  public final ImageView dateFilter;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final RelativeLayout filterLayout;

  /**
   * The two RecyclerView fields are only references; callers must attach adapters before any items
   * appear.
   */
  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final RelativeLayout layout1;

  @NonNull
  public final AppCompatImageView lockButton;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final AppCompatTextView noDataTextView;

  @NonNull
  public final ConstraintLayout recordingDisableLayout;

  /**
   * Declared as the project's SpinnerTrigger type, so the layout must supply that exact class for
   * this view or a cast in the implementation fails.
   */
  @NonNull
  public final SpinnerTrigger timelineToggle;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Parameters follow alphabetical field order, which is the order any subclass must supply the
   * views in. Passing two views of the same type in swapped positions compiles but binds the wrong
   * views to the fields.
   */
  public ActivityEventExplorerBinding(Object _bindingComponent, View _root,
      AppCompatImageView addImage, AppCompatImageView backIcon, AppCompatImageView backImage,
      RecyclerView cameraEventList, ImageView dateFilter, ImageView filterIcon,
      RelativeLayout filterLayout, RecyclerView filterList, RelativeLayout layout1,
      AppCompatImageView lockButton, ConstraintLayout mainLayout, AppCompatTextView noDataTextView,
      ConstraintLayout recordingDisableLayout, SpinnerTrigger timelineToggle,
      RelativeLayout topLayout) {
    // The 0 is the number of observable fields the base class tracks; none are tracked here.
    super(_bindingComponent, _root, 0);
    this.addImage = addImage;
    this.backIcon = backIcon;
    this.backImage = backImage;
    this.cameraEventList = cameraEventList;
    this.dateFilter = dateFilter;
    this.filterIcon = filterIcon;
    this.filterLayout = filterLayout;
    this.filterList = filterList;
    this.layout1 = layout1;
    this.lockButton = lockButton;
    this.mainLayout = mainLayout;
    this.noDataTextView = noDataTextView;
    this.recordingDisableLayout = recordingDisableLayout;
    this.timelineToggle = timelineToggle;
    this.topLayout = topLayout;
  }

  @NonNull
  public static ActivityEventExplorerBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so inflation uses a null parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEventExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityEventExplorerBinding>inflateInternal(inflater, R.layout.activity_event_explorer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEventExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEventExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attachment give back a detached tree whose root gets no layout params
    // from a parent.
    return ViewDataBinding.<ActivityEventExplorerBinding>inflateInternal(inflater, R.layout.activity_event_explorer, null, false, component);
  }

  public static ActivityEventExplorerBinding bind(@NonNull View view) {
    // Wraps an already inflated activity_event_explorer tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEventExplorerBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding picks the binding class from the layout id, and the result is cast to this
    // abstract type.
    return (ActivityEventExplorerBinding)ViewDataBinding.bind(component, view, R.layout.activity_event_explorer);
  }
}
