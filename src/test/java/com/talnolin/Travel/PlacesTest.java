/*
 * Walks the scenic, hotel and tour-line screens against the test server. section opens a list
 * screen from the launcher's home tiles, and shown picks out the visible copy of an id that
 * several pages reuse. choose answers the chooser activities that a slide menu starts for a
 * result, and rows and names read a list back through its adapter. Detail screens are opened
 * directly with open, and most checks compare their texts or the intent they start next. setUp
 * clears the current user, so each test starts logged out.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.fragment.RefreshListFragment;
import com.talnolin.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import travelserver.TravelServer;

/** Scenic spots, hotels and tour lines: lists, filters, details, favourites, comments and pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesTest {

	@Before
	public void setUp() throws Exception {
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void scenicSpotsFilterByLevelAndOpenTheirDetail() throws Exception {
		Activity content = section(R.id.experience_layout, R.id.scenic_layout);
		shown(content, R.id.actionbar_right_tabbtn).performClick();
		AppHost.settle();
		// The right button opens the slide menu, and the level entry starts a chooser for a
		// result; choose answers it with position 1 before submit reloads the list.
		shown(content, R.id.actionbar_right_layout).performClick();
		shown(content, R.id.scenic_slide_level).performClick();
		choose(content, new Intent().putExtra("position", 1));
		shown(content, R.id.scenic_slidemenu_submit).performClick();
		AppHost.settle();
		ListView list = (ListView) shown(content, R.id.refresh_listview);
		// Level position 1 leaves exactly these two spots, in this order.
		assertEquals(Arrays.asList("东湖绿道", "蛇山古楼"), names(rows(list)));
		// another level picked but not submitted stays out of the list's refresh
		shown(content, R.id.actionbar_right_layout).performClick();
		shown(content, R.id.scenic_slide_level).performClick();
		choose(content, new Intent().putExtra("position", 2));
		shown(content, R.id.actionbar_right_layout).performClick();
		ViewPager pager = (ViewPager) shown(content, R.id.view_pager);
		((RefreshListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).onRefresh();
		AppHost.settle();
		assertEquals(Arrays.asList("东湖绿道", "蛇山古楼"), names(rows(list)));

		// Positions count header rows too; position 2 lands on 蛇山古楼, the second name above.
		list.performItemClick(null, 2, 0);
		Activity detail = AppHost.follow(content);
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("蛇山古楼", "成人票", "￥70.0", "儿童票", "古楼主阁", "白云阁", "南楼")));
		((ViewGroup) detail.findViewById(R.id.ticket_list)).getChildAt(0).performClick();
		// The ticket row leads to the order notes screen, and the address, telephone, comment and
		// nearby rows each start an intent carrying the spot's data.
		assertEquals(OrderShouldKnowActivity.class.getName(), next(detail).getComponent().getClassName());
		detail.findViewById(R.id.addr_layout).performClick();
		assertEquals("蛇山西坡1号", next(detail).getStringExtra("Address"));
		detail.findViewById(R.id.tel_layout).performClick();
		assertEquals("tel:027-82001003", next(detail).getDataString());
		detail.findViewById(R.id.scenic_comment_view).performClick();
		assertEquals("JQ0103", next(detail).getStringExtra("code"));
		detail.findViewById(R.id.scenic_nearby_view).performClick();
		assertEquals(NearbyActivity.class.getName(), next(detail).getComponent().getClassName());
		GridView sceneries = (GridView) detail.findViewById(R.id.scenery_grid);
		// Grid position 1 opens the scenery screen, which lists all three sceneries.
		sceneries.performItemClick(null, 1, 0);
		Activity scenery = AppHost.follow(detail);
		texts = AppHost.texts(scenery.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("白云阁", "古楼主阁", "南楼")));

		// a reply whose ticket has no price yet: the page shows what came before the ticket
		((ScenicDetailActivity) detail).onCompletedSucceed(1, "{\"CnName\":\"蛇山古楼新区\",\"Code\":\"JQ0103\",\"Address\":\"\","
				+ "\"Telephone\":\"\",\"Summary\":\"\",\"LowPrice\":\"\",\"CommentNum\":\"0\",\"ColligationScore\":\"0\","
				+ "\"Longitude\":\"114.3\",\"Latitude\":\"30.5\",\"TicketList\":[{\"TicketCode\":\"T1\",\"TicketName\":\"成人票\","
				+ "\"SalePrice\":\"\",\"ListingPrice\":\"\",\"SettlementPrice\":\"\"}],\"ListPic\":[],\"SceneryList\":[]}");
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("蛇山古楼新区"));
	}

	@Test
	public void hotelsFilterByStarAndDatesAndBookARoom() throws Exception {
		// A stay ten to twelve days ahead: two nights, far enough ahead that both dates lie in the
		// future.
		String start = Utils.afterNDay(10), end = Utils.afterNDay(12);
		Activity content = section(R.id.experience_layout, R.id.hotel_layout);
		shown(content, R.id.actionbar_right_tabbtn).performClick();
		AppHost.settle();
		shown(content, R.id.actionbar_right_layout).performClick();
		shown(content, R.id.hotel_slide_level).performClick();
		// The star position and the dates chooser are both answered first, and then a single
		// submit applies both.
		choose(content, new Intent().putExtra("position", 2));
		shown(content, R.id.hotel_slide_start_time).performClick();
		choose(content, new Intent().putExtra("startTime", start).putExtra("endTime", end));
		shown(content, R.id.hotel_slidemenu_submit).performClick();
		AppHost.settle();
		ListView list = (ListView) shown(content, R.id.refresh_listview);
		assertEquals(Arrays.asList("湖畔宾馆", "楚河客栈", "青山江景酒店", "沙湖精品酒店"), names(rows(list)));

		list.performItemClick(null, 1, 0);
		Activity detail = AppHost.follow(content);
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		// substring(5) drops the year and its dash from the yyyy-MM-dd form that afterNDay returns
		// (LocalDate.parse reads it later in this class), since the detail shows only month and
		// day.
		assertTrue(texts.containsAll(Arrays.asList("湖畔宾馆", start.substring(5), end.substring(5), "标准间", "￥268.0起")));
		((ViewGroup) detail.findViewById(R.id.room_list)).getChildAt(2).performClick();
		// The room popup is read from the application shadow, which keeps the latest PopupWindow
		// shown.
		PopupWindow room = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppHost.texts(room.getContentView()).containsAll(Arrays.asList("大床房", "大床", "32平方米")));
		((ViewGroup) detail.findViewById(R.id.room_list)).getChildAt(6).performClick(); // a room without pictures
		assertTrue(AppHost.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.contains("家庭房"));
		// room still refers to the first popup, 大床房; ordering from it while logged out leads to
		// login.
		room.getContentView().findViewById(R.id.order_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

		detail.findViewById(R.id.change_time_layout).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(JourneyDateActivity.class.getName(), pick.getComponent().getClassName());
		// The date screen's answer moves the stay to days 12 through 15, and the order started
		// afterwards carries the new start date.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("startTime", end).putExtra("endTime", Utils.afterNDay(15)));
		AppHost.logIn(1020, "hotel");
		// Once logged in, the same popup's order button starts HotelOrderActivity.
		room.getContentView().findViewById(R.id.order_btn).performClick();
		Intent order = next(detail);
		assertEquals(HotelOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(end, order.getStringExtra("start_time"));
		detail.findViewById(R.id.hotel_comment_view).performClick();
		assertEquals("JD0202", next(detail).getStringExtra("code"));
		detail.findViewById(R.id.hotel_nearby_view).performClick();
		assertEquals("30.5601", next(detail).getStringExtra("latitude"));
	}

	@Test
	public void tourLinesFilterByDaysAndShowTheirItinerary() throws Exception {
		Activity content = section(R.id.start_layout, R.id.line_btn);
		shown(content, R.id.actionbar_right_layout).performClick();
		shown(content, R.id.line_slide_days).performClick();
		// Days position 3 keeps only the three-day lines.
		choose(content, new Intent().putExtra("position", 3));
		shown(content, R.id.line_slidemenu_submit).performClick();
		AppHost.settle();
		ListView list = (ListView) shown(content, R.id.refresh_listview);
		List<Object> rows = rows(list);
		assertEquals(Arrays.asList("恩施大峡谷三日游", "黄山三日游", "桂林山水三日游"), names(rows));
		// 黄山三日游's price comes as a whole number, without a decimal point
		assertEquals(1580.0, ((RouteEntity) rows.get(1)).getCurSalePrice(), 0);

		// Position 1 opens the first line below the header, 恩施大峡谷三日游.
		list.performItemClick(null, 1, 0);
		Activity detail = AppHost.follow(content);
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("恩施大峡谷三日游", "第1天", "第3天", Utils.afterNDay(4))));
		detail.findViewById(R.id.change_time_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		texts = AppHost.texts(dialog.getWindow().getDecorView());
		// The wheel dialog's first text is a month, and the third from last is a date with its
		// price; the spaces before ￥1280 are part of the expected label.
		assertTrue(texts.get(0).endsWith("月"));
		assertTrue(texts.get(texts.size() - 3).endsWith("   ￥1280"));
		// a tap on the next month, whose middle day the day wheel then shows
		ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((ViewGroup) wheels.getChildAt(0)).getChildAt(3).performClick();
		String day = ((TextView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(2)).getText().toString();
		// chosen rebuilds the picked date: if the day wheel reads "15日", chosen is the 15th of the
		// month after the departure's, in yyyy-MM-dd form. Going to the 1st before plusMonths
		// keeps a day such as the 31st from being clamped.
		String chosen = LocalDate.parse(Utils.afterNDay(4)).withDayOfMonth(1).plusMonths(1)
				.withDayOfMonth(Integer.parseInt(day.substring(0, day.indexOf("日")))).toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(chosen, ((TextView) detail.findViewById(R.id.trip_time_tv)).getText().toString());
		detail.findViewById(R.id.order_should_know_tv).performClick();
		Intent notes = next(detail);
		assertEquals(OrderShouldKnowActivity.class.getName(), notes.getComponent().getClassName());
		// The notes screen gets the line as a parcelable carrying its code and the picked start
		// date.
		assertEquals("XL0804", ((RouteEntity) notes.getParcelableExtra("line")).getRouteCode());
		assertEquals(chosen, ((RouteEntity) notes.getParcelableExtra("line")).getStartTime());

		// a line whose detail did not load has no dates to pick
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			open(new Intent(detail.getIntent())).findViewById(R.id.change_time_layout).performClick();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void theHeartAddsAndRemovesAFavouriteOfEachKind() throws Exception {
		Intent[] details = {
				new Intent().setClass(RuntimeEnvironment.getApplication(), ScenicDetailActivity.class).putExtra("id", "105"),
				new Intent().setClass(RuntimeEnvironment.getApplication(), HotelDetailActivity.class).putExtra("hotel_id", "203")
						.putExtra("start_time", Utils.afterNDay(1)).putExtra("end_time", Utils.afterNDay(2)),
				new Intent().setClass(RuntimeEnvironment.getApplication(), LineDetailActivity.class).putExtra("id", "803")
						.putExtra("code", "XL0803")};
		// While logged out, the heart leads to the login screen instead of saving.
		Activity loggedOut = open(details[0]);
		loggedOut.findViewById(R.id.favorite).performClick();
		assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());

		AppHost.logIn(1030, "heart");
		for (Intent intent : details) {
			Activity detail = open(intent);
			assertEquals(false, isFavourite(detail));
			detail.findViewById(R.id.favorite).performClick();
			AppHost.settle();
			assertEquals(true, isFavourite(detail));
			Activity again = open(intent);
			assertEquals(true, isFavourite(again));
			again.findViewById(R.id.favorite).performClick();
			AppHost.settle();
			assertEquals(false, isFavourite(again));
		}
		// Each favourite the loop added was removed again, so user 1030 has none left in the
		// store.
		assertEquals(0, favouritesOf("1030").size());
	}

	@Test
	public void commentsShowTheGradesAndLoadTheNextPage() throws Exception {
		Activity comments = open(new Intent().setClass(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("code", "JQ0103").putExtra("type", "7"));
		assertEquals("环境：4.2分", ((TextView) comments.findViewById(R.id.grade1)).getText().toString());
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		assertEquals(10, rows(list).size());
		// A click on the footer view loads the next page: 10 rows on the first page and 3 more on
		// the second.
		footer(list).performClick();
		AppHost.settle();
		assertEquals(13, rows(list).size());
	}

	@Test
	public void picturesPageFromTheFirstOne() throws Exception {
		Activity detail = open(new Intent().setClass(RuntimeEnvironment.getApplication(), ScenicDetailActivity.class)
				.putExtra("id", "103"));
		// The picture counter opens the gallery at the first picture; the indicator reads position
		// plus one over the count, so item 2 of 3 reads 3/3.
		detail.findViewById(R.id.pic_number_view).performClick();
		Activity pictures = AppHost.follow(detail);
		TextView indicator = (TextView) pictures.findViewById(R.id.indicator);
		assertEquals("1/3", indicator.getText().toString());
		((ViewPager) pictures.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
	}

	@Test
	public void scenicTabsSortByLevelScorePriceAndDistance() throws Exception {
		Activity content = section(R.id.experience_layout, R.id.scenic_layout);
		shown(content, R.id.actionbar_right_tabbtn).performClick();
		ViewPager pager = (ViewPager) shown(content, R.id.view_pager);
		// One array of values per tab, each chosen so that the tab's expected order becomes
		// ascending.
		double[][] values = new double[4][];
		for (int tab = 0; tab < 4; tab++) {
			pager.setCurrentItem(tab);
			AppHost.settle();
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
			List<Object> rows = rows((ListView) page.getView().findViewById(R.id.refresh_listview));
			values[tab] = new double[rows.size()];
			for (int i = 0; i < rows.size(); i++) {
				// Level (5A景区 .. A景区) and score descending, price and distance ascending.
				ScenicEntity spot = (ScenicEntity) rows.get(i);
				// A level such as 5A景区 gives 5, and one starting with A gives 1. Level and score
				// are negated so a descending order reads as ascending; levels 5, 4, 3 become −5,
				// −4, −3.
				double level = spot.getLevel().startsWith("A") ? 1 : spot.getLevel().charAt(0) - '0';
				// The array holds the value each tab sorts by, and index tab picks the one for the
				// current tab.
				values[tab][i] = new double[] {-level, -Double.parseDouble(spot.getColligationScore()),
						Double.parseDouble(spot.getMinPrice()), Double.parseDouble(spot.getDistance())}[tab];
			}
		}
		for (int tab = 0; tab < 4; tab++) {
			// Each tab's first page has ten spots, and each value may equal but never fall below
			// the one before it.
			assertEquals(10, values[tab].length);
			for (int i = 1; i < 10; i++) {
				assertTrue(values[tab][i - 1] <= values[tab][i]);
			}
		}
	}

	@Test
	public void hotelPagesKeepTheirRatesAndAFilterReloadsPageOne() throws Exception {
		Activity content = section(R.id.experience_layout, R.id.hotel_layout);
		shown(content, R.id.actionbar_right_tabbtn).performClick();
		AppHost.settle();
		ListView list = (ListView) shown(content, R.id.refresh_listview);
		// The footer click loads page two: 10 + 1 = 11 rows. Row 10 comes from page two and has
		// IsCountryRate "0", while row 0 keeps "1".
		footer(list).performClick();
		AppHost.settle();
		List<Object> rows = rows(list);
		assertEquals(11, rows.size());
		assertEquals("1", ((HotelEntity) rows.get(0)).getIsCountryRate());
		assertEquals("古田连锁酒店", ((HotelEntity) rows.get(10)).getHotelName());
		assertEquals("0", ((HotelEntity) rows.get(10)).getIsCountryRate());

		shown(content, R.id.actionbar_right_layout).performClick();
		// Submitting the unchanged filter reloads from page one, so the list drops back to that
		// page's ten rows.
		shown(content, R.id.hotel_slidemenu_submit).performClick();
		AppHost.settle();
		assertEquals(10, rows(list).size());
	}

	@Test
	public void orderTabsRetitleAndTheTicketRegionChooserIsTitledRegion() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.start_layout).performClick();
		Activity content = AppHost.follow(main);
		int[] buttons = {R.id.hotel_btn, R.id.ticket_btn, R.id.line_btn};
		// titles[i] is the tab-title array for buttons[i]; page 1 of each pager must set the
		// action bar title to entry 1 of that array.
		int[] titles = {R.array.hotel_classify, R.array.scenic_classify, R.array.line_classify};
		for (int i = 0; i < buttons.length; i++) {
			content.findViewById(buttons[i]).performClick();
			AppHost.settle();
			((ViewPager) shown(content, R.id.view_pager)).setCurrentItem(1);
			assertEquals(content.getResources().getStringArray(titles[i])[1],
					((TextView) shown(content, R.id.actionbar_title)).getText().toString());
			if (buttons[i] == R.id.ticket_btn) {
				// For the ticket list, the region entry starts its chooser with the title extra
				// set to the region string, and the right button is clicked again before the next
				// section is opened.
				shown(content, R.id.actionbar_right_layout).performClick();
				shown(content, R.id.scenic_slide_region).performClick();
				assertEquals(R.string.filt_region, next(content).getIntExtra("title", 0));
				shown(content, R.id.actionbar_right_layout).performClick();
			}
		}
	}

	/** From the launcher, the home tile's section, then the entry that shows the screen in it. */
	private static Activity section(int tile, int entry) throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(tile).performClick();
		Activity content = AppHost.follow(main);
		content.findViewById(entry).performClick();
		AppHost.settle();
		return content;
	}

	/** Opens a screen with the intent its caller builds, visible and loaded. */
	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The view root is told the app is visible before settling, so the screen's views count as
		// shown.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		AppHost.settle();
		return activity;
	}

	/** Answers the chooser the activity started last with the given result. */
	private static void choose(Activity activity, Intent result) {
		// Only the latest started-for-result intent is answered, so each choose must follow the
		// click that started its chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The view with this id that is on screen. */
	private static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	private static View shown(View view, int id) {
		// A match that is not shown is passed over and the search continues into its children, so
		// a hidden page's copy of the id is skipped. Returns null when no shown view has the id.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The items of a pull-to-refresh list, without its header and footer. */
	private static List<Object> rows(ListView list) {
		// Unwrapping the HeaderViewListAdapter leaves header and footer rows out of the count; a
		// list with neither would fail this cast.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	private static View footer(ListView list) {
		// The last position of the wrapping adapter is the footer view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static List<String> names(List<Object> rows) {
		List<String> names = new ArrayList<String>();
		for (Object row : rows) {
			// Any row that is neither a scenic spot nor a hotel is read as a tour line.
			names.add(row instanceof ScenicEntity ? ((ScenicEntity) row).getName()
					: row instanceof HotelEntity ? ((HotelEntity) row).getHotelName() : ((RouteEntity) row).getRouteName());
		}
		return names;
	}

	/** The heart is red when the screen shows a favourite. */
	private static boolean isFavourite(Activity detail) {
		ImageView heart = (ImageView) detail.findViewById(R.id.favorite);
		// The heart counts as a favourite when its drawable's fill colour equals this one ARGB
		// value.
		return ((GradientDrawable) heart.getDrawable()).getColor().getDefaultColor() == 0xFFE53935;
	}

	private static List<JSONObject> favouritesOf(String userId) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		// Reading holds the list's lock, like the writes in MyCollectListTest.
		synchronized (TravelServer.store("favourites")) {
			for (JSONObject favourite : TravelServer.store("favourites")) {
				if (favourite.getString("UserID").equals(userId)) {
					mine.add(favourite);
				}
			}
		}
		return mine;
	}
}
