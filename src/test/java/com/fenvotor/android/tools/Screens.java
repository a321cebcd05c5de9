package com.fenvotor.android.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.lib.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens as a user does: the home screen after sign-in, its drawer, rows, next screens. */
public final class Screens {
    private Screens() {
    }

    /** Signs the seeded user in and opens the home screen, as the launcher does with a stored token. */
    public static CamerasActivity home() throws Exception {
        // Signs in before the home screen is built, so it starts with the stored token.
        TestSession.signIn(RuntimeEnvironment.getApplication());
        CamerasActivity home = Robolectric.buildActivity(CamerasActivity.class).setup().get();
        // Returns only once a shown view reads Lobby. waitFor fails the test after 20 s.
        waitFor(() -> shows(home, "Lobby"));
        return home;
    }

    /** Opens Settings from the drawer, taps the row showing the text (a camera, a section) and returns the screen it starts. */
    public static <T extends Activity> T settingsRow(MainAppBaseActivity screen, String row, Class<T> next) {
        SettingsActivity settings = drawer(screen, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Settings, SettingsActivity.class);
        tap(settings, row);
        return follow(settings, next);
    }

    /** Taps a drawer row once it is enabled and returns the screen it starts. */
    public static <T extends Activity> T drawer(MainAppBaseActivity screen, MainAppBaseActivity.SideMenuCellType type, Class<T> next) {
        tapDrawer(screen, type);
        return follow(screen, next);
    }

    public static void tapDrawer(MainAppBaseActivity screen, MainAppBaseActivity.SideMenuCellType type) {
        // Waits for the adapter and for the row to be enabled.
        waitFor(() -> screen.drawerAdapter != null
                && screen.drawerAdapter.isEnabled(MainAppBaseActivity.getSideMenuList(screen).getPositionForType(type)));
        ListView drawer = screen.findViewById(R.id.navList);
        int position = MainAppBaseActivity.getSideMenuList(screen).getPositionForType(type);
        // The adapter makes the row view afresh, so the drawer need not be laid out. The position
        // doubles as the row id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** Starts the activity the screen asked for (it must be of the given class). */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = started(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static <T extends Activity> T follow(Intent next, Class<T> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The next screen started (Robolectric keeps one queue for all): the home screen's permission request is passed over. */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so each try consumes one intent and a
        // permission request is dropped. The array carries the result out of the lambda.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    /** Taps the list row (laid out or not) or any clickable view showing the text. */
    public static void tap(Activity activity, String text) {
        waitFor(() -> shows(activity, text) || listed(activity, text));
        // List rows are tried first, so a matching list item wins over a matching text elsewhere.
        Object[] row = row(activity.getWindow().getDecorView(), text);
        if (row != null) {
            ListView list = (ListView) row[0];
            int position = (Integer) row[1];
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
            return;
        }
        // Climbs from the matching text to the first ancestor that is a list row or has a click
        // listener.
        for (View v = find(activity.getWindow().getDecorView(), text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /** Long-presses the list row showing the text. */
    public static void longTap(Activity activity, String text) {
        waitFor(() -> listed(activity, text));
        Object[] row = row(activity.getWindow().getDecorView(), text);
        // row is not null, since listed just returned true on this same thread.
        ListView list = (ListView) row[0];
        int position = (Integer) row[1];
        // Calls the listener directly, so a list without a long-click listener throws here. The id
        // argument is the position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    /** Whether a list of the screen has a row with the text (whether or not it fits on the screen). */
    public static boolean listed(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text) != null;
    }

    private static Object[] row(View view, String text) {
        // Only shown lists count. Rows are matched through the adapter by String.valueOf, so rows
        // not laid out are found too.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && view.isShown()) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) return new Object[] {list, i};
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object[] found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text in the activity's open dialog fragments (the app's CCDialogFragment alerts). */
    public static void tapInDialog(FragmentActivity activity, String text) {
        waitFor(() -> inDialog(activity, text) != null);
        inDialog(activity, text).performClick();
    }

    public static View inDialog(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                View found = find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock in 20 ms steps) until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The clock is checked only between tries, so a condition that blocks is never cut
            // off.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each try moves the looper clock 20 ms and sleeps 20 ms of wall time. A condition
            // already true returns without either.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    public static View find(View view, String text) {
        // Matches the whole text exactly, and only on shown views. Buttons are TextViews, so their
        // labels match too.
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
