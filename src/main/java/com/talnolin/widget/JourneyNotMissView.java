/*
 * Shows an icon and title from XML attributes above a grid of trip items that the user can tick
 * and untick. setGridViewData supplies the items and wires grid clicks to
 * NotMissAdapter.clickItem, which toggles the item's position in a selection list and redraws the
 * grid. getCheckedList turns the selected items into a JSON array of Name and Code objects.
 * setGridViewData must run before getCheckedList, because the adapter only exists after that call.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.entity.TripRecommendItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyNotMissView extends LinearLayout {

	private Context mContext;

	private ImageView mJourneyImage;

	private TextView mJourneyName;

	private ScrollViewWithGridView mJourneyGridView;

	private NotMissAdapter mNotMissAdapter;

	public JourneyNotMissView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public JourneyNotMissView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public JourneyNotMissView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Each call builds a new adapter, so any earlier selections are dropped.
	 */
	public void setGridViewData(ArrayList<TripRecommendItemEntity> result) {
		mNotMissAdapter = new NotMissAdapter(mContext, result);
		mJourneyGridView.setAdapter(mNotMissAdapter);
		mJourneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mNotMissAdapter.clickItem(position);
			}
		});
	}

	/**
	 * Returns null rather than an empty array when nothing is selected. Items appear in the order
	 * they were clicked.
	 */
	public JSONArray getCheckedList() {
		ArrayList<TripRecommendItemEntity> checkedList = mNotMissAdapter.getCheckedList();
		JSONArray checkedJSONArray = null;
		if (checkedList.size() > 0) {
			checkedJSONArray = new JSONArray();
			for (int i = 0; i < checkedList.size(); i++) {
				JSONObject tripRecommendJSONObject = new JSONObject();
				try {
					tripRecommendJSONObject.put("Name", checkedList.get(i).getName());
					tripRecommendJSONObject.put("Code", checkedList.get(i).getCode());
					checkedJSONArray.put(i, tripRecommendJSONObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return checkedJSONArray;
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.trip_not_miss_view, this, true);
		mJourneyImage = (ImageView) findViewById(R.id.journey_not_miss_image);
		mJourneyName = (TextView) findViewById(R.id.journey_not_miss_name);
		mJourneyGridView = (ScrollViewWithGridView) findViewById(R.id.not_miss_grid);

		// The one-argument constructor passes null, so the icon and title keep the layout's
		// defaults.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.journeyNotMissView);
			// 下标 0：图标，下标 1：标题
			if (typedArray.hasValue(R.styleable.journeyNotMissView_not_miss_image)) {
				Drawable notMissImage = typedArray.getDrawable(R.styleable.journeyNotMissView_not_miss_image);
				mJourneyImage.setImageDrawable(notMissImage);
			}
			if (typedArray.hasValue(R.styleable.journeyNotMissView_not_miss_title)) {
				String name = typedArray.getString(R.styleable.journeyNotMissView_not_miss_title);
				mJourneyName.setText(name);
			}
			typedArray.recycle();
		}
	}

	private class NotMissAdapter extends BaseAdapter {

		private Context mContext;

		private LayoutInflater mInflater;

		private List<TripRecommendItemEntity> mNotMissList;

		/**
		 * Positions are kept as strings so that remove(Object) matches by value; an int argument
		 * would be taken as a list index.
		 */
		private ArrayList<String> mSelectedList;

		public NotMissAdapter(Context context, List<TripRecommendItemEntity> notMiss) {
			mContext = context;
			mNotMissList = notMiss;
			mInflater = LayoutInflater.from(mContext);
			mSelectedList = new ArrayList<String>();
		}

		/**
		 * Toggles one position. Example: clicking 2, then 0, then 2 again leaves ["0"].
		 */
		public void clickItem(int position) {
			if (mSelectedList.contains(String.valueOf(position))) {
				mSelectedList.remove(String.valueOf(position));
			} else {
				mSelectedList.add(String.valueOf(position));
			}
			notifyDataSetChanged();
		}

		public ArrayList<TripRecommendItemEntity> getCheckedList() {
			ArrayList<TripRecommendItemEntity> checkedList = new ArrayList<TripRecommendItemEntity>();
			for (String position : mSelectedList) {
				checkedList.add(mNotMissList.get(Integer.valueOf(position)));
			}
			return checkedList;
		}

		@Override
		public int getCount() {
			return mNotMissList == null ? 0 : mNotMissList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotMissList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_trip_not_miss_item, null);
			}

			// Views are looked up on every call. Reused rows still get their name and check state
			// reset below.
			ImageView checkImage = (ImageView) convertView.findViewById(R.id.check_image);
			TextView notMissNameTv = (TextView) convertView.findViewById(R.id.not_miss_name_tv);
			notMissNameTv.setText(mNotMissList.get(position).getName());

			// The check image's selected state is driven only by whether this position is in
			// mSelectedList.
			if (mSelectedList.contains(String.valueOf(position))) {
				checkImage.setSelected(true);
			} else {
				checkImage.setSelected(false);
			}
			return convertView;
		}
	}
}
