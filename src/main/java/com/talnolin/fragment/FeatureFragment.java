/*
 * Presents eight feature entries under an action bar whose left button is handled by the host
 * ContentActivity, and each entry opens CitySituationWebActivity with a title and a page address.
 * It follows the same pattern as CitySituationFragment. The fragment is the click listener for
 * every entry, and onClick picks the WebTitle and WebUrl extras from the clicked view's id. It
 * builds a new Intent and Bundle on each tap, so no state is kept between taps.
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

public class FeatureFragment extends Fragment implements View.OnClickListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feature, container, false);
		// Only the left menu button is active, and its clicks go to the host activity. The cast
		// requires a ContentActivity host.
		ActionBar mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftText("");
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayRightViewEnabled(false);
		
		// Each id registered here has a matching case in onClick, and that case is what gives the
		// web activity its title and address.
		view.findViewById(R.id.jhcz).setOnClickListener(this);
		view.findViewById(R.id.bhzs).setOnClickListener(this);
		view.findViewById(R.id.shing).setOnClickListener(this);
		view.findViewById(R.id.whgo).setOnClickListener(this);
		view.findViewById(R.id.jcwhy).setOnClickListener(this);
		view.findViewById(R.id.sywh).setOnClickListener(this);
		view.findViewById(R.id.lfwd).setOnClickListener(this);
		view.findViewById(R.id.blbj).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), CitySituationWebActivity.class);
		Bundle bundle = new Bundle();
		// Each case fills both keys; the title is shown as given and the address is the page to
		// load.
		switch (v.getId()) {
		case R.id.jhcz:
			bundle.putString("WebTitle", "江汉朝宗");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/greatWH.html");
			break;
		case R.id.bhzs:
			bundle.putString("WebTitle", "百湖之市");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/environment.html");
			break;
		case R.id.shing:
			bundle.putString("WebTitle", "赏花ing");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/folkways.html");
			break;
		case R.id.whgo:
			bundle.putString("WebTitle", "武汉go");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/Religion.html");
			break;
		case R.id.jcwhy:
			bundle.putString("WebTitle", "荆楚文化游");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/culture.html");
			break;
		case R.id.sywh:
			bundle.putString("WebTitle", "首义文化");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/folkways.html");
			break;
		case R.id.lfwd:
			bundle.putString("WebTitle", "礼佛问道");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/Religion.html");
			break;
		case R.id.blbj:
			bundle.putString("WebTitle", "木兰八景");
			bundle.putString("WebUrl", "http://www.city-guide.example/Content/Handler/MobileApp/HtmlPages/Html/GreatWH/culture.html");
			break;
		default:
			break;
		}
		// putExtras copies both keys into the Intent, where the web activity reads them.
		intent.putExtras(bundle);
		// Started from the fragment with no result expected back.
		startActivity(intent);
	}
}
