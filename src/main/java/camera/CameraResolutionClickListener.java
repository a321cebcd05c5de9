/*
 * Dispatches clicks to one of two static CameraResolution handlers, passing the stored
 * CameraResolution and the clicked view, with the handler chosen once by the constructor's type.
 */
package camera;

import android.view.View;

import com.fenvotor.android.controller.activity.newcamera.dialog.CameraResolution;

public final class CameraResolutionClickListener implements View.OnClickListener {
    public final int type;
    public final CameraResolution your_view;

    public CameraResolutionClickListener(CameraResolution cameraResolution, int type) {
        this.type = type;
        this.your_view = cameraResolution;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CameraResolution.addResolutionClick(this.your_view, view);
                return;
            // Every type except 0 closes rather than adds, so an unexpected type value still takes
            // the close path.
            default:
                CameraResolution.closeResolutionClick(this.your_view, view);
                return;
        }
    }
}
