/*
 * Launches one activity under Robolectric as a user would start the app, and writes what it shows
 * to stdout and a PNG. The cloud server starts first and is stopped in a finally block, even when
 * the launch fails. The activity comes from the "activity" system property or, when that is empty,
 * from the manifest's launch intent. If the launched activity finishes at once, up to three
 * started activities are followed. The final screen's view tree is printed with ids, texts and
 * sizes. Its decor view is then drawn into a bitmap, using native graphics at the fixed
 * w360dp-h640dp-xhdpi configuration.
 */
package com.fenvotor.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.fenvotor.android.stubs.server.StandInServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app" under Robolectric: starts the stand-in cloud server (stubs/server), resolves the manifest's
 * MAIN/LAUNCHER activity (or -Dactivity=fully.qualified.Name), runs it to RESUMED, prints the view tree and
 * writes a PNG, then stops the server.
 * Not matched by surefire's default includes, so it only runs when asked for:
 *   mvn -q test -Dtest=LaunchApp [-Dactivity=com.fenvotor.android.controller.activity.welcome.WelcomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    // The server runs before the activity is built, so requests made during the first screen's
    // setup can reach it.
    StandInServer cloud = new StandInServer().start();
    try {
      launchActivity();
    } finally {
      cloud.stop();
    }
  }

  private void launchActivity() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    Intent intent;
    String name = System.getProperty("activity", "");
    if (name.isEmpty()) {
      // Returns null when the manifest declares no MAIN/LAUNCHER activity, which is turned into a
      // clear assertion below.
      intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
      if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
      name = intent.getComponent().getClassName();
    } else {
      intent = new Intent().setClassName(ctx, name);
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    // setup() runs create, start, post-create, resume and makes the activity visible, so the decor
    // view is laid out.
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    // A launcher that only routes (finishes at once and starts the next screen) is followed to
    // the screen it opens.
    for (int hop = 0; hop < 3 && c.get().isFinishing(); hop++) {
      Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
      if (next == null) break;
      System.out.println("== " + name + " opened " + next.getComponent().getClassName());
      // Each routing activity is closed before the next one is built, so only one controller is
      // alive at a time.
      c.close();
      name = next.getComponent().getClassName();
      @SuppressWarnings("unchecked")
      Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(name);
      cls = nextCls;
      c = Robolectric.buildActivity(cls, next).setup();
    }
    // Try-with-resources closes the last controller once the dump and screenshot are done.
    try (ActivityController<? extends Activity> ignored = c) {
      View root = c.get().getWindow().getDecorView();
      System.out.println("== launched " + name + " (package " + ctx.getPackageName() + ")");
      dump(root, "");
      // The bitmap has the decor view's laid-out size; createBitmap throws if the width or height
      // is zero.
      Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bmp));
      // The path is relative to the working directory, and the file is named after the final
      // activity class, not the launcher.
      File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
      out.getParentFile().mkdirs();
      try (FileOutputStream fos = new FileOutputStream(out)) {
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
      }
      System.out.println("== screenshot: " + out.getAbsolutePath());
    }
  }

  /**
   * Prints one line per view: class name, "#" and the resource entry name if it has an id, quoted
   * text for TextViews, and the size in pixels. Children are indented two more spaces.
   */
  private static void dump(View v, String indent) {
    String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text
        + " [" + v.getWidth() + "x" + v.getHeight() + "]");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
