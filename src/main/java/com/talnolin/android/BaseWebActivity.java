package com.talnolin.android;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;

/**
 * A screen that shows a web page under the action bar. Subclasses set the title and either fill
 * mWebView themselves or pass the page address as the intent extra "WebUrl".
 */
public class BaseWebActivity extends BaseActivity
{
	protected ActionBar mActionBar;
	protected WebView mWebView;

	/**
	 * Called from BaseActivity.onCreate, so mActionBar and mWebView are set once a subclass's
	 * super.onCreate returns. A subclass with its own layout overrides this.
	 */
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_baseweb);
		// The back arrow finishes the activity; the title is the subclass's.
		initActionbar(R.id.iss_base_web_actionbar, "");
		mActionBar = actionBar;

		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		// Links open inside this view instead of handing the page to a browser.
		mWebView.setWebViewClient(new WebViewClient());

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String url = extras.getString("WebUrl");
			if (!TextUtils.isEmpty(url))
			{
				mWebView.loadUrl(url);
			}
		}
	}

	@Override
	public void widgetClick(View v)
	{
		// No view of this layout routes its clicks here; the action bar has its own listener.
	}

	@Override
	public void asnycThread(Message msg)
	{
		// This screen posts no messages to asynHandler.
	}
}
