/*
 * Declares the typed holder for the new_md_area_fragment layout. It holds an MDAreasOverlay, a
 * border view, a CardView, a CCViewPager with a WormDotsIndicator, a delete-all CCButton, a
 * CCDialogSpinner, and the MdAreasPlaybackBinding for the nested playback layout. That last field
 * is a binding rather than a view, so callers reach the playback views through mediaPlaybackView's
 * own fields. The inflate and bind overloads end in ViewDataBinding.inflateInternal and
 * ViewDataBinding.bind with this layout id.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.controller.activity.newcamera.mdarea.MDAreasOverlay;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCViewPager;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

public abstract class NewMdAreaFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MDAreasOverlay areasOverlay;

  @NonNull
  public final View borderView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CCButton deleteAllButton;

  @NonNull
  public final WormDotsIndicator dotsIndicator;

  @NonNull
  public final CCDialogSpinner mediaPlaybackProgressIndicatorLayout;

  @NonNull
  public final MdAreasPlaybackBinding mediaPlaybackView;

  @NonNull
  public final CCViewPager viewPager;

  public NewMdAreaFragmentBinding(Object _bindingComponent, View _root,
      MDAreasOverlay areasOverlay, View borderView, CardView cardView, CCButton deleteAllButton,
      WormDotsIndicator dotsIndicator, CCDialogSpinner mediaPlaybackProgressIndicatorLayout,
      MdAreasPlaybackBinding mediaPlaybackView, CCViewPager viewPager) {
    // Passes 1 as the local field count. That one observed field is mediaPlaybackView, which
    // arrives as localFieldId 0 in onFieldChange().
    super(_bindingComponent, _root, 1);
    this.areasOverlay = areasOverlay;
    this.borderView = borderView;
    this.cardView = cardView;
    this.deleteAllButton = deleteAllButton;
    this.dotsIndicator = dotsIndicator;
    this.mediaPlaybackProgressIndicatorLayout = mediaPlaybackProgressIndicatorLayout;
    // Holds the child binding that the subclass built for the nested layout; its views are reached
    // through it, not through this class.
    this.mediaPlaybackView = mediaPlaybackView;
    this.viewPager = viewPager;
  }

  @NonNull
  public static NewMdAreaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewMdAreaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; with attachToRoot true, the tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewMdAreaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here; the child playback binding is created during this same
    // inflation.
    return ViewDataBinding.<NewMdAreaFragmentBinding>inflateInternal(inflater, R.layout.new_md_area_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NewMdAreaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no parent layout params.
    return ViewDataBinding.<NewMdAreaFragmentBinding>inflateInternal(inflater, R.layout.new_md_area_fragment, null, false, component);
  }

  public static NewMdAreaFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewMdAreaFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base method returns ViewDataBinding.
    return (NewMdAreaFragmentBinding)ViewDataBinding.bind(component, view, R.layout.new_md_area_fragment);
  }
}
