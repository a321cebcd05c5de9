/*
 * Typed holder for the camera_setting_section layout, giving callers its heading text view and its
 * item RecyclerView. The static inflate and bind overloads all reduce to a ViewDataBinding call
 * with this layout id, and they supply the default binding component when none is given. The
 * concrete subclass resolves the two views and passes them to the constructor.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;

public abstract class CameraSettingSectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView itemRecyclerView;

  @NonNull
  public final AppCompatTextView sectionHeading;

  public CameraSettingSectionBinding(Object _bindingComponent, View _root,
      RecyclerView itemRecyclerView, AppCompatTextView sectionHeading) {
    // No observable fields are tracked, so the field count is 0.
    super(_bindingComponent, _root, 0);
    this.itemRecyclerView = itemRecyclerView;
    this.sectionHeading = sectionHeading;
  }

  @NonNull
  public static CameraSettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CameraSettingSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CameraSettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates camera_setting_section under root; when attachToRoot is true, the returned
    // binding's root has already been added to root.
    return ViewDataBinding.<CameraSettingSectionBinding>inflateInternal(inflater, R.layout.camera_setting_section, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CameraSettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CameraSettingSectionBinding>inflateInternal(inflater, R.layout.camera_setting_section, null, false, component);
  }

  public static CameraSettingSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CameraSettingSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated camera_setting_section layout for the lookup by this
    // layout id to match.
    return (CameraSettingSectionBinding)ViewDataBinding.bind(component, view, R.layout.camera_setting_section);
  }
}
