/*
 * Declares the binding type for the view_media_playback layout. It holds final references to the
 * root MediaPlaybackFrameLayout and five inner views: two image views, a relative layout, a
 * spinner and a mute icon button. Static factories either inflate that layout or bind a view tree
 * already built from it. Each overload without a component argument fetches the default component
 * and forwards to a deprecated overload. That overload makes the one ViewDataBinding call and
 * casts the result to this type.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.joanzapata.iconify.widget.IconButton;

public abstract class ViewMediaPlaybackBinding extends ViewDataBinding {
  /**
   * The root view of the layout; ViewMediaPlaybackBindingImpl fills it from slot 0 of the mapped
   * views.
   */
  @NonNull
  public final MediaPlaybackFrameLayout layout2;

  @NonNull
  public final ImageView mediaPlaybackImageView;

  @NonNull
  public final RelativeLayout mediaPlaybackLayout;

  @NonNull
  public final CCDialogSpinner mediaPlaybackProgressIndicatorLayout;

  @NonNull
  public final ImageView mediaPlaybackSnapshotView;

  @NonNull
  public final IconButton muteIcon;

  public ViewMediaPlaybackBinding(Object _bindingComponent, View _root,
      MediaPlaybackFrameLayout layout2, ImageView mediaPlaybackImageView,
      RelativeLayout mediaPlaybackLayout, CCDialogSpinner mediaPlaybackProgressIndicatorLayout,
      ImageView mediaPlaybackSnapshotView, IconButton muteIcon) {
    // The 0 means ViewDataBinding tracks no observable fields for this binding.
    super(_bindingComponent, _root, 0);
    this.layout2 = layout2;
    this.mediaPlaybackImageView = mediaPlaybackImageView;
    this.mediaPlaybackLayout = mediaPlaybackLayout;
    this.mediaPlaybackProgressIndicatorLayout = mediaPlaybackProgressIndicatorLayout;
    this.mediaPlaybackSnapshotView = mediaPlaybackSnapshotView;
    this.muteIcon = muteIcon;
  }

  @NonNull
  public static ViewMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in inflateInternal with a null parent and attachToRoot false, so the caller adds the
    // returned root to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged; by LayoutInflater rules, root still supplies
    // layout parameters when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates view_media_playback and returns the binding attached to the new tree; the cast
    // expects that binding to be of this type.
    return (ViewMediaPlaybackBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_media_playback, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewMediaPlaybackBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_media_playback, null, false, component);
  }

  public static ViewMediaPlaybackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMediaPlaybackBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view already inflated from view_media_playback instead
    // of inflating a new tree.
    return (ViewMediaPlaybackBinding) ViewDataBinding.bind(component, view, R.layout.view_media_playback);
  }
}
