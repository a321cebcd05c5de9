package com.fenvotor.android.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives screens under Robolectric: waits while idling the main looper, finds views by text, taps them. */
public final class CameraScreens {
    /**
     * Static helpers only.
     */
    private CameraScreens() {
    }

    /** Runs the main looper in small steps (background threads do real work meanwhile) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "");
    }

    /** As waitFor; the message (e.g. what the screen shows) explains a timeout. */
    public static void waitFor(BooleanSupplier condition, java.util.function.Supplier<String> message) {
        // The limit is 20 s. Each pass moves the main looper clock forward 100 ms so delayed posts
        // fire, then sleeps 20 ms for background threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out " + message.get());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible TextView showing the text (whole text, or containing it when partial), or null. */
    public static TextView find(View view, String text, boolean partial) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            // toString drops styling, so only the characters are compared.
            String shown = ((TextView) view).getText().toString();
            if (partial ? shown.contains(text) : shown.equals(text)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text, partial);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a view tree shows, for a failure message. */
    public static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The text on the screen or in one of its dialog fragments. */
    public static TextView find(Activity activity, String text) {
        for (View root : roots(activity)) {
            TextView found = find(root, text, false);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen's window and the windows of its dialog fragments. */
    public static java.util.List<View> roots(Activity activity) {
        java.util.List<View> roots = new java.util.ArrayList<>();
        // The activity's own window is searched first, so its matches win over dialogs.
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Fragments whose dialog does not exist yet, or no longer exists, are skipped.
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                    roots.add(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        // The latest dialog may have been dismissed, so it is added only while it is showing. Its
        // window can repeat a fragment's, which only searches it twice.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // " | " separates the windows in a failure message.
        for (View root : roots(activity)) sb.append(texts(root)).append(" | ");
        return sb.toString();
    }

    /** The views showing the text (whole) under the view. */
    static void findAll(View view, String text, java.util.List<View> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).equals(text)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** The first view showing the text that handles clicks itself or through a parent (that one), or null. */
    static View clickable(Activity activity, String text) {
        java.util.List<View> shown = new java.util.ArrayList<>();
        for (View root : roots(activity)) findAll(root, text, shown);
        for (View v : shown) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            // A match with no clickable ancestor is passed over for the next match.
            if (v.hasOnClickListeners()) return v;
        }
        return null;
    }

    /** Waits for the text and taps it (or the nearest parent that handles clicks). */
    public static void tap(Activity activity, String text) {
        waitFor(() -> clickable(activity, text) != null, () -> text + " not in " + texts(activity));
        // Searched again, because the view found during the wait is not kept.
        clickable(activity, text).performClick();
        // Runs the work the click posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept from the same call that tested
        // it.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Unchecked: if T doesn't match the intent's class, the ClassCastException surfaces at the
        // caller.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A finger drawn across the overlay (fractions of its size). */
    public static void drag(View overlay, float fx0, float fy0, float fx1, float fy1) {
        // Fractions scale by the laid-out size. On a 1000×500 overlay, 0.1, 0.2 becomes 100, 100.
        // Before layout the size is 0, so every point lands at 0, 0.
        float w = overlay.getWidth(), h = overlay.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        // All three events share down time t; the move is the midpoint at t + 50 and the up comes
        // at t + 100.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fx0 * w, fy0 * h, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, (fx0 + fx1) / 2 * w, (fy0 + fy1) / 2 * h, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, fx1 * w, fy1 * h, 0));
    }
}
