package com.fenvotor.android.model.notification;

import android.widget.ImageView;

/**
 * Holds the content shown in a custom notification.
 */

public class CCCustomNotification {

	/**
	 * Plain data holder with public fields; nothing here checks or copies them.
	 */
	public String title;
	public String messageBody;
	public ImageView icon;
	public boolean dismissable;
	
}
