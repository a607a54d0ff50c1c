/*
 * Stand-in for FadingActionBar (com.manuelpeinado.fadingactionbar.FadingActionBarHelper, the
 * modified copy the app used): the helper for the platform action bar. The fading background goes
 * on the activity's ActionBar; an activity without one (a NoTitleBar theme) gets it in the strip
 * along the top of the helper's view instead (see FadingActionBarHelperBase).
 */
package com.manuelpeinado.fadingactionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;

public class FadingActionBarHelper extends FadingActionBarHelperBase {

	public FadingActionBarHelper() {
	}

	@Override
	protected boolean setActionBarBackground(Activity activity, Drawable background) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null) {
			return false;
		}
		actionBar.setBackgroundDrawable(background);
		return true;
	}
}
