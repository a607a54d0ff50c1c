/*
 * Builds the home screen: an auto-advancing image carousel filled from a remote list request, plus
 * four menu tiles that each open ContentActivity at a chosen page. onCreateView wires the views
 * and listeners and then calls loadPicData. The loader calls back onCompletedSucceed, which parses
 * the image paths and only then hands them to initViewFlow, so the carousel has no adapter until
 * that response arrives. While a finger is on the carousel, its touch listener asks the host
 * activity's pager not to intercept touches.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.MainActivity;
import com.talnolin.Travel.R;
import com.talnolin.adapter.HomeADAdapter;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.HomeMenuItem;
import com.talnolin.widget.jazzyviewpager.JazzyViewPager;
import com.talnolin.widget.viewflow.CircleFlowIndicator;
import com.talnolin.widget.viewflow.ViewFlow;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener,DataLoader.OnCompletedListener{
	// AD滚动
	private ViewFlow mAdViewFlow;
	/**
	 * Four entry tiles; onClick maps each one to a page index passed to ContentActivity under the
	 * key position.
	 */
	private HomeMenuItem mTravelMenu,mExperienceMenu,mStartMenu,mSentimentMenu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mAdViewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic);
		mAdViewFlow.setFlowIndicator(indic);
		// The cast inside requires the host activity to be MainActivity.
		mAdViewFlow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滑动广告时阻止外层ViewPager拦截触摸事件
				JazzyViewPager viewPager = ((MainActivity) getActivity())
						.getViewPager();

				// Every action except ACTION_UP keeps the outer pager from intercepting, so
				// horizontal swipes move the ads rather than the pages, and lifting the finger
				// releases it. Returning false still lets the ViewFlow handle the event itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					viewPager.requestDisallowInterceptTouchEvent(false);
				} else {
					viewPager.requestDisallowInterceptTouchEvent(true);
				}

				return false;
			}
		});
		
		mTravelMenu=(HomeMenuItem) view.findViewById(R.id.travel_layout);
		mExperienceMenu=(HomeMenuItem) view.findViewById(R.id.experience_layout);
		mStartMenu=(HomeMenuItem) view.findViewById(R.id.start_layout);
		mSentimentMenu=(HomeMenuItem) view.findViewById(R.id.sentiment_layout);
		mTravelMenu.setOnClickListener(this);
		mExperienceMenu.setOnClickListener(this);
		mStartMenu.setOnClickListener(this);
		mSentimentMenu.setOnClickListener(this);
		loadPicData();
		return view;
	}

	/**
	 * Starts the carousel at index 0 and then starts its auto-advance timer; it runs each time a
	 * load succeeds.
	 */
	private void initViewFlow(ArrayList<String> data) {
		mAdViewFlow.setAdapter(new HomeADAdapter(getActivity(), data), 0);
		mAdViewFlow.startAutoFlowTimer();
	}

	/**
	 * 加载图片数据
	 */
	private void loadPicData() {
		DataLoader dataLoader = new DataLoader(getActivity(), 0,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// The query asks for the image list, filtered by an image-type condition given as a JSON
		// string, and the reply is parsed by onCompletedSucceed.
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "TPGL");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ImgType\":\"ZYTP\"}");
		dataLoader.setRequestParams(params);
		// Completion arrives later through onCompletedSucceed or onCompletedFailed, because this
		// fragment registered itself as the listener.
		dataLoader.startLoading();
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(getActivity(),ContentActivity.class);
		switch (v.getId()) {
		case R.id.travel_layout:
			intent.putExtra("position", 0);
			break;
		case R.id.experience_layout:
			intent.putExtra("position", 1);
			break;
		case R.id.start_layout:
			intent.putExtra("position", 2);
			break;
		case R.id.sentiment_layout:
			intent.putExtra("position", 3);
			break;

		default:
			// Unknown ids fall back to position 0, the same page as the travel tile.
			intent.putExtra("position", 0);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		ArrayList<String> data = new ArrayList<String>();
		JSONArray jsonArray;
		try {
			// The reply is read as a JSON array whose first object holds a PicList array, and each
			// entry's MiddleImgSrc string becomes one carousel page; for example, three entries
			// give three pages.
			jsonArray = new JSONArray(result);
			JSONArray jsonArrayPicList = jsonArray.getJSONObject(0).getJSONArray("PicList");
			int len = jsonArrayPicList.length();
			if(len > 0){
				for(int i=0;i < len;i++ ){
					data.add(((JSONObject)jsonArrayPicList.get(i)).getString("MiddleImgSrc"));
				}
			}
		} catch (JSONException e) {
			// On a parse error the list keeps whatever entries were added before the failure,
			// possibly none, and the carousel is still built from it.
			e.printStackTrace();
		}
		initViewFlow(data);
	}

	@Override
	public void onCompletedFailed(int id, String message) {
		
	}
}
