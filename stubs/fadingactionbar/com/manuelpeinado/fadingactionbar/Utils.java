/*
 * Stand-in for FadingActionBar (com.manuelpeinado.fadingactionbar.Utils): the display size helper
 * the app uses.
 */
package com.manuelpeinado.fadingactionbar;

import android.content.Context;

public class Utils {

	/** The display's height in pixels. */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
