package com.fenvotor.android.controller.activity.IVE;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.obfuscation.ijk.VideoRenderedImageData;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Fisheye (360 degree) view of a camera's video frames, with the perimeter, PTZ and quad views the
 * timeline menu offers.
 * Stand-in note: the dewarping renderer of the real view is a native library (Immervision) that
 * cannot be had, so the GL drawing below is a plain stand-in: it clears the surface and consumes the
 * latest frame without dewarping it. Frame checks, view modes, taps and listener calls are real.
 */
public class DemoGLSurfaceView extends GLSurfaceView {
    /** Option keys of the player data: the lens profile (RPL) and the camera position ordinal. */
    public static final String OPTIONS_KEY_RPL = "RPL";
    public static final String OPTIONS_KEY_CAM_POS = "CAM_POS";

    public interface DemoGLSurfaceViewInterface {
        void onSingleTap();
        void onFishEyeRenderFailure();
        void onFishEyeRenderSuccess();
    }

    public enum ViewMode {
        PERIMETER,
        PTZ,
        QUAD
    }

    private DemoGLSurfaceViewInterface listener = null;
    private ViewMode viewMode = ViewMode.PERIMETER;
    private String lensProfile = null;
    /**
     * -1 means no camera position is known.
     */
    private int cameraPosition = -1;
    private VideoRenderedImageData pendingFrame = null;
    private final GestureDetector gestureDetector;

    public DemoGLSurfaceView(Context context) {
        this(context, null);
    }

    public DemoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                // Returns true even without a listener, so a tap is always consumed.
                return true;
            }
        });
        // Asks for an OpenGL ES 2.0 context; this has to come before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(new FrameRenderer());
        // Must follow setRenderer. Frames are drawn only on requestRender, that is, when a frame
        // arrives or the view mode changes.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setListener(DemoGLSurfaceViewInterface listener) {
        this.listener = listener;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Checks a frame from the player and queues it for drawing; the listener hears success for a
     * complete RGBA frame and failure for an empty or short one.
     */
    public void updateWithVideoFrame(VideoRenderedImageData imageData, HashMap options) {
        // A null map keeps the lens settings from the last frame. A camera position of any type
        // but Integer, or none, becomes -1.
        if (options != null) {
            Object rpl = options.get(OPTIONS_KEY_RPL);
            lensProfile = rpl != null ? rpl.toString() : null;
            Object position = options.get(OPTIONS_KEY_CAM_POS);
            cameraPosition = position instanceof Integer ? (Integer) position : -1;
        }

        // RGBA is 4 bytes a pixel: a 640x480 frame needs a dataSize of at least 1,228,800, and the
        // array must hold dataSize bytes.
        boolean valid = imageData != null && imageData.data != null && imageData.width > 0 && imageData.height > 0
                && imageData.dataSize >= imageData.width * imageData.height * 4 && imageData.data.length >= imageData.dataSize;
        if (!valid) {
            if (listener != null) {
                listener.onFishEyeRenderFailure();
            }
            return;
        }

        // The frame is handed to the GL thread under the view's lock, which onDrawFrame also
        // takes.
        synchronized (this) {
            pendingFrame = imageData;
        }
        // In when-dirty mode nothing is drawn without this call.
        requestRender();
        if (listener != null) {
            listener.onFishEyeRenderSuccess();
        }
    }

    /**
     * Handles the timeline's fisheye view items; returns false for any other item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_show_fisheye_perimeter) {
            viewMode = ViewMode.PERIMETER;
        } else if (id == R.id.action_show_fisheye_ptz) {
            viewMode = ViewMode.PTZ;
        } else if (id == R.id.action_show_fisheye_quad) {
            viewMode = ViewMode.QUAD;
        } else {
            return false;
        }
        requestRender();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps go to the gesture detector first; anything it does not consume falls through to the
        // default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Drops the queued frame and stops rendering; when the application is closing the lens
     * settings are forgotten too.
     */
    public void onDestroy(boolean isApplicationClosing) {
        synchronized (this) {
            pendingFrame = null;
        }
        if (isApplicationClosing) {
            lensProfile = null;
            cameraPosition = -1;
        }
        // onPause stops the GL thread; onResume is needed before anything is drawn again.
        onPause();
    }

    private class FrameRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (DemoGLSurfaceView.this) {
                // Drops the queued frame under the same lock updateWithVideoFrame uses.
                pendingFrame = null;
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
