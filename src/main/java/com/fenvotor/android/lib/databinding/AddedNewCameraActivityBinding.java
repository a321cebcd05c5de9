/*
 * Wraps the added_new_camera_activity layout, whose only bound view is a FrameLayout named
 * container. It provides inflate and bind factories that reach ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id, filling in DataBindingUtil.getDefaultComponent() when
 * no component is given. The constructor just stores the FrameLayout handed to it by a concrete
 * subclass.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class AddedNewCameraActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  /**
   * Takes the single bound view; the concrete subclass supplies it from slot 0 of its mapped
   * array.
   */
  public AddedNewCameraActivityBinding(Object _bindingComponent, View _root,
      FrameLayout container) {
    // The 0 declares no observable local fields for this layout.
    super(_bindingComponent, _root, 0);
    this.container = container;
  }

  @NonNull
  public static AddedNewCameraActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new tree to root; false uses root only for layout parameters, and
    // root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddedNewCameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree, with a null parent and no attach, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static AddedNewCameraActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here with the layout id fixed to added_new_camera_activity.
    return ViewDataBinding.<AddedNewCameraActivityBinding>inflateInternal(inflater, R.layout.added_new_camera_activity, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  @NonNull
  public static AddedNewCameraActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same detached inflation as the single-argument form, with the caller's component.
    return ViewDataBinding.<AddedNewCameraActivityBinding>inflateInternal(inflater, R.layout.added_new_camera_activity, null, false, component);
  }

  public static AddedNewCameraActivityBinding bind(@NonNull View view) {
    // Binds a view that already exists rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated
   */
  @Deprecated
  public static AddedNewCameraActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from added_new_camera_activity, since lookup is keyed
    // by that layout id.
    return (AddedNewCameraActivityBinding)ViewDataBinding.bind(component, view, R.layout.added_new_camera_activity);
  }
}
