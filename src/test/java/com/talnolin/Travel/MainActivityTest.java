/*
 * Launches the app's launcher activity under Robolectric and checks the main screen: the located
 * start with four tabs and the banner loaded from the server, the home tiles that start
 * ContentActivity, the nearby tab's list hand-off, the Mine tab's login gate and the exit dialog.
 * AppHost.launch settles after setup, so each test reads the screen after its startup requests
 * have answered.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.widget.jazzyviewpager.JazzyViewPager;
import com.talnolin.widget.viewflow.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The launcher's jobs: the four tabs after the location, the home banner and tiles, Mine, and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Both globals are cleared so that the location check below proves launch set it, not an
		// earlier test.
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void startsToFourTabsWithTheBannerFromTheServer() throws Exception {
		Activity main = AppHost.launch();

		assertNotNull(GlobalParameter.mCurrentLocation);
		JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.home_view_pager);
		// The home pager has four pages, one for each tab label checked next.
		assertEquals(4, pager.getAdapter().getCount());
		List<String> texts = AppHost.texts(main.getWindow().getDecorView());
		assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "行程", "周边", "我的")));

		Adapter banner = ((ViewFlow) main.findViewById(R.id.viewflow)).getAdapter();
		// The banner adapter's items are the image URLs from the server, checked at positions 0
		// and 2.
		assertEquals("http://www.travel-portal.example/images/banner_river.png", banner.getItem(0));
		assertEquals("http://www.travel-portal.example/images/banner_lake.png", banner.getItem(2));
	}

	@Test
	public void homeTilesOpenTheirSection() throws Exception {
		Activity main = AppHost.launch();
		int[] tiles = {R.id.travel_layout, R.id.experience_layout, R.id.start_layout, R.id.sentiment_layout};
		for (int section = 0; section < tiles.length; section++) {
			// getNextStartedActivity takes each intent off the queue, so every pass of the loop
			// sees only the intent from its own tile.
			main.findViewById(tiles[section]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
			// The default -1 makes a missing position extra fail; tile i must pass position i.
			assertEquals(section, started.getIntExtra("position", -1));
		}
	}

	@Test
	public void nearbyTabMapsTheNearestPlacesFromTheServer() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.nearby_layout).performClick();
		AppHost.settle();

		View list = main.findViewById(R.id.list_btn);
		assertEquals(View.VISIBLE, list.getVisibility());
		list.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), started.getComponent().getClassName());
		// The list button hands the loaded places over as a parcelable list, with ten on it, in
		// the order checked.
		List<SearchEntity> places = started.getParcelableArrayListExtra("data");
		assertEquals(10, places.size());
		assertEquals("江滩观景台", places.get(0).getName());
		assertEquals("古德寺", places.get(1).getName());
		assertEquals(1, places.get(0).getType());
	}

	@Test
	public void mineAsksALoggedOutUserToLogIn() throws Exception {
		Activity main = AppHost.launch();
		JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.home_view_pager);

		main.findViewById(R.id.trip_layout).performClick();
		// The trip tab only switches the pager to page 1 and starts nothing.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.mine_layout).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// When no one is logged in, Mine starts LoginActivity and the pager stays on page 1, so
		// the Mine page is not shown.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void backAsksToExitAndConfirmClosesEveryActivity() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.travel_layout).performClick();
		Intent content = shadowOf(main).getNextStartedActivity();
		// A second activity is built from the tile's intent, so the exit can be shown to finish an
		// activity other than main.
		Activity second = org.robolectric.Robolectric.buildActivity(ContentActivity.class, content).setup().get();

		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Back only shows the dialog; main must not start finishing until the dialog is confirmed.
		assertFalse(main.isFinishing());
		View confirm = dialog.findViewById(R.id.confirm_btn);
		assertEquals("确定", ((TextView) confirm).getText().toString());
		confirm.performClick();

		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
		assertTrue(second.isFinishing());
	}
}
