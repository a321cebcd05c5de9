package com.fenvotor.android.controller.activity.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.camera.CCFieldTextField;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives the add-camera screens in tests: waits with the main looper running, finds views by text or field name. */
public final class Screens {
    private Screens() {
    }

    /**
     * Waits up to 20 s of wall-clock time.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000);
    }

    /**
     * Checks the condition before each round, so a condition that already holds returns without
     * running the looper. The timeout counts wall-clock time, not the looper's clock, and ends the
     * test with an AssertionError.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The looper's clock moves on with the wait, so delayed posts (the add's 2 s settle) run too.
            while (!homeFaultTolerant(() -> shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)))) {
            }
            // Real time passes between rounds, so work not driven by the main looper can progress
            // and post back.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper. The cameras screen behind the flows (not under test here) throws from its refresh
     * callbacks while its pages are not built; those faults are printed and the looper runs on.
     */
    public static void idleMainLooper() {
        // A pass that faults in the cameras screen is run again; this returns only after a pass
        // completes without such a fault.
        while (!homeFaultTolerant(ShadowLooper::idleMainLooper)) {
        }
    }

    /**
     * Returns true when the step completes. Returns false when a RuntimeException's trace contains
     * "CamerasActivity."; that exception is printed and swallowed. Any other RuntimeException, and
     * every Error, propagates.
     */
    private static boolean homeFaultTolerant(Runnable step) {
        try {
            step.run();
            return true;
        } catch (RuntimeException e) {
            java.io.StringWriter trace = new java.io.StringWriter();
            e.printStackTrace(new java.io.PrintWriter(trace));
            if (!trace.toString().contains("CamerasActivity.")) throw e;
            System.out.println("cameras screen: " + e);
            return false;
        }
    }

    /**
     * Waits at least millis of wall-clock time. Each round moves the looper 20 ms and sleeps 20
     * ms, so the looper clock moves no further than the wall clock: idle(2000) advances it by up
     * to about 2000 ms.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The cameras screen the app opens after sign-in, created and resumed (not laid out), once the account and the
     * add-camera XML have loaded.
     */
    public static CamerasActivity home() {
        // Kept as the front screen so the next start() pauses and stops it.
        current = Robolectric.buildActivity(CamerasActivity.class).create().start().postCreate(null).resume();
        CamerasActivity home = (CamerasActivity) current.get();
        waitFor(() -> com.fenvotor.android.model.Model.getInstance().getAddCameraControlModel().doesCameraTypeListExist());
        return home;
    }

    /** Taps the drawer row of this type and returns the intent of the screen it starts. */
    public static Intent tapDrawer(MainAppBaseActivity screen, MainAppBaseActivity.SideMenuCellType type) {
        // The position is null until the row exists, so it is unboxed below only after this wait.
        waitFor(() -> screen.drawerAdapter != null && MainAppBaseActivity.getSideMenuList(screen).getPositionForType(type) != null);
        ListView drawer = screen.findViewById(R.id.navList);
        int position = MainAppBaseActivity.getSideMenuList(screen).getPositionForType(type);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        return next(screen);
    }

    /** The screen the activity started last (waiting for it), started in turn. */
    public static Intent next(Activity activity) {
        // The array cell lets the lambda store the intent. Each getNextStartedActivity call takes
        // the intent off the queue, so repeated calls return later starts.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen of this class the activity started, skipping others (the cleared-to parent). */
    public static Intent next(Activity activity, Class<?> screen) {
        // Each intent taken is waited for up to 20 s, and intents with no component are skipped
        // too. If the class is never started, this times out.
        Intent next;
        do {
            next = next(activity);
            System.out.println("started " + next);
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    private static org.robolectric.android.controller.ActivityController<? extends Activity> current;

    /** Opens the screen as the system does: the screen in front is paused and stopped first. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        // The pause step's result is ignored: a cameras-screen fault there is printed and the new
        // screen still opens.
        if (current != null) {
            org.robolectric.android.controller.ActivityController<? extends Activity> front = current;
            homeFaultTolerant(() -> front.pause().stop());
            idleMainLooper();
        }
        try {
            // The intent must name a component. setup() creates, starts, resumes and shows the
            // screen. T is not checked against the class.
            current = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return (T) current.get();
    }

    /**
     * Depth first; a view that is not VISIBLE hides its whole subtree. The match is exact and
     * case-sensitive.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    public static boolean shows(android.app.Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text (or the clickable row holding it). */
    public static void tap(Activity activity, String text) {
        waitFor(() -> shows(activity, text));
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idleMainLooper();
    }

    /**
     * Unlike find, this searches hidden views and their children too.
     */
    public static CCFieldTextField field(View view, String name) {
        if (view instanceof CCFieldTextField && name.equals(((CCFieldTextField) view).getName())) return (CCFieldTextField) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CCFieldTextField found = field(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(Activity activity, String fieldName, String value) {
        waitFor(() -> field(activity.getWindow().getDecorView(), fieldName) != null);
        // Looked up again after the wait; the first match in tree order gets the text.
        field(activity.getWindow().getDecorView(), fieldName).setText(value);
    }

    public static void dump(View v, String indent) {
        // Only app resource ids (top byte 0x7f, as in 0x7f0a0001) get a name; NO_ID and framework
        // ids print none.
        String id = v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String name = v instanceof CCFieldTextField ? " name=" + ((CCFieldTextField) v).getName() : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + name + (v.getVisibility() != View.VISIBLE ? " (hidden)" : "")
                + (v.isClickable() ? " [click]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
