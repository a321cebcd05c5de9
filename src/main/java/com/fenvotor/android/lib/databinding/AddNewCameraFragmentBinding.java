/*
 * Holds typed references to the twelve named views of the add_new_camera_fragment layout: three
 * CCEditText inputs, four AppCompatTextView labels, a CCButton, three ConstraintLayout containers
 * and a plain View. It also provides factory methods that inflate the layout or bind an existing
 * view. The inflate overloads delegate to ViewDataBinding.inflateInternal with
 * R.layout.add_new_camera_fragment. The bind overloads delegate to ViewDataBinding.bind. Overloads
 * without a component argument substitute DataBindingUtil.getDefaultComponent(). The constructor
 * only copies its arguments into final fields, so the argument order must match what the concrete
 * subclass passes.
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
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCEditText;

public abstract class AddNewCameraFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CCEditText cameraPassword;

  @NonNull
  public final ConstraintLayout cameraSerialLayout;

  @NonNull
  public final CCEditText cameraSerialNumber;

  @NonNull
  public final CCEditText cameraUserName;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final AppCompatTextView healthTextStatus;

  @NonNull
  public final AppCompatTextView healthTextview;

  @NonNull
  public final View logoImageSmall;

  @NonNull
  public final CCButton nextActionButton;

  @NonNull
  public final AppCompatTextView reasonTextStatus;

  @NonNull
  public final AppCompatTextView reasonTextView;

  /**
   * The parameter order here is alphabetical by field name, not the order of the views in the
   * layout, so callers must pass the views in exactly this order.
   */
  public AddNewCameraFragmentBinding(Object _bindingComponent, View _root,
      ConstraintLayout bottomLayout, CCEditText cameraPassword,
      ConstraintLayout cameraSerialLayout, CCEditText cameraSerialNumber, CCEditText cameraUserName,
      ConstraintLayout errorLayout, AppCompatTextView healthTextStatus,
      AppCompatTextView healthTextview, View logoImageSmall, CCButton nextActionButton,
      AppCompatTextView reasonTextStatus, AppCompatTextView reasonTextView) {
    // Zero local fields, because the layout has no observable data to track.
    super(_bindingComponent, _root, 0);
    // Each reference is final, so the binding points at the same views until the binding itself is
    // discarded.
    this.bottomLayout = bottomLayout;
    this.cameraPassword = cameraPassword;
    this.cameraSerialLayout = cameraSerialLayout;
    this.cameraSerialNumber = cameraSerialNumber;
    this.cameraUserName = cameraUserName;
    this.errorLayout = errorLayout;
    this.healthTextStatus = healthTextStatus;
    this.healthTextview = healthTextview;
    this.logoImageSmall = logoImageSmall;
    this.nextActionButton = nextActionButton;
    this.reasonTextStatus = reasonTextStatus;
    this.reasonTextView = reasonTextView;
  }

  @NonNull
  public static AddNewCameraFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root; with false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddNewCameraFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent and attachToRoot false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static AddNewCameraFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, with the fragment's layout id fixed, so inflating through this
    // class always yields this layout.
    return ViewDataBinding.<AddNewCameraFragmentBinding>inflateInternal(inflater, R.layout.add_new_camera_fragment, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static AddNewCameraFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same detached inflation as the single-argument overload, but with an explicit component.
    return ViewDataBinding.<AddNewCameraFragmentBinding>inflateInternal(inflater, R.layout.add_new_camera_fragment, null, false, component);
  }

  public static AddNewCameraFragmentBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated, for example a fragment's existing content, instead
    // of creating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  public static AddNewCameraFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds if the view was inflated from add_new_camera_fragment, because the
    // binding is resolved by that layout id.
    return (AddNewCameraFragmentBinding)ViewDataBinding.bind(component, view, R.layout.add_new_camera_fragment);
  }
}
