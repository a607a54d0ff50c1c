/*
 * Shows one post fetched by id: onCreate takes the "id" extra and starts a DataLoader request, and
 * the loader calls back onCompletedSucceed with the response text. That method reads the first
 * entry of the "result" array, cleans its body HTML, puts an escaped header of title, author and
 * formatted time in front, narrows the images and loads the page into mWebView from
 * BaseWebActivity. A failed request is ignored, and so is a reply that doesn't parse.
 */
package com.talnolin.Travel;

import android.os.Bundle;

import com.talnolin.android.BaseWebActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class StrategyDetailActivity extends BaseWebActivity implements
		DataLoader.OnCompletedListener {

	/**
	 * 攻略信息
	 */
	private static final int LOAD_STRAGETY_DETAIL_ID = 1;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("攻略详情");
		// getExtras() is null when the intent carries no extras, so this activity must be started
		// with an "id" string extra.
		String id = getIntent().getExtras().getString("id");
		loadData(id);
	}

	private void loadData(String id) {
		DataLoader dataLoader = new DataLoader(this, LOAD_STRAGETY_DETAIL_ID,
				"http://www.city-travel.example/sns/echoWeibaPost.php");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// The list screen calls the same endpoint with "t" set to "true" and a keyword; here "t"
		// is "false" and "kw" carries the post id.
		params.addQueryStringParameter("t", "false");
		params.addQueryStringParameter("kw", id);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray blog_object_list = object.getJSONArray("result");
			// An empty array leaves the web view as it was; a missing key below throws
			// JSONException, caught at the end, with the same effect.
			if(blog_object_list.length()>0){
				JSONObject blog_object = blog_object_list.getJSONObject(0);
				String content = blog_object.getString("mp_content");
				String title = blog_object.getString("title");
				String uname = blog_object.getString("uname");
				String post_time = blog_object.getString("post_time");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// If the text doesn't match the pattern, post_time keeps the raw server string
					// and is shown as is.
					Date date = df.parse(post_time);
					long time = date.getTime();
					post_time = Utils.getTime(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Cleaning runs before the header is added, so only the server body goes through
				// the whitelist; the header's own values are escaped instead.
				content = Jsoup.clean(content, Whitelist.relaxed()
						.addTags("font").addAttributes("font", "color"));
				content = "<body><font color=\"#555\"><h3 align=\"center\">" + escapeHtml(title)
						+ "</h3><table width=\"100%\" border=\"0\"><tr><th align=\"left\"><font color=\"#555\">作者: " + escapeHtml(uname) + "</font></th><th align=\"right\"><font color=\"#555\">时间 : " + escapeHtml(post_time)
						+ "</font></th></tr></table><p></p>" + content;
				// Every "/big/" in the assembled page, header included, becomes "/small/" before
				// parsing.
				Document doc = Jsoup.parse(content.replace("/big/", "/small/"));
				Elements image = doc.select("img");
				for (Element element : image) {
					element.attr("width", "95%");
				}
				content = doc.toString();
				mWebView.loadDataWithBaseURL(null,content, "text/html", "utf-8",null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for null. "&" is replaced first so the entities added later are not escaped
	 * again, e.g. "a<b&c" gives "a&lt;b&amp;c".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletedFailed(int id, String error) {
		
	}
}
