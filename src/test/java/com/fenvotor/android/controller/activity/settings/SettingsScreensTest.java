package com.fenvotor.android.controller.activity.settings;

import static com.fenvotor.android.tools.Screens.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.android.controller.activity.MainAppBaseActivity.SideMenuCellType;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.tools.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    static void dump(View v, String indent) {
        String name;
        try { name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { name = "#" + v.getId(); }
        System.out.println("DUMP " + indent + v.getClass().getName() + " " + name + " lp=" + (v.getLayoutParams() == null ? null : v.getLayoutParams().getClass().getName())
            + ((v.getParent() instanceof LinearLayout && v.getLayoutParams() instanceof ConstraintLayout.LayoutParams) ? "  <<<<<<<<<<" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void smoke() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        CamerasActivity home = Robolectric.buildActivity(CamerasActivity.class).create().start().postCreate(null).resume().get();
        dump(home.getWindow().getDecorView(), "");
        System.out.println("SETTINGS OK");
    }
}
