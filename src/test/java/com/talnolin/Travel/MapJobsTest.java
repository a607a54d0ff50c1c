/*
 * Exercises the map screens: the nearby tab of the main screen with its markers, merchant panel,
 * categories and city switch; search and the search list; the content screen's nearby lists; route
 * planning in NavigationActivity; the navigator started by its action; and the map marker. Map
 * taps are made by sending touch events at offsets from the map view's centre, and results of
 * started screens are relayed by hand with receiveResult, after peeking the request intent.
 * listIntent reads what the list button would hand to the list screen without building it, and
 * that is how most checks see the map's current places and page.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.talnolin.Travel.map.ISSMapActivity;
import com.talnolin.Travel.map.ISSMapMarkerActivity;
import com.talnolin.Travel.map.ISSNavigatorActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.fragment.SearchListFragment;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.HandyRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The nearby map, search and its list, the nearby lists, route planning, the navigator and the map marker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

	/** A point in 长沙市, the other city of the map stand-in's place list. */
	private static final String CHANGSHA = "28.1940,112.9760,长沙市,长沙市天心区黄兴南路";

	@Before
	public void setUp() throws Exception {
		// Clearing the globals and calling prepare also puts travel.location back, so a test that
		// changes the location does not change the next one.
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void nearbyMapMarkerOpensTheMerchantPanelAndTheCategoriesAskTheServer() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.nearby_layout).performClick();
		AppHost.settle();
		// After the nearby tab loads, the list button's intent reports two pages of places.
		assertEquals(2, listIntent(main).getIntExtra("page_count", 0));

		// A tap four pixels above the map's centre must hit the first place's marker, which fills
		// the merchant panel.
		tap(mapView(main), 0, -4);
		assertEquals("江滩观景台", text(main, R.id.merchant_name_tv));
		assertEquals("0.10Km", text(main, R.id.merchant_distance_tv));
		assertEquals("沿江大道江滩公园", text(main, R.id.merchant_address_tv));
		main.findViewById(R.id.telephone_tv).performClick();
		// The telephone button starts an intent whose data is a tel: URI for the place's number.
		assertEquals("tel:027-82001001", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.goto_tv).performClick();
		Intent route = shadowOf(main).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), route.getComponent().getClassName());
		// The route intent carries the place's coordinates as strings; toPointY holds its
		// latitude.
		assertEquals("30.5921", route.getStringExtra("toPointY"));
		main.findViewById(R.id.detail_tv).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		main.findViewById(R.id.location_btn).performClick();
		// The location button recentres the map on the latitude of AppHost.LOCATION, to within
		// 1e-9.
		assertEquals(30.5928, mapView(main).getMap().getMapStatus().target.latitude, 1e-9);

		// located in 武汉市, a category comes from the app's server (11 hotels), not from the map's POI search
		main.findViewById(R.id.hotel_tv).performClick();
		AppHost.settle();
		List<SearchEntity> hotels = listIntent(main).getParcelableArrayListExtra("data");
		assertEquals(10, hotels.size());
		// Ten hotels on the first page, each with a code beginning with JD, and two pages in all.
		assertEquals("JD", hotels.get(0).getCode().substring(0, 2));
		assertEquals(2, listIntent(main).getIntExtra("page_count", 0));
		main.findViewById(R.id.restaurant_tv).performClick();
		AppHost.settle();
		// After the restaurant category loads, the same tap opens a marker whose detail button
		// starts RestaurantDetailActivity by code, so the detail screen follows the place's
		// category.
		tap(mapView(main), 0, -4);
		main.findViewById(R.id.detail_tv).performClick();
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("CT0304", detail.getStringExtra("code"));
	}

	@Test
	public void theNearbyMapMadeAgainBySystemShowsItsPlacesAgain() throws Exception {
		// The launch runs the startup path once; the activity under test is a second one built by
		// a controller so that recreate can be called on it.
		AppHost.launch();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.settle();
		// recreate destroys and rebuilds the activity as a configuration change would; the nearby
		// tab must still load its two pages afterwards.
		main.recreate();
		AppHost.settle();
		main.get().findViewById(R.id.nearby_layout).performClick();
		AppHost.settle();
		assertEquals(2, listIntent(main.get()).getIntExtra("page_count", 0));
	}

	@Test
	public void inAnotherCityTheMapShowsItsPlacesAndSwitchesToWuhanAndBack() throws Exception {
		// Set before launch so that startup locates in another city; setUp's prepare sets it back
		// for the next test.
		System.setProperty("travel.location", CHANGSHA);
		Activity main = AppHost.launch();
		main.findViewById(R.id.nearby_layout).performClick();
		AppHost.settle();
		assertEquals("长沙市", text(main, R.id.change_city_btn));
		// names joins the place names of the list intent in order, in the form of List.toString.
		assertEquals("[橘子洲, 岳麓书院, 天心阁]", names(listIntent(main)));
		tap(mapView(main), 0, -4);
		assertEquals("橘子洲", text(main, R.id.merchant_name_tv));
		// For this place the panel hides its detail button.
		assertEquals(View.GONE, main.findViewById(R.id.detail_tv).getVisibility());

		// City position 0 is 武汉市, so the list switches to the server's places, ten on the first
		// page with codes beginning with JQ.
		pickCity(main, 0);
		assertEquals("武汉市", text(main, R.id.change_city_btn));
		List<SearchEntity> wuhan = listIntent(main).getParcelableArrayListExtra("data");
		assertEquals(10, wuhan.size());
		assertEquals("JQ", wuhan.get(0).getCode().substring(0, 2));

		pickCity(main, 1);
		assertEquals("[橘子洲, 岳麓书院, 天心阁]", names(listIntent(main)));
		main.findViewById(R.id.hotel_tv).performClick();
		AppHost.settle();
		// Back in 长沙市, the hotel category gives one place.
		assertEquals("[湘江宾馆]", names(listIntent(main)));
	}

	@Test
	public void searchFindsCheckedPlacesAndTheListPagesBackToTheMap() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.nearby_layout).performClick();
		AppHost.settle();

		Activity search = search(main, "江");
		ListView rows = (ListView) search.findViewById(R.id.refresh_listview);
		// The refresh list adds a header and a footer row, so getCount() minus 2 is the number of
		// data rows: 8 minus 2 is 6.
		assertEquals(6, rows.getAdapter().getCount() - 2);
		// a name check answered without success still shows the places found
		SearchListFragment found = (SearchListFragment) ((FragmentActivity) search).getSupportFragmentManager()
				.getFragments().get(0);
		((MultiStateView) found.getView().findViewById(R.id.multiStateView)).setViewState(MultiStateView.ViewState.LOADING);
		found.onCompletedSucceed(1, "{\"isSucceed\":\"false\"}");
		assertEquals(View.VISIBLE, rows.getVisibility());
		// rowView skips the header, so row 2 is the third place, and its name is shown with the
		// prefix 3.
		assertEquals("3.长江大酒店", row(rows, 2, R.id.merchant_name_tv));
		// The first place's row hides its detail button, while the third place's row opens
		// HotelDetailActivity with its hotel_id.
		assertEquals(View.GONE, rowView(rows, 0).findViewById(R.id.detail_tv).getVisibility());
		rowView(rows, 2).findViewById(R.id.detail_tv).performClick();
		Intent hotel = shadowOf(search).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("201", hotel.getStringExtra("hotel_id"));

		// The search result handed back to main replaced the map's places: the list intent carries
		// six.
		assertEquals(6, listIntent(main).getParcelableArrayListExtra("data").size());
		main.findViewById(R.id.hotel_tv).performClick();
		AppHost.settle();
		main.findViewById(R.id.list_btn).performClick();
		// The intent is peeked so it can later be matched by receiveResult and used again to build
		// a rotated copy of the list.
		Intent listIntent = shadowOf(main).peekNextStartedActivity();
		Activity list = AppHost.follow(main);
		rows = (ListView) list.findViewById(R.id.refresh_listview);
		assertEquals("1.江城商务酒店", row(rows, 0, R.id.merchant_name_tv));
		// a rotation brings the list back with its type, page and keyword
		ActivityController<SearchListActivity> rotated = Robolectric.buildActivity(SearchListActivity.class, listIntent)
				.setup();
		// The rebuilt list, made from the same intent, must load the same first row.
		rotated.recreate();
		AppHost.settle();
		assertEquals("江城商务酒店", ((SearchListFragment) rotated.get().getSupportFragmentManager().getFragments().get(0))
				.getData().get(0).getName());
		loadMore(rows);
		// After the footer tap the list holds one row, so the next page replaces the rows rather
		// than adding to them.
		assertEquals(1, rows.getAdapter().getCount() - 2);
		list.finish();
		// The list is finished and its result relayed to main, which then reports current page 1
		// and the single place of that page.
		shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		Intent back = listIntent(main);
		assertEquals(1, back.getIntExtra("current_page", 0));
		assertEquals(1, back.getParcelableArrayListExtra("data").size());

		// a new category starts at its first page
		main.findViewById(R.id.scenic_tv).performClick();
		AppHost.settle();
		// Choosing scenic after paging gives ten places again, not the later page.
		assertEquals(10, listIntent(main).getParcelableArrayListExtra("data").size());
		// a found place opens the detail of its own type, whatever the category
		search(main, "长江");
		tap(mapView(main), 0, -4);
		main.findViewById(R.id.detail_tv).performClick();
		assertEquals(HotelDetailActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyListsPageToTheLastPartialPageAndOpenDetailsByCode() throws Exception {
		Activity main = AppHost.launch();
		// The sentiment tile opens a content screen that can hold several HandyRefreshListViews;
		// the loop keeps the one whose first row is the scenic place.
		main.findViewById(R.id.sentiment_layout).performClick();
		Activity content = AppHost.follow(main);
		HandyRefreshListView rows = null;
		for (View list : views(content, HandyRefreshListView.class)) {
			if (row((ListView) list, 0, R.id.merchant_name_tv).equals("1.江滩观景台")) {
				rows = (HandyRefreshListView) list;
			}
		}
		assertNotNull(rows);
		// The row's distance text only needs to be non-empty.
		assertTrue(row(rows, 0, R.id.merchant_distance_tv).length() > 0);
		rowView(rows, 0).findViewById(R.id.detail_tv).performClick();
		Intent detail = shadowOf(content).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		rowView(rows, 0).findViewById(R.id.goto_tv).performClick();
		assertEquals("30.5921", shadowOf(content).getNextStartedActivity().getStringExtra("toPointY"));

		loadMore(rows);
		// Both footer taps leave two rows: the first loads the last, partial page, and the second,
		// at the end, leaves the list as it was.
		assertEquals(2, rows.getAdapter().getCount() - 2);
		loadMore(rows);
		assertEquals(2, rows.getAdapter().getCount() - 2);
		// The field is read through the instance; after the end is reached it must read 1.
		assertEquals(1, rows.COMPLETION_OF_THE_LOAD);

		// Coordinates are passed to NearbyActivity as strings, and its screen must show all five
		// category labels.
		Intent around = new Intent(content, NearbyActivity.class).putExtra("longitude", "114.3062")
				.putExtra("latitude", "30.5921");
		Activity nearby = Robolectric.buildActivity(NearbyActivity.class, around).setup().get();
		AppHost.settle();
		assertTrue(AppHost.texts(nearby.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("景区", "酒店", "餐饮", "购物", "娱乐")));
	}

	@Test
	public void routePlanningShowsDistanceDurationAndSteps() throws Exception {
		Activity main = AppHost.launch();
		Intent intent = new Intent(main, NavigationActivity.class);
		// X is the longitude and Y the latitude, both as strings.
		intent.putExtra("fromPointX", "114.3055").putExtra("fromPointY", "30.5928");
		intent.putExtra("toPointX", "114.3760").putExtra("toPointY", "30.5061");
		Activity route = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		AppHost.settle();
		assertEquals("11公里", text(route, R.id.iss_route_distance));
		// The default route shows 11公里 and a duration between 10 and 19 minutes, with any seconds.
		assertTrue(text(route, R.id.iss_route_duration).matches("1[0-9]分钟[0-5][0-9]秒"));

		route.findViewById(R.id.bywalk).performClick();
		AppHost.settle();
		// Walking takes two hours plus minutes and seconds; the bus takes 30 to 39 minutes.
		assertTrue(text(route, R.id.iss_route_duration).matches("2小时[0-5][0-9]分钟[0-5][0-9]秒"));
		route.findViewById(R.id.byBus).performClick();
		AppHost.settle();
		assertTrue(text(route, R.id.iss_route_duration).matches("3[0-9]分钟[0-5][0-9]秒"));

		route.findViewById(R.id.iss_route_details).performClick();
		// The details button opens a popup window; its route list holds one step, starting with
		// the bus instruction.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView steps = (ListView) popup.getContentView().findViewById(R.id.route_overview_list);
		assertEquals(1, steps.getAdapter().getCount());
		assertTrue(((String) steps.getAdapter().getItem(0)).startsWith("从起点向东南方乘公交车行驶"));

		Intent near = new Intent(intent).putExtra("toPointX", "114.3062").putExtra("toPointY", "30.5921");
		// A destination a few hundred metres away gives a distance in metres instead of
		// kilometres.
		Activity short_ = Robolectric.buildActivity(NavigationActivity.class, near).setup().get();
		AppHost.settle();
		assertTrue(text(short_, R.id.iss_route_distance).matches("[0-9]+米"));

		// closed before its route came: the search is dropped with the screen
		ActivityController<NavigationActivity> closed = Robolectric.buildActivity(NavigationActivity.class, intent);
		// The controller runs the whole lifecycle through destroy before settle, so a route coming
		// back after the screen is gone must leave the distance empty.
		closed.create().start().resume().pause().stop().destroy();
		AppHost.settle();
		assertEquals("", text(closed.get(), R.id.iss_route_distance));
	}

	@Test
	public void navigatorSuggestsPicksPointsOnTheMapAndKeepsItsHistory() throws Exception {
		AppHost.launch();
		// started as another app would: the navigator's action, its Params naming the end without coordinates
		Bundle given = new Bundle();
		// Empty latitude and longitude strings leave only the end's address, which the navigator
		// must resolve by name.
		given.putString("end_Address", "古德寺");
		given.putString("end_Latitude", "");
		given.putString("end_Longitude", "");
		Intent intent = new Intent("com.talnolin.Travel.action.NAVIGATOR").putExtra("Params", given);
		// The manifest must resolve the action to ISSNavigatorActivity, as it would for another
		// app.
		assertEquals(ISSNavigatorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		ActivityController<ISSNavigatorActivity> controller = Robolectric.buildActivity(ISSNavigatorActivity.class,
				intent).setup();
		Activity navigator = controller.get();
		AppHost.settle();
		// with the start left empty, the route runs from the user's position to the given end
		navigator.findViewById(R.id.iss_startnav_button).performClick();
		Activity toGiven = AppHost.follow(navigator);
		// With the start empty, the route map centres midway between the user's latitude and the
		// given end's: (30.5928 + 30.5867) / 2 = 30.58975.
		assertEquals((30.5928 + 30.5867) / 2, mapView(toGiven).getMap().getMapStatus().target.latitude, 1e-6);
		AutoCompleteTextView end = (AutoCompleteTextView) navigator.findViewById(R.id.iss_end_address);
		// The field is focused before typing, and settle lets the suggestions for the typed prefix
		// arrive before the adapter is read.
		end.requestFocus();
		end.setText("江滩观");
		AppHost.settle();
		assertEquals("江滩观景台", end.getAdapter().getItem(0));
		// a retyped end replaces the one routed before
		end.setText("江滩观景台");
		navigator.findViewById(R.id.iss_startnav_button).performClick();
		// The started intent is only inspected; its Params must carry the retyped end, not the one
		// routed before.
		assertEquals("江滩观景台", shadowOf(navigator).getNextStartedActivity().getBundleExtra("Params").getString("end_Address"));

		// The start point is tapped 100 pixels right of and below the map's centre, and the end
		// 300 pixels further right, so the two picks are different points.
		String start = pickOnMap(navigator, R.id.iss_image_mapselect_start, 0);
		String finish = pickOnMap(navigator, R.id.iss_image_mapselect_end, 300);
		assertEquals(start, text(navigator, R.id.iss_start_address));
		assertEquals(finish, text(navigator, R.id.iss_end_address));
		assertTrue(start.startsWith("武汉市"));

		navigator.findViewById(R.id.iss_startnav_button).performClick();
		Intent routeIntent = shadowOf(navigator).getNextStartedActivity();
		assertEquals(ISSMapActivity.class.getName(), routeIntent.getComponent().getClassName());
		Activity map = Robolectric.buildActivity(ISSMapActivity.class, routeIntent).setup().get();
		AppHost.settle();
		Bundle params = routeIntent.getBundleExtra("Params");
		// The expected centre is the mean of the start and end latitudes passed in Params, which
		// are parsed from strings.
		double middle = (Double.parseDouble(params.getString("start_Latitude"))
				+ Double.parseDouble(params.getString("end_Latitude"))) / 2;
		assertEquals(middle, mapView(map).getMap().getMapStatus().target.latitude, 1e-6);
		// a typed start with the end picked on the map: the start is found by its name
		((AutoCompleteTextView) navigator.findViewById(R.id.iss_start_address)).setText("热干面老店");
		navigator.findViewById(R.id.iss_startnav_button).performClick();
		Activity fromTyped = AppHost.follow(navigator);
		// The typed start is found by its name, at latitude 30.5468, and the map centres midway
		// between it and the picked end.
		assertEquals((30.5468 + Double.parseDouble(params.getString("end_Latitude"))) / 2,
				mapView(fromTyped).getMap().getMapStatus().target.latitude, 1e-6);

		// Pausing and resuming reloads the history list, which must then hold three entries until
		// the clear button empties it.
		controller.pause().resume();
		ListView history = (ListView) navigator.findViewById(R.id.iss_rem_location);
		assertEquals(3, history.getAdapter().getCount());
		navigator.findViewById(R.id.iss_history_clear).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void mapMarkerShowsAPlaceAndRoutesToIt() throws Exception {
		AppHost.launch();
		Bundle place = new Bundle();
		place.putString("Address", "沿江大道江滩公园");
		place.putString("Name", "江滩观景台");
		// The place's fields are passed as plain extras: strings, with Scheme as an int.
		place.putInt("Scheme", 1);
		place.putString("Latitude", "30.5921");
		place.putString("Longitude", "114.3062");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISSMapMarkerActivity.class).putExtras(place);
		Activity marker = Robolectric.buildActivity(ISSMapMarkerActivity.class, intent).setup().get();
		AppHost.settle();
		assertEquals(30.5921, mapView(marker).getMap().getMapStatus().target.latitude, 1e-9);
		// The marker screen centres on the place's latitude at zoom 17.
		assertEquals(17, mapView(marker).getMap().getMapStatus().zoom, 0);
		// the place's info window has room for its name's line inside its padding
		TextView caption = (TextView) TripPlannerTest.field(TripPlannerTest.field(TripPlannerTest.field(
				mapView(marker).getMap(), "infoWindow"), "bitmap"), "view");
		caption.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals("江滩观景台", caption.getText().toString());
		Paint.FontMetricsInt font = caption.getPaint().getFontMetricsInt();
		// ascent is negative, so descent minus ascent is the height of one line; after an
		// unspecified measure, the height inside the padding must be at least that.
		assertTrue(caption.getMeasuredHeight() - caption.getPaddingTop() - caption.getPaddingBottom()
				>= font.descent - font.ascent);
		marker.findViewById(R.id.actionbar_right_layout).performClick();
		Intent route = shadowOf(marker).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), route.getComponent().getClassName());
		// The right action-bar button starts route planning to the place, with its longitude as
		// toPointX.
		assertEquals("114.3062", route.getStringExtra("toPointX"));
	}

	/** Searches from the map's search screen and hands the result back to the map; returns the search screen. */
	private static Activity search(Activity main, String keyword) throws Exception {
		main.findViewById(R.id.search_tv).performClick();
		// Peeked before follow, so the intent is still there for receiveResult to match the search
		// screen's result to its request.
		Intent searchIntent = shadowOf(main).peekNextStartedActivity();
		Activity search = AppHost.follow(main);
		((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
		search.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.settle();
		// The search screen finishes after its search, and its result is relayed to main as
		// RESULT_OK; it is returned so its list can still be read.
		search.finish();
		shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		return search;
	}

	/** Opens the map picker from the navigator, taps dx pixels right of its centre, confirms, hands the result back. */
	private static String pickOnMap(Activity navigator, int button, int dx) throws Exception {
		navigator.findViewById(button).performClick();
		Intent pickIntent = shadowOf(navigator).peekNextStartedActivity();
		Activity picker = AppHost.follow(navigator);
		// The tap lands 100 + dx pixels right of and 100 pixels below the map's centre; settle
		// lets the tap's reply come back before the confirm button is clicked.
		tap(mapView(picker), 100 + dx, 100);
		AppHost.settle();
		picker.findViewById(R.id.actionbar_right_layout).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		shadowOf(navigator).receiveResult(pickIntent, Activity.RESULT_OK, result);
		// The picker's result carries the chosen point's address, which the caller compares with
		// the navigator's field.
		return result.getStringExtra("Address");
	}

	private static void pickCity(Activity main, int position) throws Exception {
		main.findViewById(R.id.change_city_btn).performClick();
		// The city list is inside the latest dialog; the item id passed to performItemClick equals
		// its position.
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view);
		cities.performItemClick(null, position, position);
		AppHost.settle();
	}

	/** What the list button hands to the list screen (the map's page), without opening it. */
	private static Intent listIntent(Activity main) {
		// Each call clicks the list button again and takes the started intent off the queue, so it
		// always reflects the map's current places.
		main.findViewById(R.id.list_btn).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String names(Intent listIntent) {
		List<String> names = new ArrayList<String>();
		// The extra holds SearchEntity objects, and their names are collected in list order.
		for (Object place : listIntent.getParcelableArrayListExtra("data")) {
			names.add(((SearchEntity) place).getName());
		}
		return names.toString();
	}

	private static MapView mapView(Activity activity) {
		// The first shown MapView in the window; get(0) throws if none is shown.
		return (MapView) views(activity, MapView.class).get(0);
	}

	/** The shown views of a type in the activity's window. */
	private static List<View> views(Activity activity, Class<?> type) {
		List<View> found = new ArrayList<View>();
		find(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static void find(View view, Class<?> type, List<View> found) {
		// Unlike the lookup in FoodShopTest, this one also searches inside hidden groups, but it
		// adds only views that are shown, and it does not search below a match.
		if (type.isInstance(view) && view.isShown()) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** A tap dx, dy pixels from the map view's centre. */
	private static void tap(View view, float dx, float dy) {
		// The offsets are taken from the view's centre; for a 400 by 600 view, tap(view, 0, -4)
		// touches (200, 296).
		float x = view.getWidth() / 2f + dx;
		float y = view.getHeight() / 2f + dy;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, are sent straight to the view, which makes a
		// short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Data row i of a refresh list (after its header). */
	private static View rowView(ListView list, int i) {
		// Data row i sits at adapter position i + 1, because the header comes first.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String row(ListView list, int i, int id) {
		return ((TextView) rowView(list, i).findViewById(id)).getText().toString();
	}

	/** A click on the list's footer, which loads the next page. */
	private static void loadMore(ListView list) throws Exception {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position; clicking it loads the next page, and settle
		// waits for that page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		AppHost.settle();
	}
}
