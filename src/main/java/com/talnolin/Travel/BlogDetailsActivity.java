/*
 * Shows one travel blog post in the base class's WebView. It reads "type" and "id" from the
 * intent, requests the post, and on success sanitizes the post body. It then prefixes a heading
 * with title, author and time, rewrites image paths and widths, and loads the resulting HTML. A
 * failed request leaves the page empty.
 */
package com.talnolin.Travel;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.talnolin.android.BaseWebActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class BlogDetailsActivity extends BaseWebActivity implements DataLoader.OnCompletedListener {
    private static final int LOAD_NEWS_WEB_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setTitle("游记详情");
        mActionBar.setDisplayRightViewEnabled(false);

        // Both values come from getExtras(), so the intent must carry a bundle.
        String type = getIntent().getExtras().getString("type");
        String id = getIntent().getExtras().getString("id");

        loadData(type, id);
    }

    private void initWebPage(String content) {
        LogUtils.i("initWebPage---content = " + content);
        // A transparent background lets the layout behind the WebView show through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The page is loaded from the HTML string itself, with no base URL.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void loadData(String type, String id) {
        String requestUrl = "http://www.city-travel.example/sns/echoBlogPost.php";
        DataLoader dataLoader = new DataLoader(this, LOAD_NEWS_WEB_ID, requestUrl);
        dataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        // The type and the post id travel as the query parameters "t" and "kw".
        params.addQueryStringParameter("t", type);
        params.addQueryStringParameter("kw", id);

        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    @Override
    public void onCompletedSucceed(int id, String result) {

        // Any parsing failure, including a missing field, is swallowed and the page stays blank.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray blog_object_list = jsonObject.getJSONArray("result");
            // Only the first element of "result" is shown; an empty array leaves the page blank.
            if (blog_object_list.length() > 0) {
                JSONObject blog_object = blog_object_list.getJSONObject(0);
                // Jsoup.clean keeps only relaxed-whitelist tags and attributes and resolves
                // relative URLs against the given base URI.
                String content = Jsoup.clean(blog_object.getString("mp_content"), "http://www.city-travel.example/", Whitelist.relaxed());
                String title = blog_object.getString("title");
                String uname = blog_object.getString("uname");
                String post_time = blog_object.getString("post_time");

                // If post_time does not match this pattern, the ParseException is caught and the
                // raw string is shown unchanged.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = df.parse(post_time);
                    long time = date.getTime();
                    post_time = Utils.getTime(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Title, author and time are HTML-encoded because they are spliced into markup
                // unsanitized, unlike the cleaned body.
                content = "<body><font color=\"#555\"><h3 align=\"center\">" + TextUtils.htmlEncode(title) + "</h3>"
                        + "<table width=\"100%\" border=\"0\"><tr><th align=\"left\"><font color=\"#555\">"
                        + "作者: " + TextUtils.htmlEncode(uname) + "</font></th><th align=\"right\"><font color=\"#555\">"
                        + "时间 : " + TextUtils.htmlEncode(post_time) + "</font></th></tr></table>" + "<p></p>" + content;
                // Every "/big/" in the page becomes "/small/", then each image is given 95% width.
                Document doc = Jsoup.parse(content.replace("/big/", "/small/"));
                Elements image = doc.select("img");
                for (Element link : image) {
                    link.attr("width", "95%");
                }
                content = doc.toString();
                initWebPage(content);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCompletedFailed(int id, String str) {

    }
}
