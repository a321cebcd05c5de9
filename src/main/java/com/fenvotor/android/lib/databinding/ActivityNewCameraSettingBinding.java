/*
 * Holds typed, non-null references to six views of the activity_new_camera_setting layout, and
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it. Every inflate overload ends in ViewDataBinding.inflateInternal with the layout id, and
 * every bind overload ends in ViewDataBinding.bind. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() instead. The abstract constructor only stores the views it
 * is handed, so a concrete subclass decides which view fills which field.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.camera.CCFieldButton;

public abstract class ActivityNewCameraSettingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CCFieldButton button;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final RecyclerView cameraSettingRecyclerView;

  @NonNull
  public final View logoImageSmall;

  @NonNull
  public final ConstraintLayout rootLayout;

  public ActivityNewCameraSettingBinding(Object _bindingComponent, View _root,
      ConstraintLayout bottomLayout, CCFieldButton button,
      RelativeLayout buttonLayout, RecyclerView cameraSettingRecyclerView, View logoImageSmall,
      ConstraintLayout rootLayout) {
    // The 0 is the local field count, which tells ViewDataBinding there are no observable fields
    // to track for this layout.
    super(_bindingComponent, _root, 0);
    // Each field is final and assigned once here, so the references stay fixed for the life of the
    // binding object.
    this.bottomLayout = bottomLayout;
    this.button = button;
    this.buttonLayout = buttonLayout;
    this.cameraSettingRecyclerView = cameraSettingRecyclerView;
    this.logoImageSmall = logoImageSmall;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static ActivityNewCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: when attachToRoot is true, the new tree is added to root;
    // otherwise root only supplies layout parameters, and it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNewCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached until
    // the caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static ActivityNewCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewCameraSettingBinding>inflateInternal(inflater, R.layout.activity_new_camera_setting, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static ActivityNewCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, which is the same detached inflation as the single-argument
    // overload, but with the caller's component.
    return ViewDataBinding.<ActivityNewCameraSettingBinding>inflateInternal(inflater, R.layout.activity_new_camera_setting, null, false, component);
  }

  public static ActivityNewCameraSettingBinding bind(@NonNull View view) {
    // Use this for a view that already exists, for example one inflated elsewhere, rather than
    // inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  public static ActivityNewCameraSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from activity_new_camera_setting, because
    // ViewDataBinding.bind resolves the binding class by that layout id.
    return (ActivityNewCameraSettingBinding)ViewDataBinding.bind(component, view, R.layout.activity_new_camera_setting);
  }
}
