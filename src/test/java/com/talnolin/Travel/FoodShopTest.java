/*
 * Drives the app's experience section through Robolectric: each test enters from the home screen's
 * tile, picks a child of the slide menu, reads the tabbed lists, then opens detail, food, guide
 * and web screens and checks their visible texts and started intents. The shared pattern is a
 * click, then AppHost.settle so background replies land on the main looper, then AppHost.follow to
 * build the activity that the click started. Filters go through a choice screen whose result is
 * relayed back by hand with receiveResult. View lookups by id go through shown, which skips
 * anything not on screen, because findViewById returns the first match in the tree whether it is
 * shown or not.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.RefreshListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Restaurants and foods, fun, local products, shopping, guides and travel notes, from the experience section. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodShopTest {

	@Before
	public void setUp() throws Exception {
		// The globals are static, so they are cleared before each test; otherwise a location or
		// login left by an earlier test would carry into this one.
		GlobalParameter.mCurrentLocation = null;
		GlobalParameter.mCurrentUser = null;
		// prepare starts the server only on its first call and sets the travel.location property
		// again on every call.
		AppHost.prepare();
	}

	@Test
	public void restaurantsOpenTheirDetailAndFoods() throws Exception {
		// section(0) lands on the food child, and tab 0 is the list this test names byScore; row
		// reads a row's visible texts in view-tree order: name, district, distance.
		Activity content = section(0);
		RefreshListFragment byScore = tab(content, 0);
		assertEquals(Arrays.asList("热干面老店", "江汉区", "5.1公里"), row(byScore, 0));

		// open adds the ListView's header count, so position 0 is the first data row rather than a
		// header.
		Activity restaurant = open(content, byScore.mListView, 0);
		List<String> texts = AppHost.texts(restaurant.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("电话：027-82003001", "地址：户部巷12号", "菜系：鄂菜", "类型：小吃快餐",
				"营业时间：06:00-14:00", "服务设施：早餐、外卖", "热干面", "糊汤粉")));
		// On a detail screen the right action-bar button starts the guide list with the shown name
		// as its keyword; follow builds that screen so its loaded rows can be read.
		restaurant.findViewById(R.id.actionbar_right_layout).performClick();
		Activity guides = AppHost.follow(restaurant);
		assertEquals("热干面老店", guides.getIntent().getStringExtra("keyword"));
		assertTrue(AppHost.texts(guides.getWindow().getDecorView()).contains("热干面老店怎么吃"));

		// open adds a header offset only when the view is a ListView; for food_grid the position
		// is used unchanged.
		Activity food = open(restaurant, (AdapterView<?>) restaurant.findViewById(R.id.food_grid), 0);
		texts = AppHost.texts(food.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("热干面", "原料：碱面、芝麻酱、萝卜丁、葱花", "所属餐厅：热干面老店", "糊汤粉")));
		assertGuidesFor(food, "热干面");
		// Item 0 of a food screen's grid opens another food, whose texts must name it and list the
		// first food again.
		Activity other = open(food, (AdapterView<?>) food.findViewById(R.id.food_grid), 0);
		assertTrue(AppHost.texts(other.getWindow().getDecorView()).containsAll(Arrays.asList("糊汤粉", "口味：鲜辣", "热干面")));
	}

	@Test
	public void restaurantListsSortPageAndFilterFromPageOne() throws Exception {
		Activity content = section(0);
		assertEquals("汉阳面馆", row(tab(content, 1), 0).get(0)); // cheapest first
		assertEquals(Arrays.asList("排骨藕汤馆", "江岸区", "330米"), row(tab(content, 2), 0)); // nearest first

		RefreshListFragment byScore = tab(content, 0);
		// The first page holds ten rows; the footer tap adds a second page, so the count goes from
		// 10 to 11.
		assertEquals(10, byScore.mAdapter.getCount());
		loadMore(byScore);
		assertEquals(11, byScore.mAdapter.getCount());

		// shown is needed because the filter button's id may also exist in views that are not on
		// screen.
		shown(content, R.id.actionbar_right_layout).performClick();
		choose(content, R.id.restaurant_slide_region, 5); // 武昌区
		choose(content, R.id.restaurant_slide_type, 1); // 湖北菜
		// The reference byScore was fetched before filtering, so the count falling from 11 to 1
		// shows that the same fragment's list was replaced from page one, not appended to.
		content.findViewById(R.id.restaurant_slidemenu_submit).performClick();
		AppHost.settle();
		assertEquals(1, byScore.mAdapter.getCount());
		assertEquals("武昌鱼餐厅", row(byScore, 0).get(0));
	}

	@Test
	public void funFiltersByTypeAndOpensItsDetail() throws Exception {
		Activity content = section(5);
		RefreshListFragment byScore = tab(content, 0);
		assertEquals("汉秀剧场", row(byScore, 0).get(0));

		shown(content, R.id.actionbar_right_layout).performClick();
		choose(content, R.id.fun_slide_type, 3); // 电影院
		content.findViewById(R.id.fun_slidemenu_submit).performClick();
		AppHost.settle();
		// Three rows stay after the type filter; tab 1 then lists the same three, so row index 2
		// is the last of them.
		assertEquals(3, byScore.mAdapter.getCount());
		assertEquals("汉秀剧场", row(tab(content, 1), 2).get(0)); // dearest of the three last

		Activity fun = open(content, byScore.mListView, 0);
		assertTrue(AppHost.texts(fun.getWindow().getDecorView()).containsAll(Arrays.asList("汉秀剧场",
				"电话：027-82005003", "地址：楚河汉街12号", "水秀剧场，舞台可升降入水，每晚两场演出。")));
		assertGuidesFor(fun, "汉秀剧场");
	}

	@Test
	public void productsByTypeLoadMoreAndOpenTheirDetails() throws Exception {
		Activity content = section(6);
		assertEquals(Arrays.asList("袋装热干面", "常温保存六个月"), row(tab(content, 1), 0));
		RefreshListFragment goods = tab(content, 0);
		// As with restaurants, the first page holds ten rows and one more arrives after the footer
		// tap.
		assertEquals(10, goods.mAdapter.getCount());
		loadMore(goods);
		assertEquals(11, goods.mAdapter.getCount());

		Activity product = open(content, goods.mListView, 0);
		assertTrue(AppHost.texts(product.getWindow().getDecorView()).containsAll(Arrays.asList("黄鹤楼书签",
				"品牌：楚韵", "生产厂家：武汉楚韵文创公司", "价格区间：20-40元", "购买须知：黄鹤楼景区商店有售")));
		assertGuidesFor(product, "黄鹤楼书签");

		// a must-do product, as the must-do list opens it
		content.startActivity(new Intent(content, LocalProductDetailActivity.class).putExtra("id", "802")
				.putExtra("code", "TC0802"));
		Activity local = AppHost.follow(content);
		assertTrue(AppHost.texts(local.getWindow().getDecorView()).containsAll(Arrays.asList("卤鸭脖",
				"以多种香料卤制的鸭脖，麻辣鲜香，是武汉的招牌零食。")));
		assertGuidesFor(local, "卤鸭脖");
	}

	@Test
	public void shoppingStreetsShowTheirShopsAndMalls() throws Exception {
		Activity content = section(4);
		assertEquals("江汉路步行街", row(tab(content, 1), 0).get(0)); // most liked
		shown(content, R.id.actionbar_right_layout).performClick();
		choose(content, R.id.shopping_slide_type, 1); // 商圈
		content.findViewById(R.id.shopping_slidemenu_submit).performClick();
		AppHost.settle();
		RefreshListFragment recommended = tab(content, 0);
		assertEquals(Arrays.asList("江汉路步行街", "地址：江汉路", "512人喜欢", "2.3公里"), row(recommended, 0));
		assertEquals(2, recommended.mAdapter.getCount());

		Activity street = open(content, recommended.mListView, 0);
		assertTrue(AppHost.texts(street.getWindow().getDecorView()).containsAll(Arrays.asList("江汉路步行街",
				"地址：江汉路", "所在区域：江汉区", "营业时间：10:00-22:00", "老字号汉绣坊", "精武鸭脖总店", "武汉国际广场")));
		assertGuidesFor(street, "江汉路步行街");
		// mall_list is a ViewGroup whose first child is a mall row; clicking it starts the mall
		// screen.
		View malls = street.findViewById(R.id.mall_list);
		((ViewGroup) malls).getChildAt(0).performClick();
		Activity mall = AppHost.follow(street);
		List<String> texts = AppHost.texts(mall.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("武汉国际广场", "地址：解放大道690号", "所在区域：江汉区")));
		// The street's shop must not appear on the mall screen, so the mall does not show the
		// street's shop list.
		assertFalse(texts.contains("老字号汉绣坊"));
	}

	@Test
	public void theGuideButtonWaitsForADetailThatFailedToLoad() throws Exception {
		// Each row gives a detail activity class and the id and code extras it reads from its
		// intent.
		Object[][] details = {{RestaurantDetailActivity.class, "301", "CT0301"}, {FunDetailActivity.class, "501", "YL0501"},
				{ProductDetailActivity.class, "601", "TC0601"}, {ShoppingDetailActivity.class, "401", "GW0401"},
				{FoodDetailActivity.class, "802", "TC0802"}, {LocalProductDetailActivity.class, "802", "TC0802"}};
		// Binding port 0 on loopback gets a free port from the system; closing the socket right
		// away leaves a port with no listener, so any HTTP sent through it as a proxy fails to
		// connect.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		gone.close();
		// The previous port is saved so the finally block can restore it; otherwise every later
		// test would keep the unreachable proxy.
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort())); // the network is down
		try {
			for (Object[] detail : details) {
				@SuppressWarnings("unchecked")
				Activity failed = Robolectric.buildActivity((Class<? extends Activity>) detail[0],
						new Intent().putExtra("id", (String) detail[1]).putExtra("code", (String) detail[2])).setup().get();
				// settle lets the failed request come back, so the button is clicked after the
				// screen has given up loading.
				AppHost.settle();
				failed.findViewById(R.id.actionbar_right_layout).performClick();
				// No started activity means that the guide button does nothing while the detail
				// has no loaded name.
				assertNull(shadowOf(failed).getNextStartedActivity());
			}
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void guidesByCategoryAndByNameShowCleanedPages() throws Exception {
		Activity content = section(7);
		RefreshListFragment food = tab(content, 0);
		// The guides' tab 0 holds two rows, with the newest first.
		assertEquals(2, food.mAdapter.getCount());
		assertEquals("热干面老店怎么吃", row(food, 0).get(0)); // newest first

		// page reads the HTML handed to the WebView, so these checks cover what the screen builds
		// from the guide: author line, keyword wrapped in a red font tag, image tag at 95% width,
		// and no script.
		String page = page(open(content, food.mListView, 0));
		assertTrue(page.contains("作者: 江城食客"));
		assertTrue(page.contains("<font color=\"red\">热干面</font>"));
		assertTrue(page.contains("<img src=\"http://www.city-travel.example/images/small/food.png\" width=\"95%\">"));
		assertFalse(page.contains("script"));

		// by name, as a detail screen's guide button opens them
		content.startActivity(new Intent(content, StrategyListActivity.class).putExtra("keyword", "鸭脖"));
		Activity byName = AppHost.follow(content);
		page = page(open(byName, (AdapterView<?>) byName.findViewById(R.id.stragety_listview), 0));
		assertTrue(page.contains("<h3 align=\"center\">带什么特产回家</h3>"));
	}

	@Test
	public void travelNotesHotNewAndLikedShowCleanedPages() throws Exception {
		Activity content = section(-1);
		assertEquals("三天吃遍武汉", row(tab(content, 0), 0).get(0)); // most read
		assertEquals("黄鹤楼看日落", row(tab(content, 1), 0).get(0)); // newest
		RefreshListFragment liked = tab(content, 2);
		// A liked row shows its name and then two numbers, in view-tree order.
		assertEquals(Arrays.asList("东湖骑行一日", "21", "960"), row(liked, 0));

		String page = page(open(content, liked.mListView, 0));
		assertTrue(page.contains("<h3 align=\"center\">东湖骑行一日</h3>"));
		assertTrue(page.contains("<p>沿东湖绿道骑行一圈，樱花园和磨山最美。</p>"));
		assertTrue(page.contains("<img src=\"http://www.city-travel.example/images/small/scenic.png\" width=\"95%\">"));
	}

	@Test
	public void emptyListsShowAsEmpty() throws Exception {
		Activity content = section(5);
		shown(content, R.id.actionbar_right_layout).performClick();
		// Filtering fun by the region at position 12 leaves no rows, so the list shows its empty
		// text.
		choose(content, R.id.fun_slide_region, 12); // 黄陂区
		content.findViewById(R.id.fun_slidemenu_submit).performClick();
		AppHost.settle();
		assertTrue(AppHost.texts(tab(content, 0).getView()).contains("暂无数据"));

		content.startActivity(new Intent(content, StrategyListActivity.class).putExtra("keyword", "木兰山"));
		assertTrue(AppHost.texts(AppHost.follow(content).getWindow().getDecorView()).contains("暂无数据"));

		// menu switches the same content screen to the travel notes without relaunching the app.
		menu(content, 3, 1);
		RefreshListFragment notes = tab(content, 0);
		// onRefresh and then a reply with an empty result array are fed straight to the fragment,
		// so the empty state comes from parsing that reply rather than from a network call.
		notes.onRefresh();
		notes.onCompletedSucceed(1, "{\"result\":[]}");
		assertTrue(AppHost.texts(notes.getView()).contains("暂无数据"));
	}

	/**
	 * The experience section from the home screen's tile, then the child of its slide menu (0 food, 4 shopping, 5
	 * fun, 6 local products, 7 guides; -1 the travel notes of the last group), on its full list tab.
	 */
	private static Activity section(int child) throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.experience_layout).performClick();
		Activity content = AppHost.follow(main);
		// A negative child maps to group 3, child 1; any other value is a child of group 1. For
		// example section(-1) calls menu(content, 3, 1) and section(5) calls menu(content, 1, 5).
		menu(content, child < 0 ? 3 : 1, child < 0 ? 1 : child);
		// Only children 0 to 6 click the right tab button to show the tabbed lists; the guides (7)
		// and the travel notes (-1) skip it.
		if (child >= 0 && child < 7) {
			shown(content, R.id.actionbar_right_tabbtn).performClick();
			AppHost.settle();
		}
		return content;
	}

	private static void menu(Activity content, int group, int child) throws Exception {
		// The left action-bar button opens the slide menu that holds the list.
		shown(content, R.id.actionbar_left_layout).performClick();
		ExpandableListView menu = (ExpandableListView) content.findViewById(R.id.slide_menu_list);
		// The group is expanded first, because performItemClick takes a flat position and a child
		// only has one while its group is open.
		menu.expandGroup(group);
		// The packed group and child position is turned into that flat row index; for example
		// group 1, child 5 becomes the row after group 1's header and its five earlier children.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		AppHost.settle();
	}

	/** The list of the tab at index, selected. */
	private static RefreshListFragment tab(Activity content, int index) throws Exception {
		ViewPager pager = (ViewPager) shown(content, R.id.view_pager);
		// settle after selecting the page lets the fragment's first load arrive before its adapter
		// is read.
		pager.setCurrentItem(index);
		AppHost.settle();
		// The cast expects every page of this pager to be a RefreshListFragment.
		return (RefreshListFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** The texts of the row at position of the list. */
	private static List<String> row(RefreshListFragment list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the texts come from that
		// row as the adapter builds it.
		return AppHost.texts(list.mAdapter.getView(position, null, list.mListView));
	}

	/** Taps the list's footer, as at its end. */
	private static void loadMore(RefreshListFragment list) throws Exception {
		// The ListView's own adapter counts header and footer views, so its last position is the
		// footer that loads the next page.
		list.mListView.getAdapter().getView(list.mListView.getCount() - 1, null, list.mListView).performClick();
		AppHost.settle();
	}

	/** Picks the item at position of the filter item's choice screen, which answers the fragment that asked. */
	private static void choose(Activity content, int item, int position) throws Exception {
		content.findViewById(item).performClick();
		// The request is peeked before follow, because follow takes it off the queue and
		// receiveResult needs the original intent to match the result to its request code.
		Intent asked = shadowOf(content).peekNextStartedActivityForResult().intent;
		Activity choice = AppHost.follow(content);
		((ListView) choice.findViewById(R.id.list_view)).performItemClick(null, position, 0);
		// The choice screen's result code and intent are read after the item click and relayed to
		// content by hand.
		shadowOf(content).receiveResult(asked, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
	}

	/** The guide button of a detail screen opens the guides for its name. */
	private static void assertGuidesFor(Activity detail, String name) {
		detail.findViewById(R.id.actionbar_right_layout).performClick();
		// The started intent is only inspected; no guide screen is built.
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(StrategyListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(name, started.getStringExtra("keyword"));
	}

	/** The page a web screen shows. */
	private static String page(Activity web) {
		// The WebView shadow records the last loadDataWithBaseURL call, and data is the HTML
		// string that was passed.
		return shadowOf((WebView) web.findViewById(R.id.baseweb_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** The first view on screen with the id. */
	private static View shown(Activity activity, int id) {
		List<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), id, found);
		// get(0) throws when no shown view has the id, so a missing view fails the test at once.
		return found.get(0);
	}

	private static void collect(View view, int id, List<View> out) {
		// isShown also checks every ancestor's visibility, and a matching view is not searched
		// below, so hidden branches and nested matches are both skipped.
		if (view.isShown() && view.getId() == id) {
			out.add(view);
		} else if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, out);
			}
		}
	}

	/** Taps the row at position of the list and opens the screen it starts. */
	private static Activity open(Activity from, AdapterView<?> list, int position) throws Exception {
		// Header rows come first in a ListView, so they are added to the position; for two
		// headers, position 0 becomes 2.
		int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(null, at, 0);
		return AppHost.follow(from);
	}
}
