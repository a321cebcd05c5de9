// Stand-in for BlurView 2.0.x's BlurViewFacade (com.github.Dimezis:BlurView, not served): the chained setup
// returned by BlurView.setupWith.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

public interface BlurViewFacade {

    BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setOverlayColor(int overlayColor);
}
