/*
 * Routes log calls to android.util.Log by category tag and shows debug and error output only when
 * CCUtils.INSTANCE.IS_DEBUG() is true. The category-only overloads take the context from the Model
 * singleton and pass it to the Context overloads. Those pass the context's Resources to the
 * Resources overloads, which make the final debug check. d ends in Log.i and e ends in Log.e. A
 * null Context or Resources is still logged, with a CONTEXT ERROR or RESOURCE ERROR prefix, even
 * when debug is off.
 */
package com.fenvotor.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCUtils;

import java.util.Map;

public class CCAndroidLog {

  //level-based
  public static void d(Context context, String category, String message) {
    // A null context is logged at info level whatever the debug setting, so the message still
    // appears.
    if(context == null) {
      CCAndroidLog.logInfo(category, "CONTEXT ERROR: "+message);
    }
    else {
      d(context.getResources(),category,message);
    }
  }

  public static void e(Context context, String category, String message) {
    // On this path a missing context is reported through Log.i, not Log.e, unlike the
    // missing-Resources case.
    if(context == null) {
      CCAndroidLog.logInfo(category, "CONTEXT ERROR: "+message);
    }
    else {
      e(context.getResources(),category,message);
    }
  }

  public static void d(Resources resources, String category, String message) {
    if(resources == null) {
      CCAndroidLog.logInfo(category, "RESOURCE ERROR: "+message);
    }
    else {
      // Debug-level messages go out through Log.i, and only in debug builds.
      if(CCUtils.INSTANCE.IS_DEBUG()) {
        logInfo(category,message);
      }
    }
  }

  public static void e(Context context, String category, String message, Throwable tr) {
    if(context == null) {
      CCAndroidLog.logInfo(category, "CONTEXT ERROR: "+message);
    }
    else {
      e(context.getResources(),category,message,tr);
    }
  }

  public static void e(Resources resources, String category, String message) {
    if(resources == null) {
      // Missing Resources logs the error in every build; with Resources present, errors appear
      // only when IS_DEBUG() is true.
      logErrorInternal(category,"RESOURCE ERROR: "+message,null);
    }
    else {
      if(CCUtils.INSTANCE.IS_DEBUG()) {
        logErrorInternal(category,message,null);
      }
    }
  }

  public static void e(Resources resources, String category, String message, Throwable tr) {
    if(resources == null) {
      logErrorInternal(category,"RESOURCE ERROR: "+message,tr);
    }
    else {
      if(CCUtils.INSTANCE.IS_DEBUG()) {
        logErrorInternal(category,message,tr);
      }
    }
  }

  /**
   * A debug message logged with a context, as d(context, category, message) does.
   */
  public static void logDebugWithContext(Context context, String category, String message) {
    d(context, category, message);
  }

  /**
   * An error message logged with a context, as e(context, category, message) does.
   */
  public static void logErrorWithContext(Context context, String category, String message) {
    e(context, category, message);
  }

  //info-based
  public static void d(String category, String message) {
    // If the Model singleton's context is null, the message takes the CONTEXT ERROR branch of
    // d(Context, ...).
    CCAndroidLog.d(Model.getInstance().getContext(), category, message);
  }

  public static void e(String category, String message) {
    CCAndroidLog.e(Model.getInstance().getContext(), category, message);
  }

  public static void e(String category, String message, Throwable tr) {
    CCAndroidLog.e(Model.getInstance().getContext(), category, message, tr);
  }

  private static void logInfo(String category, String message) {
    Log.i(category, message);
  }

  private static void logErrorInternal(String category, String message, Throwable tr) {
    // A null throwable selects the two-argument Log.e, so no stack trace is appended.
    if(tr != null) {
      Log.e(category, message, tr);
    }
    else {
      Log.e(category, message);
    }
  }

  //debug
  public static void DEBUG_LOG(String message)
  {
    // DEBUG_LOG goes through e under the fixed "DEBUG_LOG" tag, so it shows only in debug builds
    // unless the context or resources are missing.
    CCAndroidLog.e("DEBUG_LOG", message);
  }

  public static void DEBUG_LOG(String format, Object... args)
  {
    // String.format runs before any debug check, so the formatting cost and any
    // IllegalFormatException occur in every build.
    CCAndroidLog.e("DEBUG_LOG", String.format(format,args));
  }

  public static void DEBUG_LOG(Map<String,Object> m)
  {
    // Each entry is logged as its own line, as "key:value". A null or empty map logs nothing.
    if(m == null) return;
    for(Object k:m.keySet()) {
      CCAndroidLog.e("DEBUG_LOG", k+":"+m.get(k));
    }
  }



}
