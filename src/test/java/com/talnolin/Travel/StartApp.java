package com.talnolin.Travel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test of a job): starts the stand-in server, sets the proxy and location settings,
 * launches the launcher activity of the manifest under Robolectric, lets it load, prints the texts on screen
 * and saves a picture of the screen to target/screens/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.prepare();
		Activity activity = AppHost.launch();
		AppHost.settle();
		System.out.println("Screen: " + activity.getClass().getName());
		for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		System.out.println("Picture: " + AppHost.screenshot(activity, "start").getAbsolutePath());
	}
}
