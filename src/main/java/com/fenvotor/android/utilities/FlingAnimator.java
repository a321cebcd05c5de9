/*
 * A decelerating animator for a fling. It animates from the velocity divided by 5 down to 0, over
 * a time in milliseconds equal to the velocity's absolute value, converted from dp to pixels,
 * divided by 10. A velocity of 2000 at density 2 starts at 400 and runs 400 ms.
 */
package com.fenvotor.android.utilities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;

public class FlingAnimator extends ValueAnimator {

	private long FLING_ANIMATION_VELOCITY_FACTOR = 5L;
	private long FLING_ANIMATION_SPEED_FACTOR = 10L;
	private boolean forcedCancel = false;

	public FlingAnimator(Context context, float velocity) {
		super();

		setFloatValues(velocity / FLING_ANIMATION_VELOCITY_FACTOR, 0F);

		setInterpolator(new DecelerateInterpolator());

		long velocityPixel = (long)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (long) Math.abs(velocity), context.getResources().getDisplayMetrics());
		long duration = velocityPixel / FLING_ANIMATION_SPEED_FACTOR;

		setDuration(duration);
	}

	public void cancel(boolean forcedCancel) {
		// The flag is set before cancelling so cancel listeners can already read it; the
		// no-argument cancel() leaves it unchanged.
		this.forcedCancel = forcedCancel;
		super.cancel();
	}

	public boolean wasForceCancelled() {
		return forcedCancel;
	}
}
