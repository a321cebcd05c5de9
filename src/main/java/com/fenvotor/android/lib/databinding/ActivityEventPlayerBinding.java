/*
 * Declares the typed view fields of the event player screen and the static entry points that
 * create or attach them. The inflate overloads all end in inflateInternal for
 * R.layout.activity_event_player, and the bind overloads wrap a view that is already inflated. The
 * concrete subclass fills these fields through this constructor, and mediaPlaybackView is itself a
 * binding for an included layout.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class ActivityEventPlayerBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView backImage;

  @NonNull
  public final android.widget.LinearLayout bottomLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView cameraNameText;

  @NonNull
  public final com.fenvotor.android.view.CCTextView dateTextView;

  @NonNull
  public final android.widget.LinearLayout downloadEventLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView eventList;

  @NonNull
  public final com.fenvotor.android.view.CCDialogSpinner mediaPlaybackProgressIndicatorLayout;

  /**
   * This holds a child binding, not a View, for the included playback layout; its root sits inside
   * playerLayout.
   */
  @NonNull
  public final MdAreasPlaybackBinding mediaPlaybackView;

  @NonNull
  public final android.widget.RelativeLayout playerControlLayout;

  @NonNull
  public final android.widget.RelativeLayout playerLayout;

  /**
   * Marked nullable because some layout resources lack this view; the landscape binding passes
   * null here. Check it before use.
   */
  @Nullable
  public final android.widget.TextView timelineKeepPlaying;

  @NonNull
  public final android.widget.ImageView timelineNextButton;

  @NonNull
  public final android.widget.ImageView timelinePlayButton;

  @NonNull
  public final android.widget.ImageView timelinePreviousButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout topLayout;

  public ActivityEventPlayerBinding(Object _bindingComponent, View _root,
      androidx.appcompat.widget.AppCompatImageView backImage,
      android.widget.LinearLayout bottomLayout,
      androidx.appcompat.widget.AppCompatTextView cameraNameText,
      com.fenvotor.android.view.CCTextView dateTextView,
      android.widget.LinearLayout downloadEventLayout,
      androidx.recyclerview.widget.RecyclerView eventList,
      com.fenvotor.android.view.CCDialogSpinner mediaPlaybackProgressIndicatorLayout,
      MdAreasPlaybackBinding mediaPlaybackView, android.widget.RelativeLayout playerControlLayout,
      android.widget.RelativeLayout playerLayout, android.widget.TextView timelineKeepPlaying,
      android.widget.ImageView timelineNextButton, android.widget.ImageView timelinePlayButton,
      android.widget.ImageView timelinePreviousButton,
      androidx.constraintlayout.widget.ConstraintLayout topLayout) {
    // Passes 1 as the count of locally observed fields; the subclass uses local field 0 for the
    // included mediaPlaybackView binding.
    super(_bindingComponent, _root, 1);
    this.backImage = backImage;
    this.bottomLayout = bottomLayout;
    this.cameraNameText = cameraNameText;
    this.dateTextView = dateTextView;
    this.downloadEventLayout = downloadEventLayout;
    this.eventList = eventList;
    this.mediaPlaybackProgressIndicatorLayout = mediaPlaybackProgressIndicatorLayout;
    this.mediaPlaybackView = mediaPlaybackView;
    this.playerControlLayout = playerControlLayout;
    this.playerLayout = playerLayout;
    this.timelineKeepPlaying = timelineKeepPlaying;
    this.timelineNextButton = timelineNextButton;
    this.timelinePlayButton = timelinePlayButton;
    this.timelinePreviousButton = timelinePreviousButton;
    this.topLayout = topLayout;
  }

  @NonNull
  public static ActivityEventPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEventPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned binding's root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEventPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Which concrete subclass comes back depends on the layout resource the library resolves for
    // the current configuration.
    return ViewDataBinding.<ActivityEventPlayerBinding>inflateInternal(inflater, R.layout.activity_event_player, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEventPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container and is
    // not attached.
    return ViewDataBinding.<ActivityEventPlayerBinding>inflateInternal(inflater, R.layout.activity_event_player, null, false, component);
  }

  /**
   * For a view tree that already exists, for example one set as activity content, rather than
   * inflating a new one.
   */
  public static ActivityEventPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEventPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEventPlayerBinding)ViewDataBinding.bind(component, view, R.layout.activity_event_player);
  }
}
