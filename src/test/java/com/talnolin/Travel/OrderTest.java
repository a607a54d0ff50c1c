/*
 * Drives the booking flows end to end against the test server. A helper opens a detail screen for
 * a logged-in user and follows its 预订 button into the order screen. Commit creates the order, and
 * the tests then read its detail screen back as text or look it up in the server's "orders" store.
 * The field main is written by launchAs and read by open and by the order-list test, so launchAs
 * has to run before open is used.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.MyOrderListFragment;
import com.talnolin.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import travelserver.TravelServer;

/** Booking a hotel room, a tour line and a scenic ticket, an order's detail and its payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {

	/**
	 * The launcher activity of the current test; open starts every new screen from it.
	 */
	private Activity main;

	/**
	 * Clearing the current user first means each test starts logged out until it calls logIn.
	 */
	@Before
	public void setUp() throws Exception {
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void hotelRoomBookedForChosenNightsAndRooms() throws Exception {
		Activity order = hotelOrder(1301, Utils.afterNDay(0), Utils.afterNDay(1));
		assertTrue(texts(order).contains("1天"));

		order.findViewById(R.id.change_days_layout).performClick();
		Activity date = AppHost.follow(order);
		// Moving to the next month keeps the tapped days in the future whatever day the test runs.
		date.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		View calendar = date.findViewById(R.id.popupwindow_calendar);
		tap(calendar, 2, 4); // a Thursday
		tap(calendar, 2, 6); // the Saturday after it: two nights
		date.findViewById(R.id.actionbar_right_layout).performClick();
		// The order screen started the date screen for a result, so the date screen's result code
		// and intent are handed back to it by hand.
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
				shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		AppHost.settle();
		ViewGroup updown = (ViewGroup) ((ViewGroup) order.findViewById(R.id.up_down_view_layout)).getChildAt(0);
		// The counter's third child raises the rooms from one to two: 388 × 2 nights × 2 rooms =
		// 1552.00, and 776.00 is one room's two nights.
		updown.getChildAt(2).performClick();

		List<String> texts = texts(order);
		assertTrue(texts.contains("2天"));
		assertTrue(texts.containsAll(java.util.Arrays.asList("标准间", "￥388", "￥1552.00")));
		((EditText) order.findViewById(R.id.user_name_edit)).setText("");
		order.findViewById(R.id.commit_btn).performClick();
		assertEquals("联系人不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.user_name_edit)).setText("李四");
		order.findViewById(R.id.commit_btn).performClick();
		AppHost.settle();

		texts = texts(AppHost.follow(order));
		assertTrue(texts.containsAll(java.util.Arrays.asList("未支付", "长江大酒店标准间", "入住时间", "￥1552.00", "2",
				"￥776.00", "李四")));
	}

	@Test
	public void aStayWithoutDayPricesKeepsNoPricesOfTheEarlierStay() throws Exception {
		Activity order = hotelOrder(1306, Utils.afterNDay(0), Utils.afterNDay(1));
		assertTrue(texts(order).containsAll(java.util.Arrays.asList("￥388", "￥388.00")));
		order.findViewById(R.id.change_days_layout).performClick();
		Activity date = AppHost.follow(order);
		date.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		View calendar = date.findViewById(R.id.popupwindow_calendar);
		tap(calendar, 2, 4);
		tap(calendar, 2, 4); // the same day as start and end: no night, so no day prices
		date.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.answer(order, date);

		// With zero nights the room price list has no rows and the total is 0.00; after commit the
		// test only rules out the failure toast.
		assertEquals(0, ((ViewGroup) order.findViewById(R.id.room_price_list)).getChildCount());
		assertTrue(texts(order).contains("￥0.00"));
		order.findViewById(R.id.commit_btn).performClick();
		AppHost.settle();
		assertFalse("提交订单失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLoggedOutUsersLineOrderAsksForTheLogin() throws Exception {
		// There is no logIn call here, so the commit on the order screen must send the user to the
		// login screen.
		main = AppHost.launch();
		Activity detail = open(new Intent(main, LineDetailActivity.class).putExtra("id", "801").putExtra("code", "XL0801"));
		detail.findViewById(R.id.commit_btn).performClick();
		Activity order = AppHost.follow(detail);
		((EditText) order.findViewById(R.id.user_name_edit)).setText("李四");
		((EditText) order.findViewById(R.id.user_mobile_edit)).setText("13800000000");
		order.findViewById(R.id.commit_btn).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lineBookedForItsPeopleAtFullPrice() throws Exception {
		Activity order = lineOrder(1302);
		order.findViewById(R.id.commit_btn).performClick();
		AppHost.settle();

		Activity detail = AppHost.follow(order);
		assertTrue(texts(detail).containsAll(java.util.Arrays.asList("未支付", "武汉一日游：江滩与古楼", "班期时间",
				Utils.afterNDay(4), "￥396.00", "2")));
		String orderNo = ((TextView) detail.findViewById(R.id.order_no_tv)).getText().toString();
		// The order number shown on screen is looked up in the server store to prove the order was
		// saved under the logged-in user.
		assertEquals("1302", stored(orderNo).getString("UserID"));
	}

	@Test
	public void lineDepositIsTheDepositsPerPerson() throws Exception {
		Activity order = lineOrder(1312);
		((TextView) order.findViewById(R.id.part_price_check)).performClick();
		assertTrue(texts(order).contains("￥56.00"));
		order.findViewById(R.id.commit_btn).performClick();
		AppHost.settle();

		assertTrue(texts(AppHost.follow(order)).contains("￥56.00"));
	}

	@Test
	public void scenicTicketBookedFromItsOrderNotes() throws Exception {
		main = launchAs(1303);
		Activity detail = open(new Intent(main, ScenicDetailActivity.class).putExtra("id", "103"));
		((ViewGroup) detail.findViewById(R.id.ticket_list)).getChildAt(0).performClick(); // 成人票 MP10301
		Activity notes = AppHost.follow(detail);
		notes.findViewById(R.id.order_btn).performClick();
		Activity order = AppHost.follow(notes);
		// One adult ticket shows 70 as both price and total; after the counter's plus the order is
		// 2 × 70 = 140.00.
		assertTrue(texts(order).containsAll(java.util.Arrays.asList("成人票", "￥70.0", "￥70.00")));
		((ViewGroup) ((ViewGroup) order.findViewById(R.id.up_down_view_layout)).getChildAt(0)).getChildAt(2)
				.performClick();
		order.findViewById(R.id.commit_btn).performClick();
		AppHost.settle();

		assertTrue(texts(AppHost.follow(order)).containsAll(java.util.Arrays.asList("未支付", "蛇山古楼成人票",
				"门票时间", "￥140.00", "￥70.00")));
	}

	@Test
	public void payingAnUnpaidOrderFailsAndItStaysUnpaid() throws Exception {
		Activity detail = bookedHotel(1305, Utils.afterNDay(1), Utils.afterNDay(2));
		// On an unpaid order's detail, the action bar's right button starts the payment.
		detail.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.settle();

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(detail).contains("未支付"));
		String orderNo = ((TextView) detail.findViewById(R.id.order_no_tv)).getText().toString();
		// The stored order still has status "2" after the failed payment.
		assertEquals("2", stored(orderNo).getString("OrderStatus"));
	}

	@Test
	public void aPaidAnswerSaysPaid() throws Exception {
		Activity detail = bookedHotel(1315, Utils.afterNDay(1), Utils.afterNDay(2));
		// The static field answer decides the reply the payment gets, as the different toast
		// shows. It is set to a reply with resultStatus 9000 here and put back in finally, so
		// later tests get the usual failing reply.
		Field answer = PayTask.class.getDeclaredField("answer");
		answer.setAccessible(true);
		Object unpaid = answer.get(null);
		answer.set(null, "resultStatus={9000};memo={};result={}");
		try {
			detail.findViewById(R.id.actionbar_right_layout).performClick();
			AppHost.settle();
		} finally {
			answer.set(null, unpaid);
		}

		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(detail).contains("已完成"));
		// Once the order is paid, the pay button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.actionbar_right_layout).getVisibility());
	}

	@Test
	public void anOrderWhoseDayIsPastCannotBePaid() throws Exception {
		// The stay started two days ago and ended yesterday, so the order shows as unpaid but
		// cannot be paid.
		Activity detail = bookedHotel(1325, Utils.afterNDay(-2), Utils.afterNDay(-1));
		assertTrue(texts(detail).contains("未支付"));
		detail.findViewById(R.id.actionbar_right_layout).performClick();
		AppHost.settle();

		assertEquals("订单无法支付!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersListTheUsersOrdersByTypeAndARowOpensItsDetail() throws Exception {
		// Two orders by different users: the last login, 1304, is the user whose list is shown, so
		// the 1399 order must not appear.
		bookedHotel(1399, Utils.afterNDay(6), Utils.afterNDay(7));
		bookedHotel(1304, Utils.afterNDay(3), Utils.afterNDay(5));
		// main is still the launcher from the second bookedHotel call.
		main.findViewById(R.id.mine_layout).performClick();
		main.findViewById(R.id.my_order_layout).performClick();
		Activity orders = AppHost.follow(main);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.view_pager);
		click(orders.findViewById(R.id.tabs), "酒店");
		AppHost.settle();

		assertEquals("酒店", ((TextView) orders.findViewById(R.id.actionbar_title)).getText().toString());
		// Page 0 holds the other order type and is empty; page 1 holds hotels and lists only the
		// one 1304 order.
		assertEquals(0, ((MyOrderListFragment) pager.getAdapter().instantiateItem(pager, 0)).mDataList.size());
		MyOrderListFragment hotels = (MyOrderListFragment) pager.getAdapter().instantiateItem(pager, 1);
		assertEquals(1, hotels.mDataList.size());
		// A hotel row shows 入住时间： followed by the stay's start date.
		assertTrue(texts(orders).contains("入住时间：" + Utils.afterNDay(3)));
		hotels.mListView.performItemClick(null, hotels.mListView.getHeaderViewsCount(), 0);
		assertTrue(texts(AppHost.follow(orders)).containsAll(java.util.Arrays.asList("长江大酒店标准间",
				Utils.afterNDay(3) + " 至 " + Utils.afterNDay(5), "未支付")));

		// after a rotation the restored tab lists (景区 and 酒店) keep their type: the one hotel order between them
		ActivityController<MyOrderListActivity> controller = Robolectric.buildActivity(MyOrderListActivity.class).setup();
		AppHost.settle();
		controller.recreate();
		AppHost.settle();
		int rows = 0;
		for (Fragment list : controller.get().getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments()) {
			rows += ((MyOrderListFragment) list).mDataList.size();
		}
		assertEquals(1, rows);
	}

	/** A logged-in user's 预订 of the first room (FX0101 标准间) on 长江大酒店's detail screen for the stay. */
	private Activity hotelOrder(int userId, String start, String end) throws Exception {
		main = launchAs(userId);
		Activity detail = open(new Intent(main, HotelDetailActivity.class).putExtra("hotel_id", "201")
				.putExtra("start_time", start).putExtra("end_time", end));
		((ViewGroup) detail.findViewById(R.id.room_list)).getChildAt(0).findViewById(R.id.order_btn).performClick();
		return AppHost.follow(detail);
	}

	/** The detail of a hotel order just made: one room for the stay. */
	private Activity bookedHotel(int userId, String start, String end) throws Exception {
		Activity order = hotelOrder(userId, start, end);
		order.findViewById(R.id.commit_btn).performClick();
		AppHost.settle();
		return AppHost.follow(order);
	}

	/** Line XL0801's detail → order notes → 预订 for a logged-in user: its order screen for 2 people. */
	private Activity lineOrder(int userId) throws Exception {
		main = launchAs(userId);
		Activity detail = open(new Intent(main, LineDetailActivity.class).putExtra("id", "801").putExtra("code", "XL0801"));
		detail.findViewById(R.id.order_should_know_tv).performClick();
		Activity notes = AppHost.follow(detail);
		notes.findViewById(R.id.order_btn).performClick();
		Activity order = AppHost.follow(notes);
		((ViewGroup) ((ViewGroup) order.findViewById(R.id.up_down_view_layout)).getChildAt(0)).getChildAt(2)
				.performClick();
		return order;
	}

	private Activity launchAs(int userId) throws Exception {
		AppHost.logIn(userId, "用户" + userId);
		return AppHost.launch();
	}

	private Activity open(Intent intent) throws Exception {
		// The screen is started from main, so AppHost.follow(main) is what returns it.
		main.startActivity(intent);
		return AppHost.follow(main);
	}

	/** A click on the view under root that shows the text. */
	static void click(View root, String text) {
		// A match is clicked, but the walk still goes on into its children and on to its siblings,
		// so every view showing the text gets clicked, not only the first.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
		}
		// The loop condition checks the type before each cast, so a view that is not a group ends
		// the recursion.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			click(((ViewGroup) root).getChildAt(i), text);
		}
	}

	/** A tap on the calendar's day in the given week row and weekday column (0 Sunday). */
	private static void tap(View calendar, int row, int col) {
		// Cells are square, one seventh of the width, and the day rows are six rows ending at the
		// bottom edge. x is the centre of column col and y the centre of row row: for a 700-wide
		// calendar the cell is 100, col 4 gives x 450, and row 2 gives y = height − 350.
		float cell = calendar.getWidth() / 7f;
		float x = cell * (col + 0.5f), y = calendar.getHeight() - cell * (6 - row - 0.5f);
		// Down and up at the same point and time make a tap, not a drag.
		long now = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static JSONObject stored(String orderNo) {
		// A linear search over the server's orders by OrderNo; returns null when no order has that
		// number.
		for (JSONObject order : TravelServer.store("orders")) {
			if (order.optString("OrderNo").equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	private static List<String> texts(Activity activity) {
		// Only the activity's own window is read, so texts in a dialog's separate window are not
		// included.
		return AppHost.texts(activity.getWindow().getDecorView());
	}
}
