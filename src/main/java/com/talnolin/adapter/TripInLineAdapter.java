/*
 * Renders one row per TripInLineEntity with a day label, a nested list of that day's plans and a
 * divider between rows. Each bind of a non-null entry builds a new TripInDayAdapter from the day's
 * detail list and sets it on the row's LinearLayoutForListView, so a recycled row shows the nested
 * content of its current entry.
 */
package com.talnolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.TripInLineEntity;
import com.talnolin.widget.LinearLayoutForListView;

import java.util.List;

/**
 * 行程安排（一）
 */
public class TripInLineAdapter extends BaseObjectListAdapter {

	private Resources mResources = null; // 资源
	
	public TripInLineAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_trip_in_line, null);
			holder = new ViewHolder();
			holder.dayNameTv = (TextView) convertView.findViewById(R.id.day_name_tv);
			holder.tripListView = (LinearLayoutForListView) convertView.findViewById(R.id.trip_list);
			holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TripInLineEntity trip = (TripInLineEntity) mDatas.get(position);
		if (trip != null) {
			// The day count fills the R.string.day_name_string format.
			holder.dayNameTv.setText(mResources.getString(R.string.day_name_string, trip.getDays()));
			// mContext must be an Activity whose Application is an ApplicationContext, otherwise
			// these casts throw ClassCastException.
			TripInDayAdapter adapter = 
					new TripInDayAdapter((ApplicationContext)((Activity)mContext).getApplication(), 
							mContext, trip.getDaysDetailInfoList());
			holder.tripListView.setAdapter(adapter);
			// Only the last row hides its divider; others set it visible again because rows are
			// recycled.
			if (position == mDatas.size()-1) {
				holder.bottomDivider.setVisibility(View.GONE);
			} else {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView dayNameTv;				// 天数名称
		LinearLayoutForListView tripListView; 			// 行程安排
		View bottomDivider;
	}

}
