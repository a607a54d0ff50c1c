/*
 * Lists the steps of a planned route, one TextView row per instruction string, and reuses recycled
 * rows.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolin.Travel.R;

import java.util.List;

/**
 * The steps of a planned route, one instruction a row.
 */
public class MapRouteOverViewAdapter extends BaseAdapter
{
	/**
	 * The caller's own list is kept, so changes the caller makes show after notifyDataSetChanged.
	 */
	private List<String> listItems;
	private LayoutInflater listContainer;

	public MapRouteOverViewAdapter(Context context, List<String> listItems)
	{
		this.listItems = listItems;
		listContainer = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int index)
	{
		// Indexes past the end give null instead of throwing.
		return index < getCount() ? listItems.get(index) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView name;
		if (convertView == null)
		{
			// A new row keeps its TextView in the tag, so recycled rows skip findViewById.
			convertView = listContainer.inflate(R.layout.adapter_map_route_popup, null);
			name = (TextView) convertView.findViewById(R.id.route_overview_name);
			convertView.setTag(name);
		}
		else
		{
			name = (TextView) convertView.getTag();
		}
		// The position comes from the list view and lies within getCount.
		name.setText(listItems.get(position));
		return convertView;
	}
}
