/*
 * Drives the trip planner under Robolectric. A test either walks the trip tab or builds the
 * must-sees screen directly from a formatted MD_PARAMS payload, submits it, and follows each
 * started activity to the day list, the editor, the add-item list and the trip map. Static helpers
 * do the touch work (tap, drag), read lists row by row, find popups and floating window views, and
 * reach map objects' private fields by reflection. Results are checked on screen and in the
 * TravelServer "plans" store, whose last entry is the plan most recently made or saved. Each test
 * starts logged out, so helpers that submit a plan need AppHost.logIn first.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.talnolin.Travel.map.ISSTripMapActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.widget.CalendarView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import travelserver.TravelServer;

/**
 * The trip planner's jobs: planning a trip from the trip tab, a trip's days, editing it, its map, my trips; and
 * the rules they rest on (reordering and saving, adding and deleting days and items, a logged-out submit).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripPlannerTest {

	/** TripPurposeFragment's payload: scenic purpose 自然风光, any food, shopping and fun, from 黄鹤楼 on 2027-05-01. */
	private static final String MD_PARAMS = "{\"MD\":{\"JQ\":\"129001\",\"CT\":\"CT_SMART\",\"SQ\":\"SQ_SMART\","
			+ "\"YL\":\"YL_SMART\"},\"AP\":{\"cometime\":\"2027-05-01\",\"dates\":\"%d\",\"yxj\":\"0\",\"sjap\":\"1\"},"
			+ "\"Origin\":{\"Longitude\":\"114.309053\",\"Latitude\":\"30.550232\"}}";

	@Before
	public void setUp() throws Exception {
		// Static state from an earlier test (user, location) is cleared before the host is
		// prepared.
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void plansATripFromTheTripTab() throws Exception {
		// The tab is walked logged out; the login happens only just before the must-sees are
		// submitted.
		Activity main = AppHost.launch();
		main.findViewById(R.id.trip_layout).performClick();
		main.findViewById(R.id.start_time_layout).performClick();
		String date = pickDate(main);
		main.findViewById(R.id.play_days_tv).performClick();
		Activity days = AppHost.follow(main);
		((ListView) days.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
		// Position 2 of the days list gives the "3天" length checked below. answer hands the days
		// screen's result back to main.
		AppHost.answer(main, days);
		main.findViewById(R.id.start_place_layout).performClick();
		Activity place = AppHost.follow(main);
		MapView map = (MapView) place.findViewById(R.id.mapview);
		// Tapping the map's centre picks the start point. Its address must not appear among the
		// purpose screen's texts.
		tap(map, map.getWidth() / 2, map.getHeight() / 2);
		AppHost.settle();
		place.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.answer(main, place);
		main.findViewById(R.id.journey_scenic_layout).performClick();
		choose(main, 1);
		main.findViewById(R.id.journey_shopping_layout).performClick();
		AppHost.settle();
		choose(main, 1);
		List<String> purpose = AppHost.texts(main.getWindow().getDecorView());
		assertTrue(purpose.containsAll(Arrays.asList("已选择1项", "名胜古迹", "特色街", date, "3天")));
		assertTrue(!purpose.contains("湖北省武汉市武昌区黄鹤楼东路"));

		main.findViewById(R.id.btn_next).performClick();
		Activity notMiss = AppHost.follow(main);
		AdapterView<?> scenic = (AdapterView<?>) notMiss.findViewById(R.id.journey_not_miss_scenic)
				.findViewById(R.id.not_miss_grid);
		// The grid offers six must-sees; positions 0 and 2 are ticked.
		assertEquals(6, scenic.getCount());
		scenic.performItemClick(null, 0, 0);
		scenic.performItemClick(null, 2, 2);
		AppHost.logIn(9141, "小林");
		notMiss.findViewById(R.id.btn_recommend).performClick();
		AppHost.settle();
		Activity detail = AppHost.follow(notMiss);
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("小林的行程", "3天",
				date + "出发")));
		// names puts one "第1天" in front of the kept items, so a size of 4 means three items, two
		// of them the ticked must-sees.
		List<String> names = names(TravelServer.store("plans").get(TravelServer.store("plans").size() - 1));
		assertTrue(names.toString(), names.containsAll(Arrays.asList("江滩观景台", "蛇山古楼")) && names.size() == 4);
		// Three day titles plus three item rows.
		assertEquals(3 + 3, rows((ListView) detail.findViewById(android.R.id.list)).size());
	}

	@Test
	public void aTripsDaysShowItsItemsBusesOverviewAndDetails() throws Exception {
		AppHost.logIn(9142, "小周");
		// Two days and four ticked must-sees give two items per day, as the rows below show.
		Activity detail = plan(2, 0, 1, 2, 5);
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("小周的行程", "2天",
				"2027-05-01出发")));
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		// Each day title carries its date. Here the bus time and distance appear on the first item
		// of each day and not on the second.
		assertEquals(Arrays.asList("第1天   ( 2027/5/1 ) ",
				"蛇山古楼 游玩时间:2小时 ￥70/人 地址：蛇山西坡1号\n电话：027-82001003 公交14分钟，4.7公里",
				"古德寺 游玩时间:1小时 ￥10/人 地址：上滑坡路74号\n电话：027-82001007",
				"第2天   ( 2027/5/2 ) ",
				"江滩观景台 游玩时间:2小时 ￥0/人 地址：沿江大道江滩公园\n电话：027-82001001 公交21分钟，7.2公里",
				"东湖绿道 游玩时间:3小时 ￥0/人 地址：东湖路绿道入口\n电话：027-82001002"), rows(list));

		// The floating day label opens the overview popup. Picking position 3 there jumps to day
		// 2: the label changes and day 2's title becomes the first visible row, at 1 + 3, past day
		// 1's title and two items.
		TextView overview = floating(detail, "第一天");
		overview.performClick();
		((AdapterView<?>) popup().findViewById(R.id.journey_overview_list)).performItemClick(null, 3, 3);
		AppHost.settle();
		assertEquals("第2天", overview.getText().toString());
		assertEquals(1 + 3, list.getFirstVisiblePosition());

		// getView builds the row for adapter position 2 without scrolling. Its scenic area opens
		// the detail screen for id "103", and its bus area opens navigation with from and to
		// coordinates.
		View item = list.getAdapter().getView(2, null, list);
		item.findViewById(R.id.scenic_layout).performClick();
		AppHost.settle();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("103", started.getStringExtra("id"));
		item.findViewById(R.id.bus_layout).performClick();
		started = shadowOf(detail).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("114.3025", started.getStringExtra("fromPointX"));
		assertEquals("30.5867", started.getStringExtra("toPointY"));
	}

	@Test
	public void editingReordersAddsAndDeletesDaysAndItemsThenSaves() throws Exception {
		AppHost.logIn(9143, "小吴");
		Activity detail = plan(2, 0, 1, 2, 5);
		detail.findViewById(R.id.edit_icon).performClick();
		Activity edit = AppHost.follow(detail);
		ListView list = (ListView) edit.findViewById(R.id.journey_drag_list);
		// Dropping row 2 on row 1 swaps day 1's two items.
		drag(list, 2, 1);
		assertEquals(Arrays.asList("第1天", "古德寺 景区", "蛇山古楼 景区", "第2天", "江滩观景台 景区", "东湖绿道 景区"), rows(list));
		// Child 4 is the first item of day 2, and it is removed only after the dialog is
		// confirmed.
		list.getChildAt(4).findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.settle();
		// Trace: after the delete the rows are day1, 2 items, day2, 1 item. Adding a day after row
		// 3 appends an empty day 3. Adding a day before row 0 shifts everything down one, so row 6
		// is the empty last day, which is then deleted. That gives the six rows asserted below.
		dayMenu(list, 3).findViewById(R.id.add_next_day_tv).performClick();
		dayMenu(list, 0).findViewById(R.id.add_pre_day_tv).performClick();
		dayMenu(list, 6).findViewById(R.id.delete_day_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.settle();
		assertEquals(Arrays.asList("第1天", "第2天", "古德寺 景区", "蛇山古楼 景区", "第3天", "东湖绿道 景区"), rows(list));
		// adding to one day and then to another: the add screen counts the second day's own items
		dayMenu(list, 1).findViewById(R.id.add_pro_tv).performClick();
		popup().findViewById(R.id.scenic_layout).performClick();
		Activity add = AppHost.follow(edit);
		// Day 2, row 1 here, holds two items, so the add screen counts 2. Day 3, row 4, holds one,
		// giving "完成(1)".
		assertTrue(AppHost.texts(add.findViewById(R.id.actionbar)).contains("完成(2)"));
		// Finishing without saving still returns a result, which answer passes back to the editor.
		add.finish();
		AppHost.answer(edit, add);
		dayMenu(list, 4).findViewById(R.id.add_pro_tv).performClick();
		popup().findViewById(R.id.scenic_layout).performClick();
		add = AppHost.follow(edit);
		assertTrue(AppHost.texts(add.findViewById(R.id.actionbar)).contains("完成(1)"));
		add.finish();
		AppHost.answer(edit, add);

		// Saving asks for confirmation. The day screen then shows the reordered items with the new
		// bus segment on day 1's first item, and day 2 holds what was day 3.
		edit.findViewById(R.id.actionbar_right_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.answer(detail, edit);
		assertEquals(Arrays.asList("第1天   ( 2027/5/1 ) ",
				"古德寺 游玩时间:1小时 ￥10/人 地址：上滑坡路74号\n电话：027-82001007 公交14分钟，4.7公里",
				"蛇山古楼 游玩时间:2小时 ￥70/人 地址：蛇山西坡1号\n电话：027-82001003", "第2天   ( 2027/5/2 ) ",
				"东湖绿道 游玩时间:3小时 ￥0/人 地址：东湖路绿道入口\n电话：027-82001002"),
				rows((ListView) detail.findViewById(android.R.id.list)));
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("2天"));
	}

	@Test
	public void addedItemsComeFromTheFilteredPagedListInThePickedOrder() throws Exception {
		AppHost.logIn(9144, "小郑");
		Activity detail = plan(1, 0);
		detail.findViewById(R.id.edit_icon).performClick();
		Activity edit = AppHost.follow(detail);
		ListView list = (ListView) edit.findViewById(R.id.journey_drag_list);
		list.getChildAt(0).findViewById(R.id.edit_day_btn).performClick();
		popup().findViewById(R.id.add_pro_tv).performClick();
		popup().findViewById(R.id.scenic_layout).performClick();
		Activity add = AppHost.follow(edit);
		ListView places = (ListView) add.findViewById(R.id.refresh_listview);
		// The first page has 10 rows; the footer loads a second page, giving 12.
		assertEquals(10, rows(places).size());
		add.findViewById(R.id.listview_footer_content).performClick();
		AppHost.settle();
		assertEquals(12, rows(places).size());
		add.findViewById(R.id.journey_filter_right).performClick();
		((AdapterView<?>) popup()).performItemClick(null, 2, 2);
		places.scrollListBy(places.getHeight()); // while the filtered page loads
		AppHost.settle();
		// Only the filtered page's four rows remain, even though the list was scrolled while that
		// page loaded.
		assertEquals(Arrays.asList("蛇山古楼 蛇山西坡1号", "龟山电视塔 龟山北路1号", "月湖琴台 琴台路10号", "汉口里弄 黎黄陂路20号"),
				rows(places));
		// Row 3 is picked before row 1, and the editor lists them in that order ahead of the
		// existing item.
		places.getChildAt(3).findViewById(R.id.add_btn).performClick();
		places.getChildAt(1).findViewById(R.id.add_btn).performClick();
		add.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.answer(edit, add);
		assertEquals(Arrays.asList("第1天", "月湖琴台 景区", "蛇山古楼 景区", "江滩观景台 景区"), rows(list));

		ViewGroup menu = (ViewGroup) detail.findViewById(R.id.menu_layout);
		// The last child of the menu bar is clicked first, then child 4, which starts the add
		// screen from the day screen.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		menu.getChildAt(4).performClick();
		add = AppHost.follow(detail);
		places = (ListView) add.findViewById(R.id.refresh_listview);
		places.getChildAt(6).findViewById(R.id.add_btn).performClick();
		add.findViewById(R.id.listview_footer_content).performClick();
		AppHost.settle();
		places.getChildAt(2).findViewById(R.id.add_btn).performClick();
		add.findViewById(R.id.actionbar_right_layout).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view)).performItemClick(null, 0, 0);
		// The editor's earlier additions were never saved, so the kept plan holds the one must-see
		// plus the two items picked here. The dialog's position 0 placed them on day 1.
		AppHost.answer(detail, add);
		assertEquals(Arrays.asList("第1天", "江滩观景台", "磨山樱园", "东湖绿道"), names(TravelServer.store("plans")
				.get(TravelServer.store("plans").size() - 1)));

		// an added item whose save fails (the plan gone from the server) stays in the list, and its day can be tapped
		TravelServer.store("plans").remove(TravelServer.store("plans").size() - 1);
		// With the plan gone, saving the added item fails.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		menu.getChildAt(4).performClick();
		add = AppHost.follow(detail);
		places = (ListView) add.findViewById(R.id.refresh_listview);
		places.getChildAt(3).findViewById(R.id.add_btn).performClick();
		add.findViewById(R.id.actionbar_right_layout).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view)).performItemClick(null, 0, 0);
		AppHost.answer(detail, add);
		ListView days = (ListView) detail.findViewById(android.R.id.list);
		// Headers count minus the first visible position is the child index of the first row after
		// the headers. Tapping its left edge, centred vertically, must leave five rows: the day,
		// three saved items and the unsaved one.
		View day = days.getChildAt(days.getHeaderViewsCount() - days.getFirstVisiblePosition());
		tap(days, day.getLeft() + 1, day.getTop() + day.getHeight() / 2f);
		AppHost.settle();
		assertEquals(5, rows(days).size());
	}

	@Test
	public void aPointMovedIntoTheLastDayThatHoldsItGoesBack() throws Exception {
		AppHost.logIn(9147, "小冯");
		Activity detail = plan(2, 0, 1, 2, 5);
		detail.findViewById(R.id.edit_icon).performClick();
		Activity edit = AppHost.follow(detail);
		ListView list = (ListView) edit.findViewById(R.id.journey_drag_list);
		// Day 2's two item rows are read before the add, while they are still rows 4 and 5.
		List<String> day2 = rows(list).subList(4, 6);
		dayMenu(list, 0).findViewById(R.id.add_pro_tv).performClick();
		popup().findViewById(R.id.scenic_layout).performClick();
		Activity add = AppHost.follow(edit);
		ListView places = (ListView) add.findViewById(R.id.refresh_listview);
		// Finds the add-list row that starts with day 2's first item name and adds that place to
		// day 1.
		int row = rows(places).indexOf(rows(places).stream().filter(r -> r.startsWith(day2.get(0).split(" ")[0] + " "))
				.findFirst().get());
		places.getAdapter().getView(places.getHeaderViewsCount() + row, null, places).findViewById(R.id.add_btn).performClick();
		add.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.answer(edit, add);
		List<String> before = rows(list);
		// Row 1 is the added place. Row 6 lies in day 2, which already holds it, so the move is
		// refused with a toast and the rows stay as they were.
		drag(list, 1, 6);
		assertEquals("存在此兴趣点，不能移动", ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows(list));
	}

	@Test
	public void aDayTakesAtMostTenPoints() throws Exception {
		AppHost.logIn(9148, "小蒋");
		Activity detail = plan(2, 0, 1, 2, 5);
		detail.findViewById(R.id.edit_icon).performClick();
		Activity edit = AppHost.follow(detail);
		ListView list = (ListView) edit.findViewById(R.id.journey_drag_list);
		dayMenu(list, 0).findViewById(R.id.add_pro_tv).performClick();
		popup().findViewById(R.id.hotel_layout).performClick();
		Activity add = AppHost.follow(edit);
		ListView places = (ListView) add.findViewById(R.id.refresh_listview);
		// Day 1 already holds two items, so 8 adds reach ten, and the ninth click shows the limit
		// toast.
		for (int i = 0; i < 9; i++) {
			places.getAdapter().getView(places.getHeaderViewsCount() + i, null, places).findViewById(R.id.add_btn).performClick();
		}
		assertEquals("每天不能超过10个兴趣点", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.answer(edit, add);
		// One day title plus ten items puts day 2's title at row 11.
		assertEquals(11, rows(list).indexOf("第2天"));
		ShadowToast.reset();
		dayMenu(list, 0).findViewById(R.id.add_pro_tv).performClick();
		assertEquals("每天不能超过10个兴趣点", ShadowToast.getTextOfLatestToast());
		// With day 1 full, the add menu shows only the toast; the popup found is not the kind
		// picker.
		assertEquals(null, popup().findViewById(R.id.hotel_layout));
	}

	@Test
	public void theAddListMadeAgainBySystemListsItsOwnKind() throws Exception {
		AppHost.logIn(9144, "小郑");
		// Mode 1, the food type and an empty selection are passed the way the editor would pass
		// them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTripProActivity.class).putExtra("mode", 1)
				.putExtra("type", AddTripProActivity.TYPE_FOOD).putExtra("selected_code", new ArrayList<String>());
		ActivityController<AddTripProActivity> add = Robolectric.buildActivity(AddTripProActivity.class, intent).setup();
		AppHost.settle();
		List<String> foods = rows((ListView) add.get().findViewById(R.id.refresh_listview));
		// recreate rebuilds the activity as the system would. The same food rows must come back,
		// so the list kind survives from the intent.
		add.recreate();
		AppHost.settle();
		assertEquals(foods, rows((ListView) add.get().findViewById(R.id.refresh_listview)));
	}

	@Test
	public void aTripsMapShowsADaysNumberedMarkersJoinedByALine() throws Exception {
		AppHost.logIn(9145, "小王");
		Activity detail = plan(2, 0, 1, 2, 5);
		detail.findViewById(R.id.map_icon).performClick();
		// A copy of the started intent aimed at the map class, kept to build a second map screen
		// later.
		Intent intent = new Intent(shadowOf(detail).peekNextStartedActivity()).setClass(detail, ISSTripMapActivity.class);
		Activity map = AppHost.follow(detail);
		// Day 1 shows markers with z-index 1 and 2 at its two items, joined by a line of 2 points.
		assertEquals("[1 30.5447,114.3025, 2 30.5867,114.3002, line 2]", overlays(map));
		assertTrue(AppHost.texts(map.findViewById(R.id.actionbar)).contains("第1天行程"));

		floating(map, "第1天行程").performClick();
		((AdapterView<?>) popup().findViewById(R.id.journey_overview_list)).performItemClick(null, 3, 3);
		// Overview position 3 switches the map to day 2's two items and updates the action-bar
		// title.
		assertEquals("[1 30.5921,114.3062, 2 30.5563,114.3691, line 2]", overlays(map));
		assertTrue(AppHost.texts(map.findViewById(R.id.actionbar)).contains("第2天行程"));
		MapView view = (MapView) ((ViewGroup) map.findViewById(R.id.iss_contentFrame)).getChildAt(0);
		// A tap 5 px above the map's centre selects a marker; its info window's view holds the
		// item name.
		tap(view, view.getWidth() / 2, view.getHeight() / 2 - 5);
		Object window = field(view.getMap(), "infoWindow");
		assertEquals("江滩观景台", ((TextView) field(field(window, "bitmap"), "view")).getText().toString());

		// The second screen, built from the same intent, starts on day 1 again. Its caption is the
		// day's second item, in white.
		Activity other = Robolectric.buildActivity(ISSTripMapActivity.class, intent).setup().get();
		assertEquals("[1 30.5447,114.3025, 2 30.5867,114.3002, line 2]", overlays(other));
		assertTrue(AppHost.texts(other.findViewById(R.id.actionbar)).contains("第1天行程"));
		view = (MapView) ((ViewGroup) other.findViewById(R.id.iss_contentFrame)).getChildAt(0);
		tap(view, view.getWidth() / 2, view.getHeight() / 2 - 5);
		TextView caption = (TextView) field(field(field(view.getMap(), "infoWindow"), "bitmap"), "view");
		assertEquals("古德寺 " + Color.WHITE, caption.getText() + " " + caption.getCurrentTextColor());
	}

	@Test
	public void myTripsOpenRenameRedateAndDelete() throws Exception {
		AppHost.logIn(9146, "小冯");
		// The plan id is read from the day screen's intent, to match the id opened from my trips.
		String id = plan(2, 0, 1).getIntent().getStringExtra("id");
		Activity main = AppHost.launch();
		main.findViewById(R.id.mine_layout).performClick();
		AppHost.settle();
		main.findViewById(R.id.my_trip_layout).performClick();
		Activity mine = AppHost.follow(main);
		assertTrue(AppHost.texts(mine.getWindow().getDecorView()).containsAll(Arrays.asList("小冯的行程", "2天",
				"出发日期：2027-05-01", "江滩观景台→东湖绿道")));
		((ListView) mine.findViewById(R.id.refresh_listview)).performItemClick(null, 1, 0);
		// Opening the listed trip passes the same plan id on.
		assertEquals(id, shadowOf(mine).getNextStartedActivity().getStringExtra("id"));

		mine.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.settle();
		mine.findViewById(R.id.update_trip_name_tv).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("江城两日");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.settle();
		mine.findViewById(R.id.update_start_date_tv).performClick();
		String date = pickDate(mine);
		assertTrue(AppHost.texts(mine.getWindow().getDecorView()).containsAll(Arrays.asList("江城两日",
				"出发日期：" + date)));
		JSONObject plan = TravelServer.store("plans").get(TravelServer.store("plans").size() - 1);
		// The rename and new date reach the server's newest plan as TourName and BeginDate.
		assertEquals("江城两日 " + date, plan.getString("TourName") + " " + plan.getString("BeginDate"));

		mine.findViewById(R.id.delete_trip_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.settle();
		assertTrue(!AppHost.texts(mine.getWindow().getDecorView()).contains("江城两日"));
		// Deleting, with confirmation, removes the trip from the screen and its object from the
		// store.
		assertTrue(!TravelServer.store("plans").contains(plan));
	}

	@Test
	public void aLoggedOutSubmitAsksToLogInAndMakesNoPlan() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripNotMissActivity.class)
				.putExtra("md_params", String.format(MD_PARAMS, 1));
		Activity notMiss = Robolectric.buildActivity(TripNotMissActivity.class, intent).setup().get();
		AppHost.settle();
		// The store's size is read after the screen loads; a submit while logged out must start
		// LoginActivity and add no plan.
		int plans = TravelServer.store("plans").size();
		notMiss.findViewById(R.id.btn_recommend).performClick();
		AppHost.settle();
		assertEquals(LoginActivity.class.getName(), shadowOf(notMiss).getNextStartedActivity().getComponent().getClassName());
		assertEquals(plans, TravelServer.store("plans").size());
	}

	/**
	 * A plan of the days, made on the must-sees screen (opened as the trip tab opens it) with these scenic must-sees
	 * ticked: its days screen.
	 */
	static Activity plan(int days, int... scenic) throws Exception {
		// days fills the %d of the payload's "dates" field; for 2 it reads "2".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripNotMissActivity.class)
				.putExtra("md_params", String.format(MD_PARAMS, days));
		Activity notMiss = Robolectric.buildActivity(TripNotMissActivity.class, intent).setup().get();
		AppHost.settle();
		AdapterView<?> grid = (AdapterView<?>) notMiss.findViewById(R.id.journey_not_miss_scenic)
				.findViewById(R.id.not_miss_grid);
		for (int position : scenic) {
			grid.performItemClick(null, position, position);
		}
		notMiss.findViewById(R.id.btn_recommend).performClick();
		AppHost.settle();
		// Returns the screen started by the submit. Without a login this is LoginActivity, so
		// callers log in first.
		return AppHost.follow(notMiss);
	}

	/** Picks the day in the calendar's fourth row, last column, on the date screen the activity started: the date. */
	static String pickDate(Activity caller) throws Exception {
		Activity date = AppHost.follow(caller);
		CalendarView calendar = (CalendarView) date.findViewById(R.id.popupwindow_calendar);
		// 13/14 of the width is 6.5/7, the middle of the seventh column; 5/8 of the height lands
		// in the fourth row. The chosen date comes back in the result's "time" extra.
		tap(calendar, calendar.getWidth() * 13 / 14, calendar.getHeight() * 5 / 8);
		date.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.answer(caller, date);
		return shadowOf(date).getResultIntent().getStringExtra("time");
	}

	/** Ticks the choice at the position on the purpose screen the activity started and saves. */
	static void choose(Activity caller, int position) throws Exception {
		Activity choice = AppHost.follow(caller);
		((AdapterView<?>) choice.findViewById(R.id.grid_view)).performItemClick(null, position, position);
		choice.findViewById(R.id.actionbar_right_layout).performClick();
		// Saving returns a result, which answer delivers to the caller.
		AppHost.answer(caller, choice);
	}

	/** The texts of each row of the list (headers and footers left out), each joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Stops footer count short of the end so footers are skipped; every row view is built
		// fresh with getView.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(String.join(" ", AppHost.texts(adapter.getView(i, null, list))));
		}
		return rows;
	}

	/** A kept plan's day titles and item names in order. */
	static List<String> names(JSONObject plan) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < plan.getJSONArray("Items").length(); i++) {
			names.add(plan.getJSONArray("Items").getJSONObject(i).getString("projectName"));
		}
		// Only one day title is added, at the front, whatever the plan's number of days.
		names.add(0, "第1天");
		return names;
	}

	/** The markers (z-index and position) and lines (their points) on the map of a trip map screen. */
	static String overlays(Activity map) throws Exception {
		MapView view = (MapView) ((ViewGroup) map.findViewById(R.id.iss_contentFrame)).getChildAt(0);
		List<String> out = new ArrayList<String>();
		// Reads the map's private overlays list. Markers give z-index and latitude,longitude;
		// every other overlay is cast to Polyline and reported by its point count.
		for (Object overlay : (List<?>) field(view.getMap(), "overlays")) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				out.add(marker.getZIndex() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
			} else {
				out.add("line " + ((Polyline) overlay).getPoints().size());
			}
		}
		return out.toString();
	}

	/** What the map stand-in keeps and shows no other way. */
	static Object field(Object of, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there and not on a superclass.
		java.lang.reflect.Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/** The window-manager view (a floating day label) showing this text. */
	static TextView floating(Activity activity, String text) {
		WindowManager manager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Matches the exact text of views added through the window manager; with no match it fails
		// the test.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return (TextView) view;
			}
		}
		throw new AssertionError("no floating " + text);
	}

	/** The menu of the day title at the row of the edit list (its popup). */
	static View dayMenu(ListView list, int row) throws InterruptedException {
		// Settles first so the list's children reflect the latest change before a row is taken by
		// child position.
		AppHost.settle();
		list.getChildAt(row).findViewById(R.id.edit_day_btn).performClick();
		return popup();
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags the row at position from by its handle onto the row at position to. */
	static void drag(ListView list, int from, int to) throws InterruptedException {
		View handle = list.getChildAt(from).findViewById(R.id.drag_btn);
		int[] at = new int[2];
		int[] origin = new int[2];
		handle.getLocationInWindow(at);
		list.getLocationInWindow(origin);
		// The handle's centre is turned into list coordinates by subtracting the list's window
		// position; getTop is already relative to the list.
		float x = at[0] - origin[0] + handle.getWidth() / 2f;
		float y = at[1] - origin[1] + handle.getHeight() / 2f;
		View target = list.getChildAt(to);
		float toY = target.getTop() + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down, move and up are sent 50 ms apart, and all three go to the list so its drag
		// handling sees the whole gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, toY, 0));
		AppHost.settle();
	}

	/** A tap (down and up) at (x, y) of the view. */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart; this method does not settle pending work, so
		// callers settle when a result is needed.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
