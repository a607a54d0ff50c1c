/*
 * Binds ShoppingEntity items into rows with a remote image, a name, an address, a like count and a
 * formatted distance. The image width is fixed at a third of the screen in the constructor. Rows
 * are recycled through a ViewHolder kept in the view's tag, and each bind replaces the image view
 * with a new one that has placeholder and failure drawables.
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
import com.talnolin.entity.ShoppingEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class ShoppingAdapter extends BaseObjectListAdapter {
    
    /**
     * Initialized after the superclass constructor has set mContext, which this read depends on.
     */
    private Resources mResources = mContext.getResources();
    
    /**
     * The width of the shopping image
     */
    private int mWidth;

	public ShoppingAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		// For example, 360 pixels on a 1080-pixel screen, with any remainder dropped.
		mWidth = Utils.getScreenWidth(context)/3;
	}

	private class ViewHolder {
		private TextView titleTv;
		private TextView addressTv;
		private TextView likeNumberTv;
		private TextView distanceTv;
		private LinearLayout imageLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_shopping, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.likeNumberTv = (TextView) convertView.findViewById(R.id.like_number_tv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShoppingEntity shopping = (ShoppingEntity) mDatas.get(position);
		if (shopping != null) {
			// A recycled row still contains the previous item's image, so it is removed before the
			// new view is added.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The width is divided by 1.33 to get the height, so 360 pixels wide becomes about 271
			// pixels tall.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
	                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
	                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
	                .build();
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(shopping.getImgUrl());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			
			holder.titleTv.setText(shopping.getCnName());
			// The address is placed inside a labelled format string instead of being shown on its
			// own.
			holder.addressTv.setText(mResources.getString(R.string.addr_hint_string, shopping.getAddress()));
			// The comment count is what fills the like-number string.
			holder.likeNumberTv.setText(mResources.getString(R.string.like_number_string, shopping.getCommentCount()));
			// The raw distance goes through Utils.formatDistance, which also receives the context.
			holder.distanceTv.setText(Utils.formatDistance(mContext,shopping.getDistance()));
		}
		return convertView;
	}
}
