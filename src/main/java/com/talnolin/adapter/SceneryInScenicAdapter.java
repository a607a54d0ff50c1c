/*
 * Binds SceneryEntity items into rows that show one remote image and a name, reusing the
 * food-in-restaurant row layout. The image width is fixed at a third of the screen when the
 * adapter is built. Each bind replaces the row's image view with a newly configured one.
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
import com.talnolin.entity.SceneryEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class SceneryInScenicAdapter extends BaseObjectListAdapter {
    
    /**
     * Read in a field initializer, which runs after the superclass constructor has set mContext.
     */
    private Resources mResources = mContext.getResources();
    
    /**
     * The width of the scenery image
     */
    private int mWidth;

	public SceneryInScenicAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		// On a 1080-pixel-wide screen this gives 360 pixels, and integer division drops any
		// remainder.
		mWidth = Utils.getScreenWidth(context)/3;
	}

	private class ViewHolder {
		private TextView titleTv;
		private LinearLayout imageLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_food_in_restaurant, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SceneryEntity scenery = (SceneryEntity) mDatas.get(position);
		if (scenery != null) {
			// A recycled row still holds the previous item's image view, so it is cleared first to
			// keep images from piling up.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Fresco's aspect ratio is width over height, so a 360-pixel width gives a height of
			// about 271 pixels despite WRAP_CONTENT.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
	                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
	                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
	                .build();
			imageView.setHierarchy(ghb);
			// The image string is parsed as given, and the placeholder shows until loading
			// finishes, with the failure drawable shown if loading fails.
			Uri uri = Uri.parse(scenery.getImage());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			holder.titleTv.setText(scenery.getName());
		}
		return convertView;
	}
}
