/*
 * Shows the sections of one day of a route, each row with its title, places and time, from
 * TripDetailInDayEntity items in the base adapter's list. The row views are cached in a ViewHolder
 * stored in each row's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.TripDetailInDayEntity;

import java.util.List;

/**
 * 行程安排（二）: the sections of one day of a route, each with its title, places and time.
 */
public class TripInDayAdapter extends BaseObjectListAdapter
{
	public TripInDayAdapter(ApplicationContext application, Context context, List<? extends Entity> datas)
	{
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// A new row looks up its three texts once and stores them in the tag for reuse.
			convertView = mInflater.inflate(R.layout.adapter_trip_in_day, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.travelNameTv = (TextView) convertView.findViewById(R.id.travel_name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item must be a TripDetailInDayEntity for this cast. A null item leaves the
		// recycled row's earlier texts in place.
		TripDetailInDayEntity trip = (TripDetailInDayEntity) mDatas.get(position);
		if (trip != null)
		{
			holder.titleTv.setText(trip.getTitle());
			holder.travelNameTv.setText(trip.getTravelName());
			holder.timeTv.setText(trip.getTravelTime());
		}
		return convertView;
	}

	/**
	 * Holds the three texts of a row so that a recycled row needs no further lookups.
	 */
	private class ViewHolder
	{
		TextView titleTv;		// 标题
		TextView travelNameTv;	// 行程
		TextView timeTv;		// 时间
	}
}
