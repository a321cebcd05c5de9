/*
 * Declares the typed view holder for the md_areas_playback layout. It holds five views: a
 * MediaPlaybackFrameLayout, a RelativeLayout, two ImageViews and a plain View used as a blackout
 * view. The inflate overloads end in ViewDataBinding.inflateInternal and the bind overloads in
 * ViewDataBinding.bind, both with this layout id. NewMdAreaFragmentBinding holds an instance of
 * this type as its mediaPlaybackView, so the class is also reached as a nested binding.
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
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;

public abstract class MdAreasPlaybackBinding extends ViewDataBinding {
  @NonNull
  public final View mediaPlaybackBlackoutView;

  @NonNull
  public final ImageView mediaPlaybackImageView;

  @NonNull
  public final RelativeLayout mediaPlaybackLayout;

  @NonNull
  public final ImageView mediaPlaybackSnapshotView;

  @NonNull
  public final MediaPlaybackFrameLayout playerLayout;

  public MdAreasPlaybackBinding(Object _bindingComponent, View _root,
      View mediaPlaybackBlackoutView, ImageView mediaPlaybackImageView,
      RelativeLayout mediaPlaybackLayout, ImageView mediaPlaybackSnapshotView,
      MediaPlaybackFrameLayout playerLayout) {
    // 0 local fields: nothing in this layout is observed.
    super(_bindingComponent, _root, 0);
    this.mediaPlaybackBlackoutView = mediaPlaybackBlackoutView;
    this.mediaPlaybackImageView = mediaPlaybackImageView;
    this.mediaPlaybackLayout = mediaPlaybackLayout;
    this.mediaPlaybackSnapshotView = mediaPlaybackSnapshotView;
    this.playerLayout = playerLayout;
  }

  @NonNull
  public static MdAreasPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MdAreasPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and passes root and attachToRoot through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MdAreasPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here with md_areas_playback.
    return ViewDataBinding.<MdAreasPlaybackBinding>inflateInternal(inflater, R.layout.md_areas_playback, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MdAreasPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no parent layout params.
    return ViewDataBinding.<MdAreasPlaybackBinding>inflateInternal(inflater, R.layout.md_areas_playback, null, false, component);
  }

  public static MdAreasPlaybackBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MdAreasPlaybackBinding bind(@NonNull View view, @Nullable Object component) {
    // The base method returns ViewDataBinding, hence the cast.
    return (MdAreasPlaybackBinding)ViewDataBinding.bind(component, view, R.layout.md_areas_playback);
  }
}
