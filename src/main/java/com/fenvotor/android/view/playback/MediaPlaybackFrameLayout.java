package com.fenvotor.android.view.playback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.IVE.DemoGLSurfaceView;
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject;
import com.fenvotor.android.model.Enums.PTZDirection;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCViewPager;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.widget.IconButton;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as its own scale, gesture and double-tap listener, so the callbacks below share the
 * scaleFactor, pivot and mShowing fields with the rest of the class.
 */
public class MediaPlaybackFrameLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	private static final String TAG = MediaPlaybackFrameLayout.class.getName();

	/**
	 * Parent the overlay is added to; initFrame sets it to this layout, so it is non-null once any
	 * constructor has finished.
	 */
	private ViewGroup mAnchor;
	/**
	 * Inflated overlay; stays null until the first non-null control is set, and updatePausePlay,
	 * updateFullScreen and updatePausePlayFromTimeLine return early while it is null.
	 */
	private View mRoot;
	private TextView mCurrentTime, mEndTime, keepPlayingView;

	private com.joanzapata.iconify.widget.IconButton lowBandwidthCloseButton, lowBandwidthMoreInfoButton;
	/**
	 * True while the user drags the seek bar; setProgress then returns 0 without touching the UI,
	 * and the handler stops rescheduling progress ticks.
	 */
	private boolean mDragging;
	/**
	 * Set only when showPlaybackControls makes the control bar visible with a positive timeout,
	 * and cleared by hidePlaybackControls; onSingleTapUp uses it to toggle.
	 */
	private boolean mShowing;
	private View mPauseButton;
	private View mFullscreenButton;
	private View mPlayerControlLayout;

	/**
	 * Its maximum is set to 1000 in initControllerView, so progress values are per-mille of the
	 * duration.
	 */
	private SeekBar mProgress;
	/**
	 * Shared buffer behind formatter; both are created in initControllerView, so stringForTime
	 * must not run before the overlay is inflated.
	 */
	public StringBuilder formatBuilder;
	public Formatter formatter;
	/**
	 * Source of every capability check and player action; a null value makes most methods return
	 * early.
	 */
	private MediaPlayerControl mControl;
	private Context mContext;
	private RelativeLayout ptzButtonLayout = null;
	private RelativeLayout lowBandwidthLayout;
	private ImageButton ptzHomeButton = null, ptzSetHomeButton = null;
	private ImageView ptzIndicatorUp = null;
	private ImageView ptzIndicatorDown = null;
	private ImageView ptzIndicatorLeft = null;
	private ImageView ptzIndicatorRight = null;
	private RelativeLayout ptzUpButton = null;
	private RelativeLayout ptzDownButton = null;
	private RelativeLayout ptzLeftButton = null;
	private RelativeLayout ptzRightButton = null;
	private Button ptzInButton = null;
	private Button ptzOutButton = null;
	private AlphaAnimation fadeInUp = null;
	private AlphaAnimation fadeOutUp = null;
	private AnimationSet longFadeUp = null;
	private AlphaAnimation fadeInDown = null;
	private AlphaAnimation fadeOutDown = null;
	private AnimationSet longFadeDown = null;
	private AlphaAnimation fadeInLeft = null;
	private AlphaAnimation fadeOutLeft = null;
	private AnimationSet longFadeLeft = null;
	private AlphaAnimation fadeInRight = null;
	private AlphaAnimation fadeOutRight = null;
	private AnimationSet longFadeRight = null;
	/**
	 * Last horizontal scroll distance, read only by a log call in updateTextureViewSize.
	 */
	private float distanceXvalue = 0;
	public RelativeLayout mediaPlayBackLayout;
	private CCViewPager viewPager;

	/**
	 * Returned by canLock; when false, returnIsLocked and isLocked report locked regardless of the
	 * shared object.
	 */
	private boolean allowLock = false;
	/**
	 * Refreshed by toggleLock from returnIsLocked; while true, displayEnabledControls takes
	 * pan-tilt and zoom from the camera flags instead of from the control.
	 */
	private boolean shouldLock = false;

	/**
	 * Milliseconds passed by the no-argument showPlaybackControls; that method only compares the
	 * timeout with zero.
	 */
	private static final int sDefaultTimeout = 6000;
	/**
	 * Message codes handled by MessageHandler.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Posts progress ticks back to this view through a weak reference.
	 */
	private Handler mHandler = new MessageHandler(this);

	private DemoGLSurfaceView demoGLSurfaceView;

	/**
	 * Kept between 1 and MAX_SCALE_SIZE by updateTextureViewSize; 1 means not zoomed, and a value
	 * above 1 disables fling PTZ and enables scroll panning.
	 */
	private float scaleFactor = 1.f;
	/**
	 * Accumulated scroll offsets while zoomed; updateTextureViewSize clamps them to be
	 * non-negative.
	 */
	private float pivotPointX;
	private float pivotPointY;
	private float MAX_SCALE_SIZE = 5f;

	/**
	 * Sets, so a listener registered twice is called once; iteration order is unspecified.
	 */
	private HashSet<MediaPlaybackScaleListener> scaleListeners = new HashSet<MediaPlaybackScaleListener>();
	private HashSet<MediaPlaybackControlListener> controlListeners = new HashSet<MediaPlaybackControlListener>();

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	/**
	 * Requested scaling state; isScalingEnabled may still refuse a pinch based on the lock state.
	 */
	private boolean mScalingEnabled = false;
	private boolean isScaling = false;
	/**
	 * Camera capabilities set by setCameraCanPanTilt and read only while shouldLock is true.
	 */
	private boolean cameraCanPanTilt = false;
	private boolean cameraCanZoom = false;

	/**
	 * Final and true, so the no-argument showPlaybackControls always proceeds.
	 */
	public final boolean controlsEnabled = true;
	/**
	 * Set when the user closes the banner; toggleLowBandwidthBanner does not read it.
	 */
	public boolean lowBandwidthBannerDismissed = false;

	/**
	 * Each constructor calls initFrame, so both gesture detectors exist before the first touch
	 * reaches onTouchEvent.
	 */
	public MediaPlaybackFrameLayout(Context context) {
		super(context);
		mContext = context;
		initFrame();
	}

	public MediaPlaybackFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFrame();
	}

	public MediaPlaybackFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initFrame();
	}

	/**
	 * Like the other capability checks below, needs this view enabled and a control before asking
	 * the control.
	 */
	private boolean canFullScreen() {
		return isEnabled() && this.mControl != null && this.mControl.canFullscreen();
	}

	private boolean canLock() {
		return this.allowLock;
	}

	/**
	 * Home uses the same rule as pan-tilt, so home buttons appear exactly when pan-tilt is
	 * possible.
	 */
	private boolean canHome() {
		return this.canPanTilt();
	}

	private boolean canPanTilt() {
		return isEnabled() && this.mControl != null && this.mControl.canPanTilt();
	}

	private boolean canPlayPause() {
		return isEnabled() && this.mControl != null && this.mControl.canPlayPause();
	}

	private boolean canSeek() {
		return isEnabled() && this.mControl != null && this.mControl.canSeek();
	}

	private boolean canZoom() {
		return isEnabled() && this.mControl != null && this.mControl.canZoom();
	}

	public boolean canPTZ() {
		return canPanTilt() || canZoom();
	}

	/**
	 * Builds a 300 ms alpha change from 0 to 1 or from 1 to 0; fill-after keeps the view at the
	 * final alpha once it ends.
	 */
	private AlphaAnimation createAnimation(boolean fadeIn)
	  {
	    AlphaAnimation fadeAnimation = new AlphaAnimation(!fadeIn ? 1.0F : 0.0F, fadeIn ? 1.0F : 0.0F);

	    fadeAnimation.setDuration(300L);

	    fadeAnimation.setFillAfter(true);

	    return fadeAnimation;
	  }
	
	/**
	 * Fades in over 1.5 s and fades out over the next 1.5 s, starting at the 1.5 s offset, so the
	 * whole hint lasts 3 s and ends transparent because of fill-after.
	 */
	private AnimationSet createLongFade()
	  {
	    Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);

	    fadeIn.setInterpolator(new DecelerateInterpolator());

	    fadeIn.setDuration(1500L);

	    Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);

	    fadeOut.setInterpolator(new AccelerateInterpolator());

	    fadeOut.setDuration(1500L);

	    fadeOut.setStartOffset(1500L);

	    // false means each child keeps its own interpolator, decelerating in and accelerating out.
	    AnimationSet animation = new AnimationSet(false);

	    animation.addAnimation(fadeIn);

	    animation.addAnimation(fadeOut);

	    animation.setFillAfter(true);

	    return animation;
	  }

	private void doToggleFullscreen() {

		if (this.mControl == null)
			return;

		this.mControl.toggleFullScreen();
	}

	/**
	 * Applies visibility and clickability to every overlay control from the current capabilities
	 * and returns whether at least one of play/pause, seek, fullscreen, PTZ or lock is available.
	 */
	private boolean displayEnabledControls() {

		boolean canPlayPause = canPlayPause();
		boolean canSeek = canSeek();
		boolean canFullScreen = canFullScreen();
		boolean canPanTilt = canPanTilt();
		boolean canZoom = canZoom();
		boolean canPTZ = canPTZ();
		boolean canHome = canHome();
		boolean canLock = canLock();

		// While locked, pan-tilt and zoom come from setCameraCanPanTilt, so they no longer depend
		// on isEnabled or on the control's answers, and canPTZ is recomputed from them.
		if (this.shouldLock) {
			canPanTilt = this.cameraCanPanTilt;
			canZoom = this.cameraCanZoom;
			canPTZ = canPanTilt || canZoom;
		}

		// The bar is always made visible here; showPlaybackControls hides it again when its
		// timeout is not positive or nothing is enabled.
		if (mPlayerControlLayout != null)
			mPlayerControlLayout.setVisibility(View.VISIBLE);

		if (mPauseButton != null) {
			mPauseButton.setClickable(canPlayPause);
			mPauseButton.setVisibility(canPlayPause ? View.VISIBLE : View.INVISIBLE);
		}

		if (mFullscreenButton != null) {
			mFullscreenButton.setClickable(canFullScreen);
			mFullscreenButton.setVisibility(canFullScreen ? View.VISIBLE : View.INVISIBLE);
		}

		if (mProgress != null) {
			mProgress.setClickable(canSeek);
			mProgress.setVisibility(canSeek ? View.VISIBLE : View.INVISIBLE);
			if (mEndTime != null) {
				mEndTime.setVisibility(canSeek ? View.VISIBLE : View.INVISIBLE);
			}
			if (mCurrentTime != null) {
				mCurrentTime.setVisibility(canSeek ? View.VISIBLE : View.INVISIBLE);
			}
		}

		if (this.ptzButtonLayout != null) {
			// Defaults to permitted when the user has no permission response; otherwise the
			// response's PTZ flag decides.
			boolean userPermissionOnPTZ = true;

			// Check if user has permission to use PTZ
			if (Model.getInstance().getUserModel().getUser().getUserPermissionResponse() != null)
				userPermissionOnPTZ = Model.getInstance().getUserModel().getUser().getUserPermissionResponse().getPtz().booleanValue();

			final boolean ptzPermitted = userPermissionOnPTZ;

			// The whole PTZ group needs PTZ capability, the locked state and permission; the child
			// buttons below are then set individually.
			this.ptzButtonLayout.setVisibility((canPTZ && returnIsLocked() && ptzPermitted) ? View.VISIBLE : View.INVISIBLE);

			if (this.ptzUpButton != null) {
				this.ptzUpButton.setVisibility(canPanTilt ? View.VISIBLE : View.INVISIBLE);
				this.ptzUpButton.setClickable(canPanTilt);
			}

			if (this.ptzDownButton != null) {
				this.ptzDownButton.setVisibility(canPanTilt ? View.VISIBLE : View.INVISIBLE);
				this.ptzDownButton.setClickable(canPanTilt);
			}

			if (this.ptzLeftButton != null) {
				this.ptzLeftButton.setVisibility(canPanTilt ? View.VISIBLE : View.INVISIBLE);
				this.ptzLeftButton.setClickable(canPanTilt);
			}

			if (this.ptzRightButton != null) {
				this.ptzRightButton.setVisibility(canPanTilt ? View.VISIBLE : View.INVISIBLE);
				this.ptzRightButton.setClickable(canPanTilt);
			}

			// Zoom buttons also need returnIsLocked, while the direction buttons inside the group
			// depend only on pan-tilt.
			if (this.ptzInButton != null) {
				this.ptzInButton.setVisibility((canZoom && returnIsLocked()) ? View.VISIBLE : View.INVISIBLE);
				this.ptzInButton.setClickable(canZoom);
			}

			if (this.ptzOutButton != null) {
				this.ptzOutButton.setVisibility((canZoom && returnIsLocked()) ? View.VISIBLE : View.INVISIBLE);
				this.ptzOutButton.setClickable(canZoom);
			}

			// Home buttons use GONE, so they free their layout space, unlike the INVISIBLE
			// direction buttons.
			if (this.ptzHomeButton != null) {
				this.ptzHomeButton.setVisibility(canHome ? View.VISIBLE : View.GONE);
				this.ptzHomeButton.setClickable(canHome);
			}

			if (this.ptzSetHomeButton != null) {
				this.ptzSetHomeButton.setVisibility(canHome ? View.VISIBLE : View.GONE);
				this.ptzSetHomeButton.setClickable(canHome);
			}
		}

		if (mLockButton != null) {
			Log.e("lockButtonStatus=>", canLock + "==>" + canPTZ);

			// Same permission rule as the PTZ group: permitted unless a permission response says
			// otherwise.
			boolean userPermissionOnPTZ = true;

			// Check if user has permission to use PTZ
			if (Model.getInstance().getUserModel().getUser().getUserPermissionResponse() != null)
				userPermissionOnPTZ = Model.getInstance().getUserModel().getUser().getUserPermissionResponse().getPtz().booleanValue();

			final boolean ptzPermitted = userPermissionOnPTZ;

			mLockButton.setVisibility((canLock && ptzPermitted) ? View.VISIBLE : View.GONE);
		}

		// False only when all five capabilities are false; for example, with no control and
		// locking not allowed every check fails and showPlaybackControls hides the bar.
		if ((canPlayPause == false && canSeek == false && canFullScreen == false && canPTZ == false && canLock == false)){
			return false;
		} else
			return true;
	}

	public void enablePlayPauseButton() {
		if (mPauseButton != null) {
			mPauseButton.setClickable(true);
			mPauseButton.setVisibility(View.VISIBLE);
		}
	}

	public void enableScaling(boolean enabled) {
		this.mScalingEnabled = enabled;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * Without a control every key is consumed here. Media keys act only on the first ACTION_DOWN,
	 * but their repeats and ACTION_UP are consumed as well.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (mControl == null)
			return true;

		int keyCode = event.getKeyCode();

		final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

		Log.e("onScale=>", "enter6=>" + keyCode);

		// Headset hook, play/pause and space all toggle playback and show the controls.
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				doPauseResume();
				showPlaybackControls();
				if (mPauseButton != null)
					mPauseButton.requestFocus();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			// Play acts only if paused and pause/stop only if playing, so a repeated key does not
			// restart or re-pause.
			if (uniqueDown && !mControl.isPlaying()) {
				mControl.start();
				updatePausePlay();
				showPlaybackControls();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mControl.isPlaying()) {
				mControl.pause();
				updatePausePlay();
				showPlaybackControls();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// don't show the controls for volume adjustment
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu are consumed here, so they do not propagate further while a control is
			// set.
			if (uniqueDown) {
				hidePlaybackControls();
			}
			return true;
		}

		// Any other key shows the controls and then takes the default dispatch.
		showPlaybackControls();

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Toggles from the control's current isPlaying state and then refreshes the pause button icon.
	 */
	public void doPauseResume() {
		if (this.mControl == null)
			return;

		if (this.mControl.isPlaying())
			this.mControl.pause();
		else
			this.mControl.start();

		updatePausePlay();
	}

	/**
	 * Hides the control bar and pause button; for an event-explorer image the fullscreen button is
	 * kept visible. One SHOW_PROGRESS tick refreshes the labels, and mShowing is cleared even if
	 * the exception is caught.
	 */
	public void hidePlaybackControls() {
		if (mControl == null || mAnchor == null)
			return;

		try {
			if (CommonMethods.playVideoFromEventExplorer && EventPlayer.Companion.getEventMediaType().equalsIgnoreCase("Image")) {
				if (mPauseButton != null)
					mPauseButton.setVisibility(GONE);
				if (mFullscreenButton != null )
					mFullscreenButton.setVisibility(View.VISIBLE);
				if (mPlayerControlLayout != null)
					mPlayerControlLayout.setVisibility(GONE);
			} else {
				if (mPauseButton != null)
					mPauseButton.setVisibility(GONE);
				if (mPlayerControlLayout != null)
					mPlayerControlLayout.setVisibility(GONE);
			}
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		mShowing = false;
	}

	/**
	 * True when the shared object is locked or locking is not allowed; a null object gives false.
	 */
	public boolean isLocked(FFmpegMediaPlayerSharedObject playerObject) {
		if (playerObject == null)
			return false;

		return playerObject.isLocked() || !this.canLock();
	}

	/**
	 * Falls back to the requested flag, but when scaling is requested and a shared object exists
	 * the lock decides: for example, with locking allowed and an unlocked object the result is
	 * false.
	 */
	public boolean isScalingEnabled() {
		boolean isScalingEnabled = mScalingEnabled;

		if (this.mControl != null) {
			FFmpegMediaPlayerSharedObject playerObject = this.mControl.sharedObject();
			if (playerObject != null && mScalingEnabled) {
				isScalingEnabled = isLocked(playerObject);
			}
		}

		return isScalingEnabled;
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Flips the shared object's lock, then recomputes shouldLock, shows or hides the controls,
	 * sets the lock icon and reapplies control visibility. Any exception is printed and swallowed.
	 */
	public final void toggleLock() {
		try {
			if (this.mControl == null)
				return;

			FFmpegMediaPlayerSharedObject playerObject = this.mControl.sharedObject();

			if (playerObject != null) {
				Log.e("lockButton=1>", playerObject.isLocked() + "=>" + !playerObject.isLocked());
				this.setLocked(!playerObject.isLocked(), false);
			}
		
			// Also true when locking is not allowed, because returnIsLocked includes the canLock
			// check.
			this.shouldLock = returnIsLocked();

			Log.e("lockButton=>", this.shouldLock + "");

			// The icon set here replaces the one setLocked chose: locked shows the unlock icon,
			// unlocked the lock icon.
			if (this.shouldLock) {
				showPlaybackControls();
				((ImageView) mLockButton).setImageDrawable(getResources().getDrawable(R.drawable.ic_new_unlock_icon));
			}
			else {
				hidePlaybackControls();
				 ((ImageView) mLockButton).setImageDrawable(getResources().getDrawable(R.drawable.ic_new_lock_icon));
			}
			displayEnabledControls();

			ptzButtonLayout.requestLayout();
			mediaPlayBackLayout.requestLayout();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Null when the overlay is not inflated or lacks the view.
	 */
	public IconButton muteIcon() {
		return (IconButton) findViewById(R.id.muteIcon);
	}

	/**
	 * Resets zoom to 1 but keeps the pivot; updateTextureViewSize then notifies the scale
	 * listeners and re-enables pager swiping.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.e("doubleTap1=>", "clicked");
		CCAndroidLog.d(getContext(), TAG, "onDoubleTapConfirmed: " + e.toString());
		scaleFactor = 1.f;

		updateTextureViewSize();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		Log.e("doubleTap=>", "clicked");
		CCAndroidLog.d(getContext(), TAG, "onDoubleTapConfirmed1: " + event.toString());
		// Returning false leaves the double-tap event stream unclaimed by this callback.
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Returning false means the gesture detector does not claim ACTION_DOWN; onTouchEvent
		// combines this with the scale detector's result.
		return false;
	}

	/**
	 * Maps a fling to a PTZ direction only when not zoomed. Velocities are divided by |vx|+|vy|,
	 * so a component beyond ±0.5 dominates; for example vx=-900 and vy=300 give x=-0.75, which is
	 * RIGHT.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.e("zoomStatus=>", "" + this.mScalingEnabled + "=>" + this.scaleFactor);

		if (this.scaleFactor > 1f)
			return false;

		float normalizedX = velocityX;
		float normalizedY = velocityY;
		float sum = Math.abs(normalizedX) + Math.abs(normalizedY);

		// Zero velocity would divide by zero, so it is not handled.
		if (sum <= 0f)
			return false;

		PTZDirection direction = null;

		normalizedX /= sum;
		normalizedY /= sum;

		// Negative X is tested first; an exact diagonal such as vx=-600, vy=-600 gives -0.5 on
		// both axes, matches none of the tests and returns true without moving.
		if (normalizedX < -0.5)
			direction = PTZDirection.RIGHT;
		else if (normalizedY < -0.5)
			direction = PTZDirection.DOWN;
		else if (normalizedX >= 0.5)
			direction = PTZDirection.LEFT;
		else if (normalizedY >= 0.5)
			direction = PTZDirection.UP;
		else
			return true;

		this.ptzMove(direction);

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Multiplies the running factor by the detector's step factor, for example 1.2 then 1.1 gives
	 * 1.32; updateTextureViewSize clamps the result.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		CCAndroidLog.d(getContext(), TAG, "Scale " + scaleGestureDetector.getScaleFactor());
		Log.e("onScale=>", "enter1");
		this.scaleFactor *= scaleGestureDetector.getScaleFactor();
		updateTextureViewSize();
		return true;
	}

	/**
	 * The return value tells the detector whether to continue with this pinch; isScaling is set
	 * regardless.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
		Log.e("onScale=>", "enter2");
		this.isScaling = true;
		return this.isScalingEnabled();
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		Log.e("onScale=>", "enter3");
		this.isScaling = false;
	}

	/**
	 * Pans only while zoomed by adding the scroll distances to the pivot; returning false leaves
	 * the event to other handlers.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		Log.e("onScale2=>", "enter4=>" + distanceX + "==>" + this.scaleFactor);

		distanceXvalue = distanceX;
		if (this.scaleFactor > 1f) {
			pivotPointX += distanceX;
			pivotPointY += distanceY;
			updateTextureViewSize();
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		CCAndroidLog.d(getContext(), TAG, "onSingleTapConfirmed: " + e.toString());
		return false;
	}

	/**
	 * Each confirmed tap-up flips the control bar between shown and hidden.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (this.mShowing)
			hidePlaybackControls();
		else
			showPlaybackControls();

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// performClick on ACTION_UP keeps the click and accessibility behaviour of a clickable
		// view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}

		// Both detectors are fed before the results are combined, so neither misses an event when
		// the other claims it.
		boolean scaleHandled = mScaleDetector.onTouchEvent(event);
		boolean gestureHandled = mGestureDetector.onTouchEvent(event);

		// Pass to the default handler if no gestures matched
		return (scaleHandled || gestureHandled) || super.onTouchEvent(event);
	}

	/**
	 * Any trackball movement shows the controls; false leaves the event unconsumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {

		this.showPlaybackControls();

		return false;
	}

	public void pauseMedia() {
		if (this.mControl == null)
			return;

		if (this.mControl.isPlaying())
			this.mControl.pause();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Writes the seek bar as per-mille of duration (45,000 of 180,000 ms gives 250) and buffering
	 * as percent times 10 on the same 0 to 1000 scale. Returns the position in ms, or 0 when there
	 * is no control, a drag is in progress or seeking is not possible.
	 */
	private long setProgress() {

		if (this.mControl == null || this.mDragging || !this.mControl.canSeek())
			return 0;

		long position = this.mControl.getCurrentPosition();
		long duration = this.mControl.getDuration();

		if (mProgress != null) {
			// A zero or negative duration leaves the primary progress unchanged.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			}
			int percent = this.mControl.getBufferPercentage();
			mProgress.setSecondaryProgress(percent * 10);
		}

		if (mEndTime != null)
			mEndTime.setText(stringForTime(duration));

		if (this.mCurrentTime != null)
			this.mCurrentTime.setText(stringForTime(position));

		return position;
	}

	/**
	 * Same per-mille arithmetic as setProgress, with externally supplied times; the time labels
	 * are updated only when the seek bar exists.
	 */
	public void setProgressUpdate(long position, long duration) {
		if (mProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			}

			// The buffer query is wrapped so that a failing or missing control does not stop the
			// label updates below.
			try {
				int percent = this.mControl.getBufferPercentage();
				mProgress.setSecondaryProgress(percent * 10);
			} catch (Exception e) {
			}

			if (mEndTime != null)
				mEndTime.setText(stringForTime(duration));

			if (this.mCurrentTime != null)
				this.mCurrentTime.setText(stringForTime(position));
		}
	}

	public void addScaleListener(MediaPlaybackScaleListener listener) {
		if (!scaleListeners.contains(listener)) {
			scaleListeners.add(listener);
		}
	}

	public void removeScaleListener(MediaPlaybackScaleListener listener) {
		if (scaleListeners.contains(listener)) {
			scaleListeners.remove(listener);
		}
	}

	public void addControlListener(MediaPlaybackControlListener listener) {
		if (!controlListeners.contains(listener)) {
			controlListeners.add(listener);
		}
	}

	public void removeControlListener(MediaPlaybackControlListener listener) {
		if (controlListeners.contains(listener)) {
			controlListeners.remove(listener);
		}
	}

	/**
	 * Runs only with a control, PTZ capability and returnIsLocked true. The move goes to every
	 * control listener, and the matching indicator or button animates only when at least one of
	 * them reports it handled.
	 */
	private void ptzMove(PTZDirection direction) {

		if (this.mControl == null)
			return;

		if (!this.canPTZ() || !this.returnIsLocked())
			return;

		// Fade-in animations are created once and reused for later moves.
		if (this.fadeInDown == null)
			this.fadeInDown = createAnimation(true);

		if (this.fadeInUp == null)
			this.fadeInUp = createAnimation(true);

		if (this.fadeInLeft == null)
			this.fadeInLeft = createAnimation(true);

		if (this.fadeInRight == null)
			this.fadeInRight = createAnimation(true);

		boolean eventHandled = false;

		// |= evaluates the right side each time, so every listener receives the move even after
		// one has handled it.
		for (MediaPlaybackControlListener listener : controlListeners)
			eventHandled |= listener.ptzMove(direction);

		if (!eventHandled)
			return;

		switch (direction) {
		case DOWN:
			if (this.ptzIndicatorDown == null)
				return;
			this.ptzIndicatorDown.clearAnimation();
			this.ptzIndicatorDown.startAnimation(this.fadeInDown);
			break;
		case LEFT:
			if (this.ptzIndicatorLeft == null)
				return;
			this.ptzIndicatorLeft.clearAnimation();
			this.ptzIndicatorLeft.startAnimation(this.fadeInLeft);
			break;
		case RIGHT:
			if (this.ptzIndicatorRight == null)
				return;
			this.ptzIndicatorRight.clearAnimation();
			this.ptzIndicatorRight.startAnimation(this.fadeInRight);
			break;
		case UP:
			if (this.ptzIndicatorUp == null)
				return;
			this.ptzIndicatorUp.clearAnimation();
			this.ptzIndicatorUp.startAnimation(this.fadeInUp);
			break;
		// Home is dimmed and disabled until resetPTZControlForDirection is called with HOME.
		case HOME:
			if (this.ptzHomeButton == null)
				return;
			this.ptzHomeButton.setEnabled(false);
			this.ptzHomeButton.setAlpha(0.5f);
			break;
		// The zoom buttons reuse the up fade-in object.
		case IN:
			if (this.ptzInButton == null)
				return;
			this.ptzInButton.clearAnimation();
			this.ptzInButton.startAnimation(this.fadeInUp);
			break;
		case OUT:
			if (this.ptzOutButton == null)
				return;
			this.ptzOutButton.clearAnimation();
			this.ptzOutButton.startAnimation(this.fadeInUp);
			break;
		default:
			return;
		}
	}

	/**
	 * Offers set-home to every listener without the capability checks ptzMove makes, and dims the
	 * button until resetPTZControlForSetHome.
	 */
	private void ptzSetHome() {

		boolean eventHandled = false;
		for (MediaPlaybackControlListener listener : controlListeners)
			eventHandled |= listener.ptzSetHome();

		if (!eventHandled)
			return;

		if (this.ptzSetHomeButton != null) {
			this.ptzSetHomeButton.setEnabled(false);
			this.ptzSetHomeButton.setAlpha(0.5f);
		}
	}

	/**
	 * Counterpart of ptzMove: fades the matching indicator back out, or restores the home button,
	 * once the move is over. Fade-out objects are created once.
	 */
	public void resetPTZControlForDirection(PTZDirection direction) {

		if (this.fadeOutDown == null)
			this.fadeOutDown = createAnimation(false);

		if (this.fadeOutUp == null)
			this.fadeOutUp = createAnimation(false);

		if (this.fadeOutLeft == null)
			this.fadeOutLeft = createAnimation(false);

		if (this.fadeOutRight == null)
			this.fadeOutRight = createAnimation(false);

		switch (direction) {
		case DOWN:
			if (this.ptzIndicatorDown == null)
				return;
			this.ptzIndicatorDown.clearAnimation();
			this.ptzIndicatorDown.startAnimation(this.fadeOutDown);
			break;
		case LEFT:
			if (this.ptzIndicatorLeft == null)
				return;
			this.ptzIndicatorLeft.clearAnimation();
			this.ptzIndicatorLeft.startAnimation(this.fadeOutLeft);
			break;
		case RIGHT:
			if (this.ptzIndicatorRight == null)
				return;
			this.ptzIndicatorRight.clearAnimation();
			this.ptzIndicatorRight.startAnimation(this.fadeOutRight);
			break;
		case UP:
			if (this.ptzIndicatorUp == null)
				return;
			this.ptzIndicatorUp.clearAnimation();
			this.ptzIndicatorUp.startAnimation(this.fadeOutUp);
			break;
		case HOME:
			if (this.ptzHomeButton == null)
				return;
			this.ptzHomeButton.setAlpha(1.0f);
			// Re-enabled only if this view is enabled, a control exists and home is possible;
			// otherwise it stays disabled at full alpha.
			this.ptzHomeButton.setEnabled(this.isEnabled() && this.mControl != null && this.canHome() ? true : false);
			break;
		case IN:
			if (this.ptzInButton == null)
				return;
			this.ptzInButton.clearAnimation();
			this.ptzInButton.startAnimation(this.fadeOutRight);
			break;
		case OUT:
			if (this.ptzOutButton == null)
				return;
			this.ptzOutButton.clearAnimation();
			this.ptzOutButton.startAnimation(this.fadeOutUp);
			break;
		default:
			return;
		}
	}

	/**
	 * Restores the button dimmed by ptzSetHome, using the same enable rule as the home button.
	 */
	public void resetPTZControlForSetHome() {

		if (this.ptzSetHomeButton != null) {
			this.ptzSetHomeButton.setAlpha(1.0f);
			this.ptzSetHomeButton.setEnabled(this.isEnabled() && this.mControl != null && this.canHome());
		}
	}

	/**
	 * True when the shared object is locked or locking is not allowed, for example always true
	 * with allowLock false. False with no control or shared object, or if anything throws.
	 */
	public boolean returnIsLocked() {
		boolean locked = false;
		try {
			if (this.mControl == null || this.mControl.sharedObject() == null)
				return locked;

			FFmpegMediaPlayerSharedObject playerObject = this.mControl.sharedObject();

			if (playerObject != null) {
				locked = (playerObject.isLocked() || !this.canLock());
				 Log.e("lockButton2=>", playerObject.isLocked() +"=>"+this.canLock());
			}
		} catch (Exception e) {
		}

		return locked;
	}

	/**
	 * Both setters write the same flag.
	 */
	public void setAllowLock(boolean shouldAllowLock) {
		this.allowLock = shouldAllowLock;
	}

	public void setAllowLockWithPtzCamera(boolean shouldAllowLock) {
		this.allowLock = shouldAllowLock;
	}

	/**
	 * Only read while shouldLock is true, in displayEnabledControls.
	 */
	public void setCameraCanPanTilt(boolean canPanTilt, boolean canZoom) {
		this.cameraCanPanTilt = canPanTilt;
		this.cameraCanZoom = canZoom;
	}

	/**
	 * Child controls change first; displayEnabledControls runs before super.setEnabled, so the
	 * checks inside it still read the previous enabled state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
		}
		if (mFullscreenButton != null) {
			mFullscreenButton.setEnabled(enabled);
		}
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}

		displayEnabledControls();
		super.setEnabled(enabled);
	}

	/**
	 * Acts only if the requested state differs from the stored one or shouldForceLocked is true.
	 * It sets the icon, notifies the control and then stores the new state on the shared object.
	 */
	public void setLocked(boolean lock, boolean shouldForceLocked) {
		if (this.mControl == null)
			return;

		FFmpegMediaPlayerSharedObject playerObject = this.mControl.sharedObject();

		if (playerObject != null && (playerObject.isLocked() != lock || shouldForceLocked == true)) {
			// Equals lock || !canLock(): locking, or locking not allowed, shows the unlock icon
			// and passes true to onLockChanged; unlocking with locking allowed shows the lock icon
			// and passes false.
			boolean shouldIconBeUnlocked = !((!lock) && (this.canLock()));
			int imageId;

			if (shouldIconBeUnlocked == false) {
				imageId = R.drawable.ic_new_lock_icon;
			} else {
				imageId = R.drawable.ic_new_unlock_icon;
			}

			((ImageView) mLockButton).setImageDrawable(getResources().getDrawable(imageId));

			if (this.mControl != null)
				this.mControl.onLockChanged(shouldIconBeUnlocked);

			Log.e("lockButton1=>", lock +"=>"+shouldIconBeUnlocked);
			playerObject.setLocked(lock);
		}
	}

	/**
	 * Destroys the view, detaches its listener, removes it and clears the field, so a later
	 * immervisionView(true) creates a fresh one.
	 */
	public void cleanupImmervision(boolean isApplicationClosing) {
		if (this.demoGLSurfaceView != null) {
			 Log.e("cleanupImmervision","=>"+isApplicationClosing);
			demoGLSurfaceView.onDestroy(isApplicationClosing);
			demoGLSurfaceView.setListener(null);

			this.removeView(this.demoGLSurfaceView);
			demoGLSurfaceView = null;
		}
	}

	/**
	 * Puts a new full-size TextureView into media_playback_layout. When a layout was already
	 * stored, its old children are removed first and the new view gets id 2; otherwise it gets id
	 * 1.
	 */
	@SuppressLint("ResourceType")
	public TextureView videoView(final MediaPlaybackFrameLayout rootView) {
		if (mediaPlayBackLayout != null) {
			// Clears the previously stored layout before looking it up again under rootView.
			mediaPlayBackLayout.removeAllViews();
			mediaPlayBackLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_layout);
			TextureView textureView = new TextureView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			textureView.setLayoutParams(params);
			textureView.setId(2);
			mediaPlayBackLayout.addView(textureView);
			return textureView;
		}
		TextureView textureView = new TextureView(mContext);
		mediaPlayBackLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		textureView.setLayoutParams(params);
		textureView.setId(1);
		mediaPlayBackLayout.addView(textureView);
		return textureView;
	}

	/**
	 * These lookups search this view's tree and return null if the overlay lacks the id.
	 */
	public ImageView snapshotView() {
		return (ImageView) findViewById(R.id.media_playback_snapshot_view);
	}

	public ImageView imageView() {
		return (ImageView) findViewById(R.id.media_playback_image_view);
	}

	public View blackoutView() {
		return (View) findViewById(R.id.media_playback_blackout_view);
	}

	public CCDialogSpinner spinnerView() {
		return (CCDialogSpinner) findViewById(R.id.media_playback_progress_indicator_layout);
	}

	/**
	 * Sets the fullscreen icon from isFullScreen. The string resource must be non-empty and, for
	 * an ImageView, resolve to an Iconify icon, or the method returns without changing the icon.
	 */
	public void updateFullScreen() {

		if (mRoot == null || mFullscreenButton == null || mControl == null)
			return;

		if (mFullscreenButton instanceof ImageView) {
			ImageView fsImageButton = (ImageView) mFullscreenButton;
			final boolean fullScreen = this.mControl.isFullScreen();
			String fullscreenIcon;
			Drawable myIcon;

			// For an ImageView, fullscreen shows new_zoom_in and windowed shows new_zoom_out.
			if (fullScreen) {
				fullscreenIcon = getResources().getString(R.string.FULLSCREEN_CLOSE_FA_ICON);

				if (fullscreenIcon.length() <= 0)
					return;

				Icon icon = Iconify.findIconForKey(fullscreenIcon);

				if (icon == null)
					return;

				new IconDrawable(this.getContext(), icon).color(Color.WHITE);

				myIcon = getResources().getDrawable(R.drawable.new_zoom_in);
			} else {
				fullscreenIcon = getResources().getString(R.string.FULLSCREEN_OPEN_FA_ICON);

				if (fullscreenIcon.length() <= 0)
					return;

				Icon icon = Iconify.findIconForKey(fullscreenIcon);

				if (icon == null)
					return;

				new IconDrawable(this.getContext(), icon).color(Color.WHITE);

				myIcon = getResources().getDrawable(R.drawable.new_zoom_out);
			}
			fsImageButton.setImageDrawable(myIcon);
		} else {
			final boolean fullScreen = this.mControl.isFullScreen();
			String fullscreenIcon;
			int imageId = 0;

			// For other view types the drawable is set as the background: fullscreen shows
			// new_zoom_out and windowed shows new_zoom_in.
			if (fullScreen) {
				fullscreenIcon = getResources().getString(R.string.FULLSCREEN_CLOSE_IMAGE_ICON);

				if (fullscreenIcon.length() <= 0)
					return;

				Context context = mContext;
				CCUtils.INSTANCE.getImageIdFromDrawableName(context, getResources(), fullscreenIcon);

				imageId = R.drawable.new_zoom_out;
			} else {
				fullscreenIcon = getResources().getString(R.string.FULLSCREEN_OPEN_IMAGE_ICON);

				if (fullscreenIcon.length() <= 0)
					return;

				Context context = mContext;
				CCUtils.INSTANCE.getImageIdFromDrawableName(context, getResources(), fullscreenIcon);
				imageId = R.drawable.new_zoom_in;
			}
			mFullscreenButton
			.setBackground(getResources().getDrawable( imageId));
		}
	}

	/**
	 * Shows the pause icon while playing and the play icon while paused, and reports "pause" or
	 * "playing" to the control; an empty icon string skips both steps.
	 */
	public void updatePausePlay() {
		if (mRoot == null || mPauseButton == null || this.mControl == null)
			return;

		if (mPauseButton instanceof ImageView) {
			ImageView pauseImage = (ImageView) mPauseButton;
			String mediaIcon;

			if (this.mControl.isPlaying()) {
				mediaIcon = getResources().getString(R.string.PAUSE_MEDIA_FA_ICON);

				if (mediaIcon.length() <= 0)
					return;

				this.mControl.updatePlayPauseFromplayer("pause");

				// The resource string is used as the icon key for IconDrawable, tinted white.
				pauseImage.setImageDrawable(new IconDrawable(this.getContext(), mediaIcon));
				pauseImage.setColorFilter(Color.WHITE);
			} else {
				mediaIcon = getResources().getString(R.string.PLAY_MEDIA_FA_ICON);

				if (mediaIcon.length() <= 0)
					return;

				pauseImage.setImageDrawable(new IconDrawable(this.getContext(), mediaIcon));
				pauseImage.setColorFilter(Color.WHITE);
				this.mControl.updatePlayPauseFromplayer("playing");
			}
		} else {
			// For other view types the string names a drawable, which CCUtils resolves to an id
			// that is set as the background.
			String mediaIcon;
			int imageId = 0;

			if (this.mControl.isPlaying()) {
				mediaIcon = getResources().getString(R.string.PAUSE_MEDIA_IMAGE_ICON);

				if (mediaIcon.length() <= 0)
					return;

				this.mControl.updatePlayPauseFromplayer("pause");
				Context context = mContext;
				imageId = CCUtils.INSTANCE.getImageIdFromDrawableName(context, getResources(), mediaIcon);
			} else {
				mediaIcon = getResources().getString(R.string.PLAY_MEDIA_IMAGE_ICON);

				if (mediaIcon.length() <= 0)
					return;

				this.mControl.updatePlayPauseFromplayer("playing");
				Context context = mContext;
				imageId = CCUtils.INSTANCE.getImageIdFromDrawableName(context, getResources(), mediaIcon);
			}
			this.mPauseButton.setBackground(ContextCompat.getDrawable(mContext, imageId));
		}
	}

	/**
	 * Checks the type of the passed view but always changes the pause button: download_button
	 * while playing and ic_new_pause while paused.
	 */
	public void updatePausePlayFromTimeLine(View view) {
		if (mRoot == null || mPauseButton == null || this.mControl == null)
			return;

		if (this.mControl != null) {

			if (view instanceof ImageView) {
				ImageView pauseImage = (ImageView) mPauseButton;
				if (this.mControl.isPlaying()) {
					pauseImage.setImageDrawable(getResources().getDrawable(R.drawable.download_button));
					pauseImage.setColorFilter(Color.WHITE);
				} else {
					pauseImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_pause));
					pauseImage.setColorFilter(Color.WHITE);
				}

			}
		}
	}

	public void updateControls() {

		this.displayEnabledControls();
	}

	/**
	 * When disabled or without a control, makes the indicators and zoom buttons transparent and
	 * stops their animations. Otherwise it plays the 3 s fade hint on the pan-tilt indicators, and
	 * on the zoom buttons only when returnIsLocked.
	 */
	private void updatePTZ() {

		if (!this.isEnabled() || this.mControl == null) {
			if (this.ptzIndicatorDown != null) {
				this.ptzIndicatorDown.setAlpha(0.f);
				this.ptzIndicatorDown.clearAnimation();
			}
			if (this.ptzIndicatorUp != null) {
				this.ptzIndicatorUp.setAlpha(0.f);
				this.ptzIndicatorUp.clearAnimation();
			}
			if (this.ptzIndicatorLeft != null) {
				this.ptzIndicatorLeft.setAlpha(0.f);
				this.ptzIndicatorLeft.clearAnimation();
			}
			if (this.ptzIndicatorRight != null) {
				this.ptzIndicatorRight.setAlpha(0.f);
				this.ptzIndicatorRight.clearAnimation();
			}
			if (this.ptzInButton != null) {
				this.ptzInButton.setAlpha(0.f);
				this.ptzInButton.clearAnimation();
				this.ptzIndicatorRight.clearAnimation();
			}
			if (this.ptzOutButton != null) {
				this.ptzOutButton.setAlpha(0.f);
				this.ptzOutButton.clearAnimation();
				this.ptzIndicatorRight.clearAnimation();
			}
		} else {
			// Long fades are created once and shared across later calls.
			if (this.longFadeDown == null)
				this.longFadeDown = createLongFade();

			if (this.longFadeUp == null)
				this.longFadeUp = createLongFade();

			if (this.longFadeLeft == null)
				this.longFadeLeft = createLongFade();

			if (this.longFadeRight == null)
				this.longFadeRight = createLongFade();
			if (mControl.canPanTilt()) {
				if (this.ptzIndicatorDown != null) {
					// setAlpha(1) undoes the zero alpha from the disabled branch; the animation's
					// fill-after then leaves the indicator visually faded out.
					this.ptzIndicatorDown.setAlpha(1.f);
					this.ptzIndicatorDown.clearAnimation();
					this.ptzIndicatorDown.startAnimation(this.longFadeDown);
				}

				if (this.ptzIndicatorUp != null) {
					this.ptzIndicatorUp.setAlpha(1.f);
					this.ptzIndicatorUp.clearAnimation();
					this.ptzIndicatorUp.startAnimation(this.longFadeUp);
				}

				if (this.ptzIndicatorLeft != null) {
					this.ptzIndicatorLeft.setAlpha(1.f);
					this.ptzIndicatorLeft.clearAnimation();
					this.ptzIndicatorLeft.startAnimation(this.longFadeLeft);
				}

				if (this.ptzIndicatorRight != null) {
					this.ptzIndicatorRight.setAlpha(1.f);
					this.ptzIndicatorRight.clearAnimation();
					this.ptzIndicatorRight.startAnimation(this.longFadeRight);
				}
			}
			if (mControl.canZoom() && returnIsLocked()) {
				if (this.ptzInButton != null) {
					this.ptzInButton.setAlpha(1.f);
					this.ptzInButton.clearAnimation();
					this.ptzInButton.startAnimation(this.longFadeRight);
				}
				if (this.ptzOutButton != null) {
					this.ptzOutButton.setAlpha(1.f);
					this.ptzOutButton.clearAnimation();
					this.ptzOutButton.startAnimation(this.longFadeRight);
				}
			}
		}

	}

	/**
	 * Implemented by the owner of the player. Times are milliseconds, as stringForTime divides by
	 * 1000, and the buffer percentage is scaled by 10 to fit the 0 to 1000 seek bar.
	 */
	public interface MediaPlayerControl {

		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPlayPause();

		boolean canSeek();

		boolean canFullscreen();

		void stopBandwidthCheck();

		void keepPlayingButtonClick();

		void toggleFullScreen();

		boolean isFullScreen();

		void editCameraClicked();

		boolean canPanTilt();

		boolean canZoom();

		void onLockChanged(boolean isLocked);

		void updatePlayPauseFromplayer(String i);

		FFmpegMediaPlayerSharedObject sharedObject();

		void toggleLowBandwidthBanner();
	}

	/**
	 * Returning true from either method makes this layout show its feedback animation or dimmed
	 * button.
	 */
	public interface MediaPlaybackControlListener {

		boolean ptzMove(PTZDirection direction);

		boolean ptzSetHome();

	}

	/**
	 * ratioX and ratioY are x and y divided by this view's width and height, as computed in
	 * updateTextureViewSize.
	 */
	public interface MediaPlaybackScaleListener {

		void onTextureViewSizeUpdated(float scaleFactor, float x, float y, float ratioX, float ratioY);

	}

	/**
	 * The control is stored before initControllerView runs, so the init steps can use it. The
	 * overlay is inflated once and reused by later controls, and the lock icon is then forced to
	 * match the shared object.
	 */
	public void setMediaPlayerControl(MediaPlayerControl mPlayer) {
		mControl = mPlayer;
		if (mControl != null) {


			if (mRoot == null) {
				LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mRoot = inflate.inflate(R.layout.media_controller, null);
				initControllerView(mRoot);
				final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.CENTER_IN_PARENT);

				// Detaches the overlay from any parent first, since a view can only be added to
				// one parent.
				if ((ViewGroup) mRoot.getParent() != null) {
					((ViewGroup) mRoot.getParent()).removeView(mRoot);
				}
				mAnchor.addView(mRoot, layoutParams);
				// A zero timeout runs the setup without marking the controls as showing and leaves
				// the control bar GONE.
				showPlaybackControls(0);
			}
			if (this.mControl != null) {
			FFmpegMediaPlayerSharedObject playerObject = this.mControl.sharedObject();
			if (playerObject != null) {
				this.setLocked(playerObject.isLocked(), true);
			}
		 } 
		} else {
			hidePlaybackControls();
		}

	}

	/**
	 * When not showing, refreshes progress and control visibility. With nothing enabled or a
	 * timeout of zero or less it hides the bar and returns before the icon and PTZ updates. When
	 * already showing, only the updates below run.
	 */
	private void showPlaybackControls(int timeout) {
		if (mControl == null)
			return;

		if (!mShowing && mAnchor != null) {
			setProgress();
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}

			boolean isEnabledControlsVisible = displayEnabledControls();
			Log.e("disableControls=>", isEnabledControlsVisible + "=>" + timeout);
			if (isEnabledControlsVisible == false || timeout <= 0) {
				if (mPlayerControlLayout != null)
					mPlayerControlLayout.setVisibility(View.GONE);
				return;
			}

			if (mPlayerControlLayout != null)
				mPlayerControlLayout.setVisibility(View.VISIBLE);

			mShowing = true;
		}
		updatePausePlay();
		updateFullScreen();
		updatePTZ();

		// Each call posts a tick; the handler keeps rescheduling itself only while playing and not
		// dragging.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		// For event-explorer images the pause button is hidden again after updatePausePlay and the
		// fullscreen button stays visible.
		if (CommonMethods.playVideoFromEventExplorer) {
			if (EventPlayer.Companion.getEventMediaType().equalsIgnoreCase("Image")) {
				if (mPauseButton != null) {
					mPauseButton.setVisibility(GONE);
				}
				if (mFullscreenButton != null)
					mFullscreenButton.setVisibility(VISIBLE);

			}
		}
	}

	public void showFullScreenOnly(boolean showPauseButton) {
		if (mPauseButton != null && !showPauseButton) {
			mPauseButton.setVisibility(View.GONE);
		} else if (mPauseButton != null) {
			mPauseButton.setVisibility(View.VISIBLE);
		}
		if (mFullscreenButton != null) {
			mFullscreenButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * keepPlayingView exists only after the overlay is inflated.
	 */
	public void showKeepPlayingViewStatus(Boolean showKeepPlayingView) {
		keepPlayingView.setVisibility(showKeepPlayingView ? View.VISIBLE : View.GONE);
	}

	public void showPlaybackControls() {
		if (controlsEnabled) {
			this.showPlaybackControls(sDefaultTimeout);
		}
	}

	/**
	 * Does nothing before the overlay is inflated or when the layout has no banner.
	 */
	public void toggleLowBandwidthBanner(boolean show) {
		if (lowBandwidthLayout == null)
			return;

		lowBandwidthLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stores the pager and disables it while PTZ is possible and returnIsLocked is true; otherwise
	 * it follows CommonMethods.viewPagerEnabled, which updateTextureViewSize sets false while
	 * zoomed.
	 */
	public void setVeiwPagerEnable(CCViewPager viewPager) {
		this.viewPager = viewPager;
		if (canPTZ() && returnIsLocked()) {
			this.viewPager.setEnabled(false);
		} else {
			Log.e("onScale=>", "viewPagerEnable=>" + CommonMethods.viewPagerEnabled);
			this.viewPager.setEnabled(CommonMethods.viewPagerEnabled);
		}
	}

	/**
	 * 3,725,000 ms gives 3725 s and "1:02:05"; 65,000 ms gives "01:05". The shared buffer is
	 * cleared first, so the returned string holds only this time.
	 */
	private String stringForTime(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Static, with a weak reference, so pending messages do not keep the layout reachable; a
	 * cleared reference or a null control drops the message.
	 */
	public static class MessageHandler extends Handler {
		private final WeakReference<MediaPlaybackFrameLayout> mView;

		public MessageHandler(MediaPlaybackFrameLayout view) {
			mView = new WeakReference<MediaPlaybackFrameLayout>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaPlaybackFrameLayout view = mView.get();
			if (view == null || view.mControl == null)
				return;

			long pos;
			switch (msg.what) {
			case FADE_OUT:
				view.hidePlaybackControls();
				break;
			case SHOW_PROGRESS:
				pos = view.setProgress();
				if (!view.mDragging && view.mControl.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Delays until the next whole playback second: at position 12,340 ms the next
					// tick comes after 660 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	}

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
			showPlaybackControls();
		}
	};

	private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
		public void onClick(View v) {
			doToggleFullscreen();
			showPlaybackControls();
		}
	};

	/**
	 * Seeking happens only when the drag ends; progress changes during a drag do nothing.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
			if (mControl == null)
				return;
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Shows the controls with a one-hour timeout and sets mDragging, which stops the
			// progress loop.
			showControlsLong();

			mDragging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// Multiplies before dividing in long arithmetic: duration 180,000 ms and progress 250
			// give 45,000 ms.
			long newposition = (mControl.getDuration() * bar.getProgress()) / 1000L;
			mControl.seekTo(newposition);
			if (mCurrentTime != null)
				mCurrentTime.setText(stringForTime((int) newposition));
			setProgress();

			updatePausePlay();
			showPlaybackControls();

			// Restarts the progress loop that stopped while dragging.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	private void showControlsLong() {
		showPlaybackControls(3600000);
	}

	/**
	 * Maps the clicked button's id to a PTZ direction; set-home takes its own path, and unknown
	 * ids are ignored.
	 */
	private View.OnClickListener ptzOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			PTZDirection direction = null;

			if (v.getId() == R.id.ptz_button_bottom)
				direction = PTZDirection.DOWN;
			else if (v.getId() == R.id.ptz_button_left)
				direction = PTZDirection.LEFT;
			else if (v.getId() == R.id.ptz_button_right)
				direction = PTZDirection.RIGHT;
			else if (v.getId() == R.id.ptz_button_top)
				direction = PTZDirection.UP;
			else if (v.getId() == R.id.ptz_button_in)
				direction = PTZDirection.IN;
			else if (v.getId() == R.id.ptz_button_out)
				direction = PTZDirection.OUT;
			else if (v.getId() == R.id.ptz_go_to_home_button)
				direction = PTZDirection.HOME;
			else if (v.getId() == R.id.ptz_set_home_button) {
				ptzSetHome();
				return;
			} else
				return;

			ptzMove(direction);
		}
	};

	/**
	 * Binds the inflated overlay's views and listeners and creates the time formatter.
	 * keepPlayingView must exist, and when ptz_button_layout exists the six direction and zoom
	 * buttons must too, since they are used without null checks.
	 */
	private void initControllerView(View v) {

		keepPlayingView = v.findViewById(R.id.timeline_keep_playing);
		keepPlayingView.setVisibility(GONE);
		keepPlayingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mControl.keepPlayingButtonClick();
			}
		});

		mPauseButton = v.findViewById(R.id.pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}

		mPlayerControlLayout = v.findViewById(R.id.media_control_bar_layout);

		mLockButton = v.findViewById(R.id.lockButton);

		if (mLockButton != null) {
			mLockButton.requestFocus();
			mLockButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleLock();
				}
			});
		}

		// Applies the lock setter once during setup when a shared object is present.
		if (this.mControl != null && this.mControl.sharedObject() != null)
			setLocked(false, false);

		mFullscreenButton = v.findViewById(R.id.fullscreen);
		if (mFullscreenButton != null) {
			mFullscreenButton.requestFocus();
			mFullscreenButton.setOnClickListener(mFullscreenListener);
		}

		mProgress = v.findViewById(R.id.mediacontroller_progress);
		if (mProgress != null) {
			mProgress.setOnSeekBarChangeListener(mSeekListener);
			// A maximum of 1000 matches the per-mille arithmetic in setProgress and the seek
			// listener.
			mProgress.setMax(1000);
		}

		mEndTime = v.findViewById(R.id.time);
		mCurrentTime = v.findViewById(R.id.time_current);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		this.ptzButtonLayout = v.findViewById(R.id.ptz_button_layout);

		if (this.ptzButtonLayout != null) {
			this.ptzIndicatorUp = v.findViewById(R.id.ptz_indicator_top);
			this.ptzIndicatorDown = v.findViewById(R.id.ptz_indicator_bottom);
			this.ptzIndicatorLeft = v.findViewById(R.id.ptz_indicator_left);
			this.ptzIndicatorRight = v.findViewById(R.id.ptz_indicator_right);
			this.ptzUpButton = v.findViewById(R.id.ptz_button_top);
			this.ptzDownButton = v.findViewById(R.id.ptz_button_bottom);
			this.ptzLeftButton = v.findViewById(R.id.ptz_button_left);
			this.ptzRightButton = v.findViewById(R.id.ptz_button_right);
			this.ptzInButton = v.findViewById(R.id.ptz_button_in);
			this.ptzOutButton = v.findViewById(R.id.ptz_button_out);
			this.ptzUpButton.setOnClickListener(ptzOnClickListener);
			this.ptzDownButton.setOnClickListener(ptzOnClickListener);
			this.ptzLeftButton.setOnClickListener(ptzOnClickListener);
			this.ptzRightButton.setOnClickListener(ptzOnClickListener);
			this.ptzInButton.setOnClickListener(ptzOnClickListener);
            this.ptzOutButton.setOnClickListener(ptzOnClickListener);

			this.ptzHomeButton = v.findViewById(R.id.ptz_go_to_home_button);
			this.ptzSetHomeButton = v.findViewById(R.id.ptz_set_home_button);

			if (this.ptzHomeButton != null)
				this.ptzHomeButton.setOnClickListener(ptzOnClickListener);

			if (this.ptzSetHomeButton != null)
				this.ptzSetHomeButton.setOnClickListener(ptzOnClickListener);
		}
			
		// When the overlay has a banner, asks the control right away to set its visibility.
		// Closing it marks it dismissed and stops bandwidth checks; more info opens a dialog whose
		// positive button calls editCameraClicked.
		lowBandwidthLayout = v.findViewById(R.id.low_bandwidth_banner);
		if(lowBandwidthLayout != null) {
			if(mControl!= null) {
				mControl.toggleLowBandwidthBanner();
			}
			lowBandwidthCloseButton = v.findViewById(R.id.low_bandwidth_close_button);
			lowBandwidthMoreInfoButton = v.findViewById(R.id.low_bandwidth_more_info_button);

			if (lowBandwidthCloseButton != null) {
				lowBandwidthCloseButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(lowBandwidthLayout != null) {
							lowBandwidthBannerDismissed = true;
							lowBandwidthLayout.setVisibility(GONE);
						}
						if (mControl != null)
							mControl.stopBandwidthCheck();
					}
				});
			}

			if (lowBandwidthMoreInfoButton != null) {
				lowBandwidthMoreInfoButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder alert = new AlertDialog.Builder(MediaPlaybackFrameLayout.this.getContext());
						alert.setTitle(MediaPlaybackFrameLayout.this.getContext().getText(R.string.low_bandwidth_more_info_title));
						alert.setMessage(MediaPlaybackFrameLayout.this.getContext().getText(R.string.low_bandwidth_more_info_message));
						alert.setCancelable(true);
						alert.setPositiveButton(MediaPlaybackFrameLayout.this.getContext().getText(R.string.label_camera_change_quality), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mControl.editCameraClicked();
							}
						});
						alert.setNegativeButton(MediaPlaybackFrameLayout.this.getContext().getText(R.string.label_action_close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
								dialog.cancel();
							}
						});
						alert.create().show();
					}
				});
			}
		}	
	}

	/**
	 * Called by every constructor; the gesture detector also gets this view as its double-tap
	 * listener, and the anchor is this layout itself.
	 */
	private void initFrame() {

		mScaleDetector = new ScaleGestureDetector(this.getContext(), this);
		mGestureDetector = new GestureDetector(this.getContext(), this);
		mGestureDetector.setOnDoubleTapListener(this);
		mAnchor = this;
	}

	/**
	 * Re-looks up the texture container under rootView and caches it in mediaPlayBackLayout.
	 */
	private RelativeLayout returnTextureLayout(MediaPlaybackFrameLayout rootView) {
		mediaPlayBackLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_layout);
		return mediaPlayBackLayout;
	}

	public boolean hasFullscreenButton() {
		return (mFullscreenButton != null);
	}

	/**
	 * Creates the view only when none exists and createNew is true; it is inserted at child index
	 * 2, which needs at least two existing children.
	 */
	public DemoGLSurfaceView immervisionView(boolean createNew) {
		if (this.demoGLSurfaceView == null && createNew == true) {
			demoGLSurfaceView = new DemoGLSurfaceView(this.getContext());
			demoGLSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(demoGLSurfaceView, 2);
		}

		return this.demoGLSurfaceView;
	}

	/**
	 * Clamps the zoom factor, derives the pan offsets from the pivot, updates the shared pager
	 * flag and reports the result to every scale listener.
	 */
	public void updateTextureViewSize() {
		float videoWidth = this.getWidth();
		float videoHeight = this.getHeight();
		// Factors below 1.009 snap to 1, so a nearly closed pinch counts as unzoomed; factors
		// above MAX_SCALE_SIZE (5) are capped.
		if (scaleFactor < 1.009f) {
			scaleFactor = 1.f;
		}
		if (scaleFactor > MAX_SCALE_SIZE) {
			scaleFactor = MAX_SCALE_SIZE;
		}
		if (scaleFactor == 1.0) {
			CommonMethods.viewPagerEnabled = true;
		} else {
			CommonMethods.viewPagerEnabled = false;
		}
		float frameWidth = videoWidth;
		float frameHeight = videoHeight;
		if (pivotPointX < 0) {
			pivotPointX = 0;
		}
		if (pivotPointY < 0) {
			pivotPointY = 0;
		}
		// The offset is pivot divided by scale times 2.5: pivot 200 at scale 2 gives 250, capped
		// at the frame size below.
		float xvalue = (pivotPointX / (scaleFactor)) * 2.5f;
		float yvalue = (pivotPointY / (scaleFactor)) * 2.5f;
		Log.e("onScale11=>", scaleFactor+"=>"+MAX_SCALE_SIZE +"=>" + xvalue + "=>" + frameWidth + " hieght=>" + yvalue + "=>" + frameHeight + "==>" + distanceXvalue);

		Log.e("onScale1=>", "value=>" + xvalue + "=>" + yvalue);
		// When the offset is capped at the frame width, the pager flag is derived again from the
		// scale; an offset of 0 at scale 1 also enables the pager.
		if (xvalue > frameWidth) {
			xvalue = frameWidth;
			if (scaleFactor <= 1.0) {
				CommonMethods.viewPagerEnabled = true;
			} else {
				CommonMethods.viewPagerEnabled = false;
			}

		} else if ((xvalue == 0) && (scaleFactor <= 1.0)) {
			CommonMethods.viewPagerEnabled = true;
		}
		if (yvalue > frameHeight) {
			yvalue = frameHeight;
		}
		// Re-applies pager enabling with the flag just computed.
		if (viewPager != null) {
			setVeiwPagerEnable(viewPager);
		}
		Iterator it = scaleListeners.iterator();
		while (it.hasNext()) {
			MediaPlaybackScaleListener listener = (MediaPlaybackScaleListener) it.next();
			// Before layout the width and height are 0, so these ratios come out as NaN.
			listener.onTextureViewSizeUpdated(scaleFactor, xvalue, yvalue, xvalue / frameWidth, yvalue / frameHeight);
		}

	}

	/**
	 * Same toggle as the pause button click, for callers outside the overlay.
	 */
	public void updateTimeLinePlayPause() {
		doPauseResume();
		showPlaybackControls();
	}

	/**
	 * Found in initControllerView and cast to ImageView by setLocked and toggleLock when setting
	 * the lock icon.
	 */
	private View mLockButton;
}
