/*
 * Shows each night of a stay as a row with the day and the price, reading RoomPriceEntity items
 * from the list held by BaseObjectListAdapter. The row views are cached in a ViewHolder stored in
 * each row's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.RoomPriceEntity;

import java.util.List;

/**
 * The room's price for each night of the stay: day and price.
 */
public class RoomPriceAdapter extends BaseObjectListAdapter
{
	private Resources mResources;

	public RoomPriceAdapter(ApplicationContext application, Context context, List<? extends Entity> datas)
	{
		super(application, context, datas);
		// Resources are fetched once and then used to format the price of every row.
		mResources = mContext.getResources();
	}

	/**
	 * Holds the two texts of a row so that a recycled row needs no further lookups.
	 */
	private class ViewHolder
	{
		private TextView dateTv;
		private TextView priceTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_room_price, null);
			holder = new ViewHolder();
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item must be a RoomPriceEntity for this cast. A null item leaves the row's texts
		// as they were when it was recycled.
		RoomPriceEntity price = (RoomPriceEntity) mDatas.get(position);
		if (price != null)
		{
			holder.dateTv.setText(price.getTime());
			// The price is formatted through price_string, the same format the order screens use.
			holder.priceTv.setText(mResources.getString(R.string.price_string, price.getPrice()));
		}
		return convertView;
	}
}
