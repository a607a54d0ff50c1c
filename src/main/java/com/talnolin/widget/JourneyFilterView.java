/*
 * Shows the current filter choice as a label and, when the view is clicked, opens a drop-down list
 * of options under it. setType picks one filter kind and fills mFilterData with name and code
 * pairs, from string-array resources or fixed price ranges. It also shows the first name in the
 * label. showPopDialog lists those same entries. A pick updates the label, closes the list and
 * sends a one-entry map to the CallBack. The map's key comes from getFilterCode and its value is
 * the picked code.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnolin.Travel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JourneyFilterView extends LinearLayout {

	/**
	 * These strings become keys in the callback map. Both price kinds share TYPE_PRICE_CODE and
	 * both district kinds share TYPE_DISTRICT_CODE, so the key alone does not tell them apart.
	 */
	public static final String TYPE_SCENIC_LEVEL_CODE = "AttractionsStar";
	public static final String TYPE_SCENIC_TYPE_CODE = "AttractionsType";
	public static final String TYPE_HOTEL_STAR_CODE = "HotelStart";
	public static final String TYPE_PRICE_CODE = "isnull(price,0)";
	public static final String TYPE_RESTAURANT_TYPE_CODE = "RestaurantType";
	public static final String TYPE_SHOPPING_TYPE_CODE = "BusinessType";
	public static final String TYPE_DISTRICT_CODE = "District";
	public static final String TYPE_FUN_TYPE_CODE = "EntertainmentType";

	/**
	 * These ints choose the list that setType builds and the key that getFilterCode returns. Any
	 * other value leaves mFilterData empty and the label unchanged.
	 */
	public static final int TYPE_SCENIC_LEVEL = 0;// 景点按景点级别筛选
	public static final int TYPE_SCENIC_TYPE = 1;// 景点按景点类型筛选
	public static final int TYPE_HOTEL_STAR = 2;// 酒店按星级筛选
	public static final int TYPE_HOTEL_PRICE = 3;// 酒店按价格范围筛选
	public static final int TYPE_RESTAURANT_TYPE = 4;// 美食按美食类型筛选
	public static final int TYPE_RESTAURANT_PRICE = 5;// 美食按价格范围筛选
	public static final int TYPE_SHOPPING_TYPE = 6;// 购物
	public static final int TYPE_SHOPPING_DISTRICT = 7;// 购物商圈筛选
	public static final int TYPE_FUN_TYPE = 8;// 娱乐
	public static final int TYPE_FUN_DISTRICT = 9;// 娱乐商圈筛选

	private Context mContext;

	private TextView mMessageTv;

	private ImageView mIndicateImage;

	private PopupWindow mPopupWindow = null;

	/**
	 * The popup adapter reads this same list, so whatever setType adds here is what the next popup
	 * shows.
	 */
	private ArrayList<FilterData> mFilterData = new ArrayList<FilterData>();

	private int mType;

	public JourneyFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public JourneyFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public JourneyFilterView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.widget_journey_filter_view, this, true);
		mMessageTv = (TextView) findViewById(R.id.message_tv);

		mIndicateImage = (ImageView) findViewById(R.id.indicate_image);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopDialog();
			}
		});
	}

	/**
	 * Call once, before the first click, because entries are appended to mFilterData and never
	 * cleared. Each resource pair is read as parallel arrays: name i goes with value i. The value
	 * array therefore needs at least as many entries as the name array, and the name array needs
	 * at least one entry for the label.
	 */
	public void setType(int type) {
		this.mType = type;
		switch (mType) {
		case TYPE_SCENIC_LEVEL:
			String[] levelArray = mContext.getResources().getStringArray(R.array.scenic_level);
			String[] levelValueArray = mContext.getResources().getStringArray(R.array.scenic_level_value);
			for (int i = 0; i < levelArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(levelValueArray[i]);
				data.setName(levelArray[i]);
				mFilterData.add(data);
			}
			setMessageText(levelArray[0]);
			break;
		case TYPE_SCENIC_TYPE:
			String[] typeArray = mContext.getResources().getStringArray(R.array.scenic_type);
			String[] typeValueArray = mContext.getResources().getStringArray(R.array.scenic_type_value);
			for (int i = 0; i < typeArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(typeValueArray[i]);
				data.setName(typeArray[i]);
				mFilterData.add(data);
			}
			setMessageText(typeArray[0]);
			break;
		case TYPE_HOTEL_STAR:
			String[] starArray = mContext.getResources().getStringArray(R.array.hotel_level);
			String[] starValueArray = mContext.getResources().getStringArray(R.array.hotel_level_value);
			for (int i = 0; i < starArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(starValueArray[i]);
				data.setName(starArray[i]);
				mFilterData.add(data);
			}
			setMessageText(starArray[0]);
			break;
		case TYPE_HOTEL_PRICE:
			prepareHotelPrice(mFilterData);
			setMessageText(mFilterData.get(0).getName());
			break;
		case TYPE_RESTAURANT_TYPE:
			String[] resTypeArray = mContext.getResources().getStringArray(R.array.restaurant_type);
			String[] resTypeValueArray = mContext.getResources().getStringArray(R.array.restaurant_type_value);
			for (int i = 0; i < resTypeArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(resTypeValueArray[i]);
				data.setName(resTypeArray[i]);
				mFilterData.add(data);
			}
			setMessageText(resTypeArray[0]);
			break;
		case TYPE_RESTAURANT_PRICE:
			prepareRestaurantPrice(mFilterData);
			setMessageText(mFilterData.get(0).getName());
			break;
		case TYPE_SHOPPING_TYPE:
			String[] shoppingTypeArray = mContext.getResources().getStringArray(R.array.shopping_type);
			String[] shoppingTypeValueArray = mContext.getResources().getStringArray(R.array.shopping_type_value);
			for (int i = 0; i < shoppingTypeArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(shoppingTypeValueArray[i]);
				data.setName(shoppingTypeArray[i]);
				mFilterData.add(data);
			}
			setMessageText(shoppingTypeArray[0]);
			break;
		// Shopping and entertainment districts build the same region list and get the same key, so
		// their results look identical to the callback.
		case TYPE_SHOPPING_DISTRICT:
		case TYPE_FUN_DISTRICT:
			String[] regionArray = mContext.getResources().getStringArray(R.array.filter_region);
			String[] regionValueArray = mContext.getResources().getStringArray(R.array.filter_region_value);
			for (int i = 0; i < regionArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(regionValueArray[i]);
				data.setName(regionArray[i]);
				mFilterData.add(data);
			}
			setMessageText(regionArray[0]);
			break;
		case TYPE_FUN_TYPE:
			String[] funTypeArray = mContext.getResources().getStringArray(R.array.fun_type);
			String[] funTypeValueArray = mContext.getResources().getStringArray(R.array.fun_type_value);
			for (int i = 0; i < funTypeArray.length; i++) {
				FilterData data = new FilterData();
				data.setCode(funTypeValueArray[i]);
				data.setName(funTypeArray[i]);
				mFilterData.add(data);
			}
			setMessageText(funTypeArray[0]);
			break;
		}
	}

	/**
	 * Each code is a "min-max" string, and the top range is capped at 1000000. The first entry
	 * sends an empty code. Example: picking the third entry sends "50-100" under the key
	 * TYPE_PRICE_CODE.
	 */
	private void prepareRestaurantPrice(ArrayList<FilterData> data) {
		FilterData data1 = new FilterData();
		data1.setCode("");
		data1.setName("不限");
		data.add(data1);
		FilterData data2 = new FilterData();
		data2.setCode("0-50");
		data2.setName("50元以下");
		data.add(data2);
		FilterData data3 = new FilterData();
		data3.setCode("50-100");
		data3.setName("50-100元");
		data.add(data3);
		FilterData data4 = new FilterData();
		data4.setCode("100-150");
		data4.setName("100-150元");
		data.add(data4);
		FilterData data5 = new FilterData();
		data5.setCode("150-200");
		data5.setName("150-200元");
		data.add(data5);
		FilterData data6 = new FilterData();
		data6.setCode("200-1000000");
		data6.setName("200元以上");
		data.add(data6);
	}

	/**
	 * Built the same way as the restaurant prices, but in steps of 100 up to 500, with the top
	 * range again capped at 1000000.
	 */
	private void prepareHotelPrice(ArrayList<FilterData> data) {
		FilterData data1 = new FilterData();
		data1.setCode("");
		data1.setName("不限");
		data.add(data1);
		FilterData data2 = new FilterData();
		data2.setCode("0-100");
		data2.setName("100元以下");
		data.add(data2);
		FilterData data3 = new FilterData();
		data3.setCode("100-200");
		data3.setName("100-200元");
		data.add(data3);
		FilterData data4 = new FilterData();
		data4.setCode("200-300");
		data4.setName("200-300元");
		data.add(data4);
		FilterData data5 = new FilterData();
		data5.setCode("300-400");
		data5.setName("300-400元");
		data.add(data5);
		FilterData data6 = new FilterData();
		data6.setCode("400-500");
		data6.setName("400-500元");
		data.add(data6);
		FilterData data7 = new FilterData();
		data7.setCode("500-1000000");
		data7.setName("500元以上");
		data.add(data7);
	}

	/**
	 * The key comes from mType, which setType stores; the argument is not read. If mType matches
	 * no case, the result stays TYPE_SCENIC_LEVEL_CODE.
	 */
	public String getFilterCode(int type) {
		String value = TYPE_SCENIC_LEVEL_CODE;
		switch (mType) {
		case TYPE_SCENIC_LEVEL:
			value = TYPE_SCENIC_LEVEL_CODE;
			break;
		case TYPE_SCENIC_TYPE:
			value = TYPE_SCENIC_TYPE_CODE;
			break;
		case TYPE_HOTEL_STAR:
			value = TYPE_HOTEL_STAR_CODE;
			break;
		case TYPE_HOTEL_PRICE:
			value = TYPE_PRICE_CODE;
			break;
		case TYPE_RESTAURANT_TYPE:
			value = TYPE_RESTAURANT_TYPE_CODE;
			break;
		case TYPE_RESTAURANT_PRICE:
			value = TYPE_PRICE_CODE;
			break;
		case TYPE_SHOPPING_TYPE:
			value = TYPE_SHOPPING_TYPE_CODE;
			break;
		case TYPE_SHOPPING_DISTRICT:
			value = TYPE_DISTRICT_CODE;
			break;
		case TYPE_FUN_DISTRICT:
			value = TYPE_DISTRICT_CODE;
			break;
		case TYPE_FUN_TYPE:
			value = TYPE_FUN_TYPE_CODE;
			break;
		}
		return value;
	}

	private void setMessageText(String message) {
		mMessageTv.setText(message);
	}

	/**
	 * Builds a new popup and adapter on every click, over the shared mFilterData.
	 */
	private void showPopDialog() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.journey_filter_pop_view_layout, null);
		// The root of the inflated layout must itself be a ListView, because it is cast directly.
		ListView listView = (ListView) contentView;
		final FilterDataAdapter adapter = new FilterDataAdapter(mContext, mFilterData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Steps run in order: update the label, dismiss, then notify. Dismissing fires the
				// dismiss listener, which resets the indicator. Example: for
				// TYPE_RESTAURANT_PRICE, picking "50-100元" sends {"isnull(price,0)": "50-100"}.
				FilterData data = (FilterData) adapter.getItem(position);
				setMessageText(data.getName());
				mPopupWindow.dismiss();
				if (mCallBack != null) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put(getFilterCode(mType), data.getCode());
					mCallBack.refreshDataCallBack(params);
				}
			}
		});
		// The last constructor argument makes the popup focusable. The popup is full width and
		// only as tall as its list.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Outside touches need a non-null background to dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(this);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mIndicateImage.setImageResource(R.drawable.ic_expand_small_holo_light);
			}
		});
		// The indicator shows the collapse icon while the list is open; the dismiss listener
		// switches it back to expand.
		mIndicateImage.setImageResource(R.drawable.ic_collapse_small_holo_light);
	}

	/**
	 * One option: name is what the label and list show, and code is the value sent in the callback
	 * map.
	 */
	public static class FilterData {

		private String code;

		private String name;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Shows each FilterData name in one row, reading the list passed in rather than a copy of it.
	 */
	private class FilterDataAdapter extends BaseAdapter {

		private LayoutInflater listContainer;

		private List<FilterData> listItems;

		public final class ViewHolder {
			public TextView messageTv;
		}

		public FilterDataAdapter(Context context, List<FilterData> items) {
			this.listContainer = LayoutInflater.from(context);
			this.listItems = items;
		}

		@Override
		public int getCount() {
			return (null != listItems) ? listItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end instead of throwing.
			return position >= getCount() ? null : listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; a reused row finds its
			// TextView through the ViewHolder tag.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.iss_listview_search_adapter, null);
				holder = new ViewHolder();
				holder.messageTv = (TextView) convertView.findViewById(R.id.iss_message_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.messageTv.setText(listItems.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Receives the single key and code of each pick so the caller can reload its data.
	 */
	public interface CallBack {
		public void refreshDataCallBack(HashMap<String, String> params);
	}

	private CallBack mCallBack;

	/**
	 * If this is never set, a pick only updates the label and closes the list.
	 */
	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}
}
