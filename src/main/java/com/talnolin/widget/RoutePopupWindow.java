/*
 * A popup whose only content is a ListView. It shows the mData strings through
 * MapRouteOverViewAdapter. The two constructors inflate the same layout and differ only in how
 * they size the popup and which animation style they use.
 */
package com.talnolin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.talnolin.Travel.R;
import com.talnolin.adapter.MapRouteOverViewAdapter;
import com.talnolin.android.BasePopupWindow;

import java.util.List;

public class RoutePopupWindow extends BasePopupWindow{

	private ListView listview;
	
	public RoutePopupWindow(Context context,int mWidth, int mHeight, List<String> mData) {
		super(context, LayoutInflater.from(context).inflate(R.layout.popup_map_route_layout, null),
				mWidth, mHeight, mData);
		// This constructor takes an explicit width and height and uses the journey overview
		// animation. The one below uses the push down and up animation.
		this.setAnimationStyle(R.style.journey_overview_dialog_anim);
	}

	public RoutePopupWindow(Context context,List<String> mData) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_map_route_layout, null),mData);
		this.setAnimationStyle(R.style.Popup_Animation_PushDownUp);
	}
	
	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.route_overview_list);
	}

	@Override
	public void initEvents() {
	}

	@Override
	public void init() {
		// The adapter is set only when mData is non-empty, so a null or empty list leaves the
		// ListView without an adapter.
		if(null != mData && mData.size() > 0) {
		    MapRouteOverViewAdapter localAdapter =
		    	new MapRouteOverViewAdapter(context,mData);
		    listview.setAdapter(localAdapter);
		}
		
	}

}
