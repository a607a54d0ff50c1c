/*
 * Shows a fixed menu of five topic entries under an action bar whose left button is handled by the
 * host ContentActivity. A tap on any entry builds an Intent for CitySituationWebActivity that
 * carries a page title under WebTitle and a page address under WebUrl, both chosen by the clicked
 * view's id. No state is kept between taps.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.CitySituationWebActivity;
import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;

public class CitySituationFragment extends Fragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_situation,container, false);
		// Kept local because nothing outside onCreateView uses the action bar. The cast of
		// getActivity() below requires a ContentActivity host.
		ActionBar mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftText("");
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		// Only the left menu button is shown; the right view is turned off.
		mActionbar.setDisplayRightViewEnabled(false);
		
		// This fragment is the listener for all five entries, and onClick tells them apart by view
		// id.
		view.findViewById(R.id.djdhdwh).setOnClickListener(this);
		view.findViewById(R.id.dlhj).setOnClickListener(this);
		view.findViewById(R.id.mfms).setOnClickListener(this);
		view.findViewById(R.id.mzzj).setOnClickListener(this);
		view.findViewById(R.id.whys).setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), CitySituationWebActivity.class);
		// A new Intent and Bundle are made on every click, so no earlier tap's extras carry over.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.djdhdwh:
			bundle.putString("WebTitle", "大江大湖大武汉");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/greatWH.html");
			break;
		case R.id.dlhj:
			bundle.putString("WebTitle", "地理环境");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/environment.html");
			break;
		case R.id.mfms:
			bundle.putString("WebTitle", "民风民俗");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/folkways.html");
			break;
		case R.id.mzzj:
			bundle.putString("WebTitle", "民族宗教");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/Religion.html");
			break;
		case R.id.whys:
			bundle.putString("WebTitle", "文化艺术");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/culture.html");
			break;
		default:
			break;
		}
		// putExtras copies the bundle's keys into the Intent's extras, so the web activity reads
		// WebTitle and WebUrl from its own extras.
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
