/*
 * Binds restaurant entries to list rows. Each row shows an image a quarter of the screen wide, the
 * getCnName text, the district and a distance. The distance is turned into text by
 * Utils.formatDistance, and the image is a new SimpleDraweeView loading the entity's image URL on
 * every bind.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class RestaurantAdapter extends BaseObjectListAdapter {
	/**
	 * Field initializers run after super(...) returns, so this relies on mContext being set by the
	 * superclass constructor.
	 */
	private Resources mResources = mContext.getResources();

	private int mWidth;

	public RestaurantAdapter(ApplicationContext applicationContext,
			Context context, List<? extends Entity> datas) {
		super(applicationContext, context, datas);

		// On a 1080-pixel-wide screen this is 270 pixels, and the 1.33 aspect ratio makes the
		// image about 203 pixels tall.
		mWidth = Utils.getScreenWidth(context) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The ViewHolder is stored in the tag so recycled rows reuse their looked-up views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_restaurant, null);

			viewHolder = new ViewHolder();
			viewHolder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			viewHolder.districtTv = (TextView) convertView
					.findViewById(R.id.district_tv);
			viewHolder.distanceTv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Assumes every item is a RestaurantEntity; a null entry leaves a recycled row showing its
		// previous content.
		RestaurantEntity restaurant = (RestaurantEntity) mDatas.get(position);
		if (restaurant != null) {
			// The recycled row's old image view is removed so each bind leaves exactly one image.
			viewHolder.imageLayout.removeAllViews();

			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
			simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
					mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			simpleDraweeView.setAspectRatio(1.33f);
			// The placeholder shows while loading, and the launcher icon shows if the load fails.
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(
					mResources)
					.setPlaceholderImage(
							mResources
									.getDrawable(R.drawable.default_no_image))
					.setFailureImage(
							mResources.getDrawable(R.drawable.ic_launcher))
					.build();
			simpleDraweeView.setHierarchy(ghb);
			Uri uri = Uri.parse(restaurant.getImageUrl());
			simpleDraweeView.setImageURI(uri);
			viewHolder.imageLayout.addView(simpleDraweeView);

			viewHolder.titleTv.setText(restaurant.getCnName());
			viewHolder.districtTv.setText(restaurant.getDistrict());
			// Formatting of the raw distance is left to Utils.formatDistance, which receives the
			// context along with the value.
			viewHolder.distanceTv.setText(Utils.formatDistance(mContext,restaurant.getDistance()));
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView districtTv;
		TextView distanceTv;
	}
}
