/*
 * Shows navigation history entries, one text row per entry holding its keyword. The list is kept
 * as given, and a null list counts as empty.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.entity.NavigatorHistoryEntity;

import java.util.List;

public class NavigatorHistoryAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private List<NavigatorHistoryEntity> listItems;// 数据集合

	public NavigatorHistoryAdapter(Context context, List<NavigatorHistoryEntity> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a row.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int index) {
		// Indexes at or above the count return null instead of reaching the list.
		return index < getCount() && listItems != null ? listItems.get(index)
				: null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids do not distinguish entries.
		return 0;
	}

	@Override
	public View getView(int selectID, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// ListItemView is stored as the row's tag, so recycled rows skip the findViewById lookup.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.iss_navigator_listview_item_checked, null);

			listItemView.map_location_address = (TextView) convertView.findViewById(R.id.map_location_address);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The row text is the entry's keyword, read fresh on each bind so recycled rows show the
		// current entry.
		listItemView.map_location_address.setText(listItems.get(selectID).getKeyword());
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView map_location_address;
	}
}
