/*
 * Gives typed access to the eleven views of the explorer_adapter layout. These are a RecyclerView
 * list, two CCTextView labels, plain and rounded image views, a CustomHorizontalScrollView, and
 * the layouts that hold them. Callers get an instance from the static inflate or bind factories.
 * These pass R.layout.explorer_adapter to ViewDataBinding and cast the result to this type. The
 * short overloads fill in DataBindingUtil's default component and fall through to the deprecated
 * overloads, which do the work. Each view field is final and @NonNull, set once in the constructor
 * and never replaced.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.controller.activity.eventexplorer.RoundRectCornerImageView;
import com.fenvotor.android.controller.activity.util.CustomHorizontalScrollView;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;

public abstract class ExplorerAdapterBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView cameraEventList;

  @NonNull
  public final CCTextView cameraText;

  @NonNull
  public final AppCompatImageView cctvImage;

  @NonNull
  public final CCTextView dateTextView;

  @NonNull
  public final LinearLayout downloadEventLayout;

  /**
   * One of two RoundRectCornerImageView fields; eventSnapShot is the other, so check which id a
   * change targets.
   */
  @NonNull
  public final RoundRectCornerImageView eventImage;

  @NonNull
  public final CustomHorizontalScrollView eventImageScroll;

  @NonNull
  public final RoundRectCornerImageView eventSnapShot;

  @NonNull
  public final ConstraintLayout imageConstraintLayout;

  @NonNull
  public final ConstraintLayout imageMainLayout;

  @NonNull
  public final RelativeLayout placeholderLayout;

  /**
   * The parameters follow the field names in alphabetical order, not the order of the views in the
   * layout. A subclass must pass its views in exactly this order, or the wrong view lands in a
   * field of the same type.
   */
  public ExplorerAdapterBinding(Object _bindingComponent, View _root,
      RecyclerView cameraEventList, CCTextView cameraText, AppCompatImageView cctvImage,
      CCTextView dateTextView, LinearLayout downloadEventLayout,
      RoundRectCornerImageView eventImage, CustomHorizontalScrollView eventImageScroll,
      RoundRectCornerImageView eventSnapShot, ConstraintLayout imageConstraintLayout,
      ConstraintLayout imageMainLayout, RelativeLayout placeholderLayout) {
    // Zero observable fields, so only an explicit invalidate can schedule a rebind.
    super(_bindingComponent, _root, 0);
    this.cameraEventList = cameraEventList;
    this.cameraText = cameraText;
    this.cctvImage = cctvImage;
    this.dateTextView = dateTextView;
    this.downloadEventLayout = downloadEventLayout;
    this.eventImage = eventImage;
    this.eventImageScroll = eventImageScroll;
    this.eventSnapShot = eventSnapShot;
    this.imageConstraintLayout = imageConstraintLayout;
    this.imageMainLayout = imageMainLayout;
    this.placeholderLayout = placeholderLayout;
  }

  @NonNull
  public static ExplorerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; when attachToRoot is true, the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ExplorerAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExplorerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ExplorerAdapterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.explorer_adapter, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ExplorerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller must add the
    // root view itself.
    return (ExplorerAdapterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.explorer_adapter, null, false, bindingComponent);
  }

  public static ExplorerAdapterBinding bind(@NonNull View view) {
    // Wraps an already inflated view; it must come from explorer_adapter, or the cast fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExplorerAdapterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ExplorerAdapterBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.explorer_adapter);
  }
}
