/*
 * Shows one news item: the id from the launching intent drives a detail request, and the JSON
 * reply is mapped into a NewsEntity whose title, time, click count and HTML body fill the screen.
 * The body is rendered in a WebView with JavaScript enabled, after image widths are set so
 * pictures fit.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnolin.android.BaseWebActivity;
import com.talnolin.entity.NewsEntity;
import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InformationDetailsActivity extends BaseWebActivity implements DataLoader.OnCompletedListener {
	private static final int LOAD_INFORMATION_DETAIL_ID = 1;
	private TextView mInformationTitle;
	private TextView mInformationTime;
	private TextView mInformationWatchNumber;
	private WebView mInformationSummary;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_information_details);
		mInformationTitle = (TextView) findViewById(R.id.information_title);
		mInformationTime = (TextView) findViewById(R.id.information_time);
		mInformationWatchNumber = (TextView) findViewById(R.id.information_watch_number);
		mInformationSummary = (WebView) findViewById(R.id.information_summary);
		mInformationSummary.getSettings().setJavaScriptEnabled(true);

		// The caller must supply an int extra named id.
		int id = getIntent().getExtras().getInt("id");
		loadData(id);
	}

	private void loadData(int informationId) {
		DataLoader dataLoader = new DataLoader(InformationDetailsActivity.this, LOAD_INFORMATION_DETAIL_ID,
				"http://www.city-tour.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.addQueryStringParameter("callback", "GetInfo");
		mRequestParams.addQueryStringParameter("dataTypeParm", "LYDT");
		mRequestParams.addQueryStringParameter("dataCategoryParm", "Detail");
		mRequestParams.addQueryStringParameter("conditionParm", "{\"ID\":" + informationId + "}");
		dataLoader.setRequestParams(mRequestParams);
		dataLoader.startLoading();
	}

	private void setInformationInfo(NewsEntity information) {
		mInformationTitle.setText(information.getTitle());
		mInformationTime.setText(information.getTime());
		mInformationWatchNumber.setText(String.valueOf(information.getClickCount()));
		setInformationSummary(information);
	}

	private void setInformationSummary(NewsEntity information) {
		// The prefix gives the body a grey font and a leading empty paragraph before the server's
		// HTML.
		String content = "<body><font color=\"#555\"><p></p>" + information.getDesc();

		Document doc = Jsoup.parse(content);
		Elements image = doc.select("img");
		// Every img gets a width of 95%, so wide pictures scale to the view instead of overflowing
		// it.
		for (Element element : image) {
			element.attr("width", "95%");
		}

		// Jsoup serializes a full document, adding html and head elements around the fragment.
		content = doc.toString();
		mInformationSummary.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		NewsEntity news = new NewsEntity();
		// Any parse error is swallowed: fields set before it keep their values, later ones stay at
		// their defaults, and the screen is filled anyway.
		try {
			JSONObject resultJson = new JSONObject(result);
			news.setTitle(resultJson.getString("Head"));
			news.setTime(resultJson.getString("CreateDate"));
			// ClickCount is read as text and must parse as an int, or the remaining fields are
			// skipped.
			news.setClickCount(Integer.parseInt(resultJson.getString("ClickCount")));
			news.setDesc(resultJson.getString("Content"));
		} catch (Exception e) {
		}
		setInformationInfo(news);
	}

	@Override
	public void onCompletedFailed(int id, String reason) {
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

}
