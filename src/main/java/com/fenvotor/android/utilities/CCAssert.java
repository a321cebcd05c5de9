/*
 * Shows a debug-only "ASSERT" dialog over the application's current activity when a check fails.
 * Every public check funnels into the private method, which does nothing in non-debug builds, when
 * the condition holds or when no activity is available.
 */
package com.fenvotor.android.utilities;

import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.view.CCOKDialog;

public class CCAssert {

	// only work for debug
	private static void ASSERT(CCFragmentActivity activity, boolean condition, String string) {
		if (CCUtils.INSTANCE.IS_DEBUG()) {
			if (!condition && activity != null) {
				CCOKDialog.show(activity, "ASSERT", string);
			}
		}
	}

	public static void ASSERT(boolean condition, String string) {
		ASSERT(FenvotorApplication.get().getActivity(), condition, string);
	}

	public static void ASSERT_ON_NULL(Object object) {
		ASSERT(object != null, "OBJECT IS NULL");
	}

	public static void NEEDS_IMPLEMENTATION() {
		// Passing false means the dialog shows on every call in a debug build.
		ASSERT(false, "NEEDS IMPLEMENTATION");
	}
}
