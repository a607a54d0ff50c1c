package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;

/**
 * One of the traffic pages of the "出行" section, shown in a web view. The type passed to the
 * constructor picks the page: {@link #TYPE_AIR}, {@link #TYPE_TRAIN}, {@link #TYPE_COACH} or
 * {@link #TYPE_BUS}.
 */
@SuppressLint("ValidFragment")
public class HTML5Fragment extends Fragment {

	public static final int TYPE_AIR = 0;	// 飞机
	public static final int TYPE_TRAIN = 1;	// 火车
	public static final int TYPE_COACH = 2;	// 长途汽车
	public static final int TYPE_BUS = 3;	// 公交

	private static final String PAGE_PATH = "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/Traffic/";

	private int mType;

	public HTML5Fragment() {
	}

	public HTML5Fragment(int type) {
		mType = type;
		keepArguments();
	}

	/** Keeps the type for a page the system makes again. */
	private void keepArguments() {
		Bundle args = new Bundle();
		args.putInt("type", mType);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_html5, container, false);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setLeftImage(R.drawable.menu);
		actionbar.setLeftText("");
		actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		actionbar.setDisplayRightViewEnabled(false);

		String title, page;
		switch (mType) {
		case TYPE_TRAIN:
			title = "火车";
			page = "train.html";
			break;
		case TYPE_COACH:
			title = "长途汽车";
			page = "coach.html";
			break;
		case TYPE_BUS:
			title = "公交";
			page = "bus.html";
			break;
		default:
			title = "飞机";
			page = "air.html";
			break;
		}
		actionbar.setTitle(title);

		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(PAGE_PATH + page);
		return view;
	}
}
