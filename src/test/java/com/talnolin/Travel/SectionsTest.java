/*
 * Drives the app's section screens under Robolectric, checking which fragment, started intent or
 * loaded URL each menu row, button, grid or list row leads to. Each test enters a section through
 * a home tile with section, then moves on with pick, which opens the side menu from the shown
 * fragment's action bar and taps a row of the expandable menu. shown takes the first visible
 * fragment, so a check must come after frame or AppHost.settle so the transaction has run. News
 * and festival tests page by clicking the list footer and read the fragments' mDataList,
 * mCurrentPage and COMPLETION_OF_THE_LOAD fields directly.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.NewsEntity;
import com.talnolin.fragment.AviationFragment;
import com.talnolin.fragment.CitySituationFragment;
import com.talnolin.fragment.FeatureFragment;
import com.talnolin.fragment.FunFragment;
import com.talnolin.fragment.HTML5Fragment;
import com.talnolin.fragment.HotelFragment;
import com.talnolin.fragment.HotelListOrderFragment;
import com.talnolin.fragment.LineListOrderFragment;
import com.talnolin.fragment.NearByFragment;
import com.talnolin.fragment.ProductFragment;
import com.talnolin.fragment.RailwayStationFragment;
import com.talnolin.fragment.RestaurantFragment;
import com.talnolin.fragment.ScenicFragment;
import com.talnolin.fragment.ScenicListOrderFragment;
import com.talnolin.fragment.ShoppingFragment;
import com.talnolin.fragment.TrafficFragment;
import com.talnolin.fragment.TravelNewsListFragment;
import com.talnolin.fragment.TravelTrendFragment;
import com.talnolin.fragment.TripPurposeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The section pages: side menu, city pages, news and festivals, traffic, the start and experience hubs, must-do lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionsTest {

	/**
	 * Base URL of the HTML pages; tests expect PAGES plus a relative path, for example PAGES +
	 * "Traffic/air.html" for the first traffic page.
	 */
	private static final String PAGES = "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/";

	/**
	 * Runs before every test, so each one starts with no location or user in the static
	 * GlobalParameter fields and with AppHost.prepare already done.
	 */
	@Before
	public void setUp() throws Exception {
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void sideMenuOpensTheTappedSectionAndGoesHome() throws Exception {
		// The travel tile opens ContentActivity on CitySituationFragment, with the side menu
		// hidden until a menu button is pressed.
		FragmentActivity content = section(R.id.travel_layout);
		assertTrue(shown(content) instanceof CitySituationFragment);
		View menu = content.findViewById(R.id.slide_menu_list);
		assertFalse(menu.isShown());

		// Group 1, child 2 is the traffic section; after the tap the menu hides again and group 0
		// is collapsed.
		pick(content, 1, 2);
		assertTrue(shown(content) instanceof TrafficFragment);
		assertFalse(menu.isShown());
		ExpandableListView list = (ExpandableListView) menu;
		assertFalse(list.isGroupExpanded(0));
		// The flat position counts the rows of every open group, so the packed (1, 2) child is
		// converted before it is compared with the checked row.
		assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2)),
				list.getCheckedItemPosition());

		// The home icon must both start MainActivity and finish the content screen.
		content.findViewById(R.id.home_icon).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}

	@Test
	public void aRecreatedSectionShowsItOnce() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.travel_layout).performClick();
		// Built from the intent main started rather than through AppHost.follow, because recreate
		// needs the ActivityController.
		ActivityController<ContentActivity> content = Robolectric.buildActivity(ContentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AppHost.settle();
		// sections of every kind of list, then a rotation: the system makes their fragments again
		int[][] picks = {{0, 1}, {1, 0}, {1, 1}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {2, 0}, {2, 1}, {2, 3}, {2, 4},
				{3, 0}, {3, 1}, {3, 2}};
		for (int[] at : picks) {
			// content.get() is read on each pass; after recreate the controller hands back the new
			// instance.
			pick(content.get(), at[0], at[1]);
		}
		content.recreate();
		AppHost.settle();
		List<Fragment> sections = content.get().getSupportFragmentManager().getFragments();
		// After fifteen section changes and a rotation the manager must hold exactly one fragment,
		// so sections are replaced, not stacked or duplicated on re-creation, and the screen
		// returns to CitySituationFragment.
		assertEquals(1, sections.size());
		assertTrue(shown(content.get()) instanceof CitySituationFragment);
	}

	@Test
	public void cityAndFeatureButtonsOpenTheirPage() throws Exception {
		FragmentActivity content = section(R.id.travel_layout);
		// The dlhj button opens CitySituationWebActivity with its title and a GreatWH page under
		// PAGES.
		content.findViewById(R.id.dlhj).performClick();
		assertPage(AppHost.follow(content), "地理环境", "GreatWH/environment.html");

		// Group 0, child 4 is the feature section, whose blbj button opens a second GreatWH page.
		pick(content, 0, 4);
		assertTrue(shown(content) instanceof FeatureFragment);
		content.findViewById(R.id.blbj).performClick();
		assertPage(AppHost.follow(content), "木兰八景", "GreatWH/culture.html");
	}

	@Test
	public void newsPagesToTheLastPageRefreshesAndOpensAnArticle() throws Exception {
		FragmentActivity content = section(R.id.travel_layout);
		pick(content, 0, 1);
		TravelNewsListFragment news = tab(content);
		// The first page holds 10 rows, newest title first.
		assertEquals(10, news.mDataList.size());
		assertEquals("江滩夜景灯光秀升级开放", ((NewsEntity) news.mDataList.get(0)).getTitle());

		View footer = news.mListView.findViewById(R.id.listview_footer_content);
		footer.performClick();
		AppHost.settle();
		// A footer click loads page two, which adds 2 rows; 12 rows is the whole list.
		assertEquals(12, news.mDataList.size());
		assertEquals("武汉旅游咨询中心启用", ((NewsEntity) news.mDataList.get(11)).getTitle());
		// A further click past the last page adds nothing and sets COMPLETION_OF_THE_LOAD to 1.
		footer.performClick();
		AppHost.settle();
		assertEquals(12, news.mDataList.size());
		assertEquals(1, news.mListView.COMPLETION_OF_THE_LOAD);

		// A pull refresh reloads page one: back to 10 rows, with the flag reset to 0.
		pull(news.mListView);
		AppHost.settle();
		assertEquals(10, news.mDataList.size());
		assertEquals(0, news.mListView.COMPLETION_OF_THE_LOAD);

		// The row at list position 3 opens an article whose screen shows its title and whose
		// WebView HTML holds the body text.
		news.mListView.performItemClick(null, 3, 0);
		Activity article = AppHost.follow(content);
		assertTrue(AppHost.texts(article.getWindow().getDecorView()).contains("长江游轮推出夜游航线"));
		String html = shadowOf((WebView) article.findViewById(R.id.information_summary)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("长江游轮推出夜游航线。"));
	}

	@Test
	public void festivalFilterReloadsEveryTabFromPageOne() throws Exception {
		FragmentActivity content = section(R.id.travel_layout);
		pick(content, 0, 2);
		TravelTrendFragment trend = (TravelTrendFragment) shown(content);
		TextView title = (TextView) trend.getView().findViewById(R.id.actionbar_title);
		assertEquals("节庆活动", title.getText().toString());
		TravelNewsListFragment festivals = tab(content);
		View filter = trend.getView().findViewById(R.id.actionbar_right_layout);
		assertTrue(filter.isShown());
		// total pages to the end: the default festival type has 11 rows, loaded as 10 then 1.
		assertEquals(11, total(festivals));

		// the tabs: the title and the filter button follow the tab shown
		ViewPager pager = (ViewPager) trend.getView().findViewById(R.id.view_pager);
		// Tab 2 is exhibitions: the title changes and the filter button hides; going back to tab 1
		// restores both.
		pager.setCurrentItem(2);
		AppHost.settle();
		assertEquals("会展活动", title.getText().toString());
		assertFalse(filter.isShown());
		pager.setCurrentItem(1);
		AppHost.settle();
		assertEquals("节庆活动", title.getText().toString());
		assertTrue(filter.isShown());

		// "全部" (every type) from page 2 of the default type: page 1 again
		assertEquals(2, festivals.mCurrentPage);
		// total left the festival list on page 2; choosing type 0 must reset it to page 1 with 10
		// rows, then 16 in all, and the exhibitions tab is reloaded with 10 rows too.
		choose(content, trend, 0);
		assertEquals(1, festivals.mCurrentPage);
		assertEquals(10, festivals.mDataList.size());
		assertEquals(16, total(festivals));
		TravelNewsListFragment exhibitions = (TravelNewsListFragment) page(pager, 2);
		assertEquals(10, exhibitions.mDataList.size());

		// a type without festivals: the empty state
		choose(content, trend, 5);
		// Type 5 yields no rows, so the list shows the empty_view_hint text.
		assertEquals(0, festivals.mDataList.size());
		assertTrue(AppHost.texts(festivals.getView()).contains(content.getString(R.string.empty_view_hint)));

		// With type 2 chosen, row 1 opens FestivalActivityDetailActivity showing that festival's
		// name.
		choose(content, trend, 2);
		festivals.mListView.performItemClick(null, 1, 0);
		Activity detail = AppHost.follow(content);
		assertEquals(FestivalActivityDetailActivity.class, detail.getClass());
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("武汉国际音乐节"));
	}

	@Test
	public void trafficButtonsSwitchPagesAndTheMenuOpensTheFourTrafficPages() throws Exception {
		FragmentActivity content = section(R.id.experience_layout);
		// The experience tile also starts ContentActivity; (1, 2) is the traffic section there as
		// well.
		pick(content, 1, 2);
		TrafficFragment traffic = (TrafficFragment) shown(content);
		// Train and airline buttons swap the child fragment inside TrafficFragment, so shownChild
		// looks in its child fragment manager.
		content.findViewById(R.id.train_btn).performClick();
		frame();
		assertEquals(RailwayStationFragment.class, shownChild(traffic).getClass());
		content.findViewById(R.id.airline_btn).performClick();
		frame();
		assertEquals(AviationFragment.class, shownChild(traffic).getClass());

		String[] pages = {"air", "train", "coach", "bus"};
		for (int i = 0; i < pages.length; i++) {
			// Group 2 children 4 to 7 pair by index with pages, so i = 0 picks child 4 and expects
			// PAGES + "Traffic/air.html".
			pick(content, 2, 4 + i);
			HTML5Fragment page = (HTML5Fragment) shown(content);
			WebView web = (WebView) page.getView().findViewById(R.id.webview);
			assertEquals(PAGES + "Traffic/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void startHubEntriesOpenTheStartSections() throws Exception {
		FragmentActivity content = section(R.id.start_layout);
		int[] entries = {R.id.make_journey_tv, R.id.hotel_btn, R.id.ticket_btn, R.id.line_btn, R.id.air_layout,
				R.id.station_layout, R.id.coach_layout, R.id.bus_layout};
		Class<?>[] sections = {TripPurposeFragment.class, HotelListOrderFragment.class, ScenicListOrderFragment.class,
				LineListOrderFragment.class, HTML5Fragment.class, HTML5Fragment.class, HTML5Fragment.class,
				HTML5Fragment.class};
		// entries and sections pair by index: the first entry must show TripPurposeFragment, the
		// last four HTML5Fragment.
		for (int i = 0; i < entries.length; i++) {
			content.findViewById(entries[i]).performClick();
			frame();
			assertEquals(sections[i], shown(content).getClass());
		}
	}

	@Test
	public void experienceHeadersOpenTheirSections() throws Exception {
		FragmentActivity content = section(R.id.experience_layout);
		int[] headers = {R.id.restaurant_layout, R.id.hotel_layout, R.id.scenic_layout, R.id.fun_layout,
				R.id.shopping_layout, R.id.product_layout};
		Class<?>[] sections = {RestaurantFragment.class, HotelFragment.class, ScenicFragment.class, FunFragment.class,
				ShoppingFragment.class, ProductFragment.class};
		// headers and sections pair by index; frame lets each replacement commit before shown
		// reads it.
		for (int i = 0; i < headers.length; i++) {
			content.findViewById(headers[i]).performClick();
			frame();
			assertEquals(sections[i], shown(content).getClass());
		}
	}

	@Test
	public void experienceGridsShowFourOfEachKindFromTheServerAndOpenTheirDetail() throws Exception {
		FragmentActivity content = section(R.id.experience_layout);
		for (int grid : new int[] {R.id.restaurant_grid, R.id.hotel_grid, R.id.scenic_grid, R.id.fun_grid,
				R.id.shopping_grid, R.id.product_grid}) {
			// Each of the six grids must hold exactly 4 items from the server.
			assertEquals(4, ((AdapterView<?>) content.findViewById(grid)).getAdapter().getCount());
		}
		((AdapterView<?>) content.findViewById(R.id.restaurant_grid)).performItemClick(null, 0, 0);
		// The first restaurant item starts RestaurantDetailActivity with the code extra "CT0301".
		Intent started = shadowOf(content).getNextStartedActivity();
		assertEquals(RestaurantDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("CT0301", started.getStringExtra("code"));
	}

	@Test
	public void mustDoRowsOpenTheDetailTheirTypeNames() throws Exception {
		FragmentActivity content = section(R.id.experience_layout);
		// menu child of group 1, row, the detail screen it opens, its id
		Object[][] rows = {{3, 1, ScenicDetailActivity.class, "102"}, {1, 2, HotelDetailActivity.class, "211"},
				{0, 0, FoodDetailActivity.class, "701"}, {0, 3, ShoppingDetailActivity.class, "901"},
				{0, 4, LocalProductDetailActivity.class, "802"}, {5, 0, ScenicDetailActivity.class, "104"},
				{5, 1, ScenicDetailActivity.class, "110"}, {4, 2, ShoppingDetailActivity.class, "903"},
				{6, 2, LocalProductDetailActivity.class, "803"}};
		// For each row, pick opens child row[0] of group 1, taps list row row[1], and checks the
		// detail screen and id; for example {1, 2, HotelDetailActivity, "211"} picks (1, 1), taps
		// row 2 and reads the "hotel_id" extra, while every other detail uses "id".
		for (Object[] row : rows) {
			pick(content, 1, (Integer) row[0]);
			ListView list = (ListView) shown(content).getView().findViewById(R.id.cannot_listview);
			assertTrue(list.isShown());
			list.performItemClick(null, (Integer) row[1], 0);
			Intent started = shadowOf(content).getNextStartedActivity();
			assertEquals(((Class<?>) row[2]).getName(), started.getComponent().getClassName());
			assertEquals(row[3], started.getStringExtra(row[2] == HotelDetailActivity.class ? "hotel_id" : "id"));
		}
	}

	/** Taps the home tile and opens the ContentActivity it starts. */
	private static FragmentActivity section(int tile) throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(tile).performClick();
		return (FragmentActivity) AppHost.follow(main);
	}

	/** Opens the side menu with the shown section's menu button, opens the group if closed, taps the child. */
	private static void pick(FragmentActivity content, int group, int child) throws Exception {
		// The menu button lives in the shown section's own view, so pick works only while a
		// section with actionbar_left_layout is visible.
		shown(content).getView().findViewById(R.id.actionbar_left_layout).performClick();
		frame();
		ExpandableListView menu = (ExpandableListView) content.findViewById(R.id.slide_menu_list);
		// Tapping an open group header would collapse it, so the header is tapped only when
		// closed.
		if (!menu.isGroupExpanded(group)) {
			tap(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		}
		tap(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	private static void tap(ListView list, int position) throws Exception {
		// setSelection scrolls the position into view so its row exists; getChildAt counts from
		// the first visible row, so position 12 with 8 first visible is child 4.
		list.setSelection(position);
		frame();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Passes the row view and its id as a real tap would, then settles so the click's work
		// runs.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppHost.settle();
	}

	/** Lets the main looper lay the views out. */
	private static void frame() {
		// Advances the main looper by 100 ms, letting posted layout and fragment transactions run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The section shown in ContentActivity. */
	private static Fragment shown(FragmentActivity content) {
		return shownChild(content.getSupportFragmentManager().getFragments());
	}

	private static Fragment shownChild(Fragment parent) {
		return shownChild(parent.getChildFragmentManager().getFragments());
	}

	/**
	 * Returns the first visible fragment in list order, or null when none is visible.
	 */
	private static Fragment shownChild(List<Fragment> fragments) {
		for (Fragment fragment : fragments) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/** The news list of the tab shown in the shown TravelTrendFragment. */
	private static TravelNewsListFragment tab(FragmentActivity content) {
		ViewPager pager = (ViewPager) shown(content).getView().findViewById(R.id.view_pager);
		return (TravelNewsListFragment) page(pager, pager.getCurrentItem());
	}

	private static Fragment page(ViewPager pager, int position) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	/** The list's total from the server: its page count is rounded up, so count rows to the last page. */
	private static int total(TravelNewsListFragment list) throws Exception {
		View footer = list.mListView.findViewById(R.id.listview_footer_content);
		// Clicks the footer until the end flag is set, at most 5 times; 11 rows take one click (10
		// + 1) and a second sets the flag.
		for (int i = 0; i < 5 && list.mListView.COMPLETION_OF_THE_LOAD == 0; i++) {
			footer.performClick();
			AppHost.settle();
		}
		return list.mDataList.size();
	}

	/** Right menu → type item → SingleChoiceActivity → the type at position → submit. */
	private static void choose(FragmentActivity content, TravelTrendFragment trend, int position) throws Exception {
		trend.getView().findViewById(R.id.actionbar_right_layout).performClick();
		content.findViewById(R.id.jqhd_slide_type).performClick();
		// The intent is peeked, not taken, so the same request can be passed to receiveResult once
		// the choice finishes.
		Intent asked = shadowOf(content).peekNextStartedActivity();
		Activity choice = AppHost.follow(content);
		ListView types = (ListView) choice.findViewById(R.id.list_view);
		tap(types, position);
		assertTrue(choice.isFinishing());
		// Hands the choice screen's result code and intent back to content, as the system would
		// when it finishes.
		shadowOf(content).receiveResult(asked, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		// The submit button applies the chosen type and reloads the tabs.
		content.findViewById(R.id.jqhd_slidemenu_submit).performClick();
		AppHost.settle();
	}

	/** A pull down from the top of the list, released past the header's height. */
	private static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		// Down at y 10, moves in 50-pixel steps to 610, then up at 610, all with the same event
		// time.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	private static void assertPage(Activity page, String title, String url) {
		// The page must be CitySituationWebActivity, show the title, and load PAGES plus the
		// relative URL in baseweb_webview.
		assertEquals(CitySituationWebActivity.class, page.getClass());
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains(title));
		assertEquals(PAGES + url, shadowOf((WebView) page.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
	}
}
