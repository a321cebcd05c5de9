/*
 * Holds reseller branding, a logo bitmap and a theme colour string, in static caches shared by
 * every instance, while each instance keeps its own listener set. A downloaded logo enters through
 * setLogoImage, which caches it, writes it as a PNG and notifies listeners. The theme getters read
 * the cache first, then the colour stored by FenvotorApplication, then the app_theme_color
 * resource.
 */
package com.fenvotor.android.model.reseller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

public class ResellerInfoModel {
	private static final String TAG = "ResellerInfoModel";

	private HashSet<ResellerInfoListener> listeners;
	public interface ResellerInfoListener {
		void onResellerUpdate();
	}

	private static Bitmap logoBitmap;
	private static String appTheme;
	
	public ResellerInfoModel() {
		this.listeners = new HashSet<ResellerInfoListener>();
	}
	
	public void addListener(ResellerInfoListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ResellerInfoListener listener) {
		// Matches by reference identity rather than equals, so only the exact instance passed is
		// removed.
		for(Iterator<ResellerInfoListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
			ResellerInfoListener currentListener = iterator.next();
			
			if (listener == currentListener) {
				iterator.remove();
			}
		}
	}

	public static Bitmap getLogoBitmap(Context context) {
		if(logoBitmap==null) {
            // Decodes the file whose path saveImage recorded through updateLogoUrl; the result
            // stays null until a logo has been saved.
            logoBitmap = BitmapFactory.decodeFile(((FenvotorApplication)context.getApplicationContext()).getLogoUrl(context));
        }
	    return logoBitmap;
	}

    public static int getAppTheme(Context context) {
	    if(appTheme != null) {
	        return Color.parseColor(appTheme);
        }

        String colorCode  = ((FenvotorApplication)context.getApplicationContext()).getAppTheme(context);
        if(colorCode==null || colorCode.length()==0) {
            // The resource colour is formatted as hex, for example 0xFF3366CC becomes "#ff3366cc".
            // It is not cached, so each call re-reads the stored value.
            colorCode = String.format("#%x", ContextCompat.getColor(context, R.color.app_theme_color));
        } else {
            appTheme = colorCode;
        }
	    return Color.parseColor(colorCode);
    }

    /**
     * Performs the same lookup and caching as getAppTheme.
     */
    public static int getAppThemeCompatible(Context context) {
        if(appTheme != null) {
            return Color.parseColor(appTheme);
        }

        String colorCode  = ((FenvotorApplication)context.getApplicationContext()).getAppTheme(context);
        if(colorCode==null || colorCode.length()==0) {
            colorCode = String.format("#%x", ContextCompat.getColor(context, R.color.app_theme_color));
        } else {
            appTheme = colorCode;
        }
        return Color.parseColor(colorCode);
    }

    public static boolean isAppTheme(Context context) {
        if(appTheme==null) getAppTheme(context);
	    // True only when a non-empty stored theme was cached; the resource fallback does not
	    // count.
	    return (appTheme != null && appTheme.length() > 0);
    }

	/**
	 * Reads storage directly, bypassing the static cache; a null context gives false.
	 */
	public static boolean hasAppTheme(@Nullable Context context) {
		if(context != null) {
			String colorCode  = ((FenvotorApplication)context.getApplicationContext()).getAppTheme(context);
			if(colorCode != null && colorCode.length() >= 1) {
				return true;
			}
		}
		return false;
	}

    public void removeAppTheme(Context context) {
        setAppTheme(context, null);
	}

    public void setAppTheme(Context context, String appTheme) {
        // Class-qualified because the parameter shadows the static field. A null clears the cache
        // so the getters fall back again.
        ResellerInfoModel.appTheme = appTheme;
        FenvotorApplication ap = ((FenvotorApplication)context.getApplicationContext());
	    if(appTheme != null) {
            ap.updateAppTheme(context, appTheme);
        } else {
            ap.removeAppTheme(context);
        }
	}
	
	public void setLogoImage(Context context, Bitmap image) {
	    // The cache is set before listeners fire, so a listener calling getLogoBitmap gets the new
	    // image without re-reading the file.
	    ResellerInfoModel.logoBitmap = image;
        saveImage(context, image);
		invokeUpdateListeners();
	}
	

    private void saveImage(Context context, Bitmap finalBitmap) {
        FileOutputStream out = null;
        try {
            String root = context.getFilesDir().getPath();
            String imageName = "logoImage.png";
            // Always the same file name, so each new logo overwrites the previous one.
            File imageFile = new File(root + "/" + imageName);
            ((FenvotorApplication)context.getApplicationContext()).updateLogoUrl(context, imageFile.getPath());
            out = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument of 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), imageFile.getName());

        } catch (Exception e) {
            // Any failure is logged and the stream closed; listeners are still notified by
            // setLogoImage.
            if(e.getMessage() != null) CCAndroidLog.d(context, TAG, e.getMessage());
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

	private void invokeUpdateListeners() {
		for (ResellerInfoListener listener : listeners) {
			listener.onResellerUpdate();
		}
	}
}
