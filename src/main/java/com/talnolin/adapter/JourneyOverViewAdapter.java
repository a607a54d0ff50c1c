/*
 * Lists the days and stops of a journey as one text row each. The constructor copies the given
 * entries into the adapter's own list, logging each one's day and name. getView then shows a day
 * heading for entries flagged as parent titles and the entry's name for the rest. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class JourneyOverViewAdapter extends BaseAdapter {

	/**
	 * 自定义view
	 */
	public final class ViewHolder {
		public ImageView scenicImage;
		public TextView title;
		public TextView scenicName;
		public TextView scenicAddr;
		public TextView scenicPlayTime;
		public LinearLayout scenicLayout;
	}

	/**
	 * Filled only by the constructor. Changes the caller makes to its own list afterwards do not
	 * reach this adapter.
	 */
	private List<JourneyItemEntity> listItems = new ArrayList<JourneyItemEntity>();
	private LayoutInflater listContainer;
	private Context mContext;

	public JourneyOverViewAdapter(Context context,
			List<JourneyItemEntity> listItems) {
		this.mContext = context;
		listContainer = LayoutInflater.from(context);

		// Copies entries one by one, so the caller's list must not be null. Each copied entry's
		// day and name are logged as well.
		for (int i = 0; i < listItems.size(); i++) {
			this.listItems.add(listItems.get(i));
			LogUtils.i("day = " + listItems.get(i).getDay());
			LogUtils.i("name = " + listItems.get(i).getName());

		}
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int index) {
		// An index at or past the count returns null instead of throwing.
		return index < getCount() && listItems != null ? listItems.get(index)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.iss_journey_overview_list_adapter, null);
			holder = new ViewHolder();
			// Only the title view is looked up. It is the one view getView writes to.
			holder.title = (TextView) convertView
					.findViewById(R.id.journey_overview_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JourneyItemEntity journeyItem = listItems
				.get(position);

		if (journeyItem != null) {
			// A flag of exactly "1" marks a day heading. For day 3, this produces "第3天". Both
			// branches set the title visible before writing its text.
			if ("1".equals(journeyItem.getIsParentTitle())) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText("第" + journeyItem.getDay() + "天");
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(journeyItem.getName());
			}
		}
		return convertView;
	}

}
