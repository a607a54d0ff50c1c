/*
 * Runs DataLoader against a working handler and an unknown path and checks which
 * OnCompletedListener callback fires. Success must carry the loader's id and a JSON array body;
 * failure must carry the id only. The assertions follow AppHost.settle().
 */
package com.talnolin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lidroid.xutils.http.RequestParams;
import com.talnolin.Travel.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A loader hands its answer, or its failure, to the listener under its own id. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

	/**
	 * Slot 0 holds the last success and slot 1 the last failure, each as id + ":" + text; null
	 * means that callback has not fired.
	 */
	private final String[] outcome = new String[2];

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	private DataLoader loader(int id, String url) {
		DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication(), id, url);
		loader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {
			@Override
			public void onCompletedSucceed(int id, String result) {
				outcome[0] = id + ":" + result;
			}

			@Override
			public void onCompletedFailed(int id, String message) {
				outcome[1] = id + ":" + message;
			}
		});
		return loader;
	}

	@Test
	public void deliversTheAnswerOrTheFailure() throws Exception {
		DataLoader loader = loader(7, "http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("dataTypeParm", "TPGL");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ImgType\":\"ZYTP\",}");
		loader.setRequestParams(params);
		loader.startLoading();
		AppHost.settle();
		assertNotNull(outcome[0]);
		assertEquals(true, outcome[0].startsWith("7:[{"));
		assertNull(outcome[1]);

		// Only slot 0 is reset because slot 1 is still null from the first request, so both checks
		// below concern loader 8 alone.
		outcome[0] = null;
		loader(8, "http://www.travel-portal.example/no/such/handler.ashx").startLoading();
		AppHost.settle();
		assertNull(outcome[0]);
		assertEquals(true, outcome[1].startsWith("8:"));
	}
}
