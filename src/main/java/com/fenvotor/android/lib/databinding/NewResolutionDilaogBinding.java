/*
 * Exposes the eight views of the new_resolution_dilaog layout as final fields and supplies static
 * factories that inflate or bind that layout. Each inflate and bind overload without a component
 * argument fetches DataBindingUtil.getDefaultComponent() and delegates to the deprecated overload
 * that takes one. That overload casts the result of ViewDataBinding's inflateInternal or bind to
 * this type. The concrete subclass fills the fields once through the constructor, so they never
 * change after construction.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;

/**
 * Abstract, so callers hold this type while NewResolutionDilaogBindingImpl maps the views into it;
 * every field is public, final and annotated non-null.
 */
public abstract class NewResolutionDilaogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView cancelIcon;

  @NonNull
  public final RelativeLayout cancelIconLayout;

  @NonNull
  public final AppCompatTextView lessMoreTextView;

  @NonNull
  public final RelativeLayout lessMoreTextViewLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RecyclerView resolutionListView;

  @NonNull
  public final AppCompatTextView txtview;

  @NonNull
  public final LinearLayout viewLAyout;

  public NewResolutionDilaogBinding(Object _bindingComponent, View _root,
      AppCompatImageView cancelIcon, RelativeLayout cancelIconLayout,
      AppCompatTextView lessMoreTextView, RelativeLayout lessMoreTextViewLayout,
      RelativeLayout mainLayout, RecyclerView resolutionListView, AppCompatTextView txtview,
      LinearLayout viewLAyout) {
    // The zero tells ViewDataBinding that no observable fields are tracked for this layout, which
    // matches onFieldChange in the subclass always returning false.
    super(_bindingComponent, _root, 0);
    this.cancelIcon = cancelIcon;
    this.cancelIconLayout = cancelIconLayout;
    this.lessMoreTextView = lessMoreTextView;
    this.lessMoreTextViewLayout = lessMoreTextViewLayout;
    this.mainLayout = mainLayout;
    this.resolutionListView = resolutionListView;
    this.txtview = txtview;
    this.viewLAyout = viewLAyout;
  }

  @NonNull
  public static NewResolutionDilaogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewResolutionDilaogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NewResolutionDilaogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (NewResolutionDilaogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.new_resolution_dilaog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NewResolutionDilaogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root has no layout parameters until it is added
    // somewhere.
    return (NewResolutionDilaogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.new_resolution_dilaog, null, false, component);
  }

  public static NewResolutionDilaogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewResolutionDilaogBinding bind(@NonNull View view, @Nullable Object component) {
    return (NewResolutionDilaogBinding)ViewDataBinding.bind(component, view, R.layout.new_resolution_dilaog);
  }
}
