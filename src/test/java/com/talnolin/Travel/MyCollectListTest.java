/*
 * Seeds favourites straight into the test server's "favourites" store, logs in as their owner and
 * drives the favourites screen. That screen's pager holds one list fragment per type, a delete
 * goes through a confirm dialog, and a row opens that item's detail screen. setUp clears the
 * current user before AppHost.prepare, so no login carries over from an earlier test.
 */
package com.talnolin.Travel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.MyCollectListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import travelserver.TravelServer;

/** My favourites: the list per type, deleting one, a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollectListTest {

	@Before
	public void setUp() throws Exception {
		GlobalParameter.mCurrentUser = null;
		AppHost.prepare();
	}

	@Test
	public void favouritesListedPerTypeDeletedAndOpened() throws Exception {
		List<JSONObject> favourites = TravelServer.store("favourites");
		// The store list is locked while it is filled, the same way PlacesTest locks it while
		// reading it.
		synchronized (favourites) {
			// Two of the three rows have CollectType "2" (JD codes) and one has "1" (a JQ code),
			// which is why the first page is expected to show exactly two.
			favourites.add(favourite("1306-1", "JD0201", "2", "201", "长江大酒店"));
			favourites.add(favourite("1306-2", "JD0202", "2", "202", "湖畔宾馆"));
			favourites.add(favourite("1306-3", "JQ0103", "1", "103", "蛇山古楼"));
		}
		AppHost.logIn(1306, "收藏者");
		Activity main = AppHost.launch();
		main.findViewById(R.id.mine_layout).performClick();
		main.findViewById(R.id.my_collect_layout).performClick();
		Activity collect = AppHost.follow(main);
		ViewPager pager = (ViewPager) collect.findViewById(R.id.view_pager);
		// instantiateItem on a page that already exists gives back the fragment the pager holds,
		// so the test can read that fragment's list fields directly.
		MyCollectListFragment hotels = (MyCollectListFragment) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals(2, hotels.mDataList.size());

		// Header views sit before the data rows, so child index getHeaderViewsCount() is the first
		// data row, here 长江大酒店.
		hotels.mListView.getChildAt(hotels.mListView.getHeaderViewsCount()).findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		AppHost.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the confirmed delete, only 湖畔宾馆 is left, and it moves up into the first data row.
		assertEquals(1, hotels.mDataList.size());
		assertEquals("湖畔宾馆", ((TextView) hotels.mListView.getChildAt(hotels.mListView.getHeaderViewsCount())
				.findViewById(R.id.title_tv)).getText().toString());

		OrderTest.click(collect.findViewById(R.id.tabs), "景区");
		AppHost.settle();
		assertEquals("景区", ((TextView) collect.findViewById(R.id.actionbar_title)).getText().toString());
		MyCollectListFragment scenic = (MyCollectListFragment) pager.getAdapter().instantiateItem(pager, 1);
		// performItemClick positions also count header rows, so this clicks the first scenic
		// favourite, whose ID 103 must travel as the "id" extra.
		scenic.mListView.performItemClick(null, scenic.mListView.getHeaderViewsCount(), 0);
		Intent detail = org.robolectric.Shadows.shadowOf(collect).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("id"));
	}

	@Test
	public void favouritesComeBackWhenTheScreenIsRecreated() throws Exception {
		List<JSONObject> favourites = TravelServer.store("favourites");
		synchronized (favourites) {
			// favourite() always writes UserID 1306, so this row overwrites it for the user logged
			// in below.
			favourites.add(favourite("1307-1", "JQ0103", "1", "103", "蛇山古楼").put("UserID", "1307"));
		}
		AppHost.logIn(1307, "收藏者");
		ActivityController<MyCollectListActivity> controller = Robolectric.buildActivity(MyCollectListActivity.class)
				.setup();
		AppHost.settle();
		// recreate tears the activity down and builds it again, so the lists below are the
		// restored fragments rather than the ones setup made.
		controller.recreate();
		AppHost.settle();
		// the restored tab lists (酒店 and 景区) keep their type: one scenic favourite between them
		Fragment restored = controller.get().getSupportFragmentManager().getFragments().get(0);
		int rows = 0;
		// Summing over every child list makes the check independent of which tab holds the single
		// scenic row.
		for (Fragment list : restored.getChildFragmentManager().getFragments()) {
			rows += ((MyCollectListFragment) list).mDataList.size();
		}
		assertEquals(1, rows);
	}

	private static JSONObject favourite(String likeId, String code, String type, String id, String name)
			throws Exception {
		// Only the type decides the image name; every other field is either an argument or fixed.
		return new JSONObject().put("LikeID", likeId).put("UserID", "1306").put("Code", code).put("CollectType", type)
				.put("ID", id).put("CnName", name).put("Address", "").put("LikeCount", "1")
				.put("ImgPath", "http://www.citymap.example/images/" + (type.equals("1") ? "scenic.png" : "hotel.png"));
	}
}
