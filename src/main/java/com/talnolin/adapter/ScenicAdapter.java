/*
 * Binds ScenicEntity items into rows with a thumbnail, name, level, score line, price line and
 * formatted distance. The constructor fixes the thumbnail width at a third of the screen and
 * stores the type argument. Rows are recycled through a tagged ViewHolder, and each bind rebuilds
 * the thumbnail view. Score and price both treat the exact string "0.0" as having no value and
 * show placeholder text instead.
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
import com.talnolin.entity.ScenicEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class ScenicAdapter extends BaseObjectListAdapter {
    
    /**
     * The initializer depends on the superclass constructor having already set mContext.
     */
    private Resources mResources = mContext.getResources();
    
    private int mWidth;
    
    private int mType;

	public ScenicAdapter(ApplicationContext application, Context context, List<? extends Entity> datas,int type) {
		super(application, context, datas);
		// For example, 360 pixels on a 1080-pixel screen.
		mWidth = Utils.getScreenWidth(context)/3;
		mType = type;
	}

	private class ViewHolder {
		private TextView titleTv;
		private TextView levelTv;
		private TextView scoreTv;
		private TextView priceTv;
		private TextView distanceTv;
		private LinearLayout imageLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_scenic, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.levelTv = (TextView) convertView.findViewById(R.id.level_tv);
			holder.scoreTv = (TextView) convertView.findViewById(R.id.score_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScenicEntity scenic = (ScenicEntity) mDatas.get(position);
		if (scenic != null) {
			// Clearing first keeps a recycled row from showing the previous item's thumbnail
			// beside the new one.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The height is the width divided by 1.33, so 360 pixels wide gives about 271 pixels
			// tall.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
	                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
	                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
	                .build();
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(scenic.getThumbnail());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			
			holder.titleTv.setText(scenic.getName());
			holder.levelTv.setText(scenic.getLevel());
			
			String score = scenic.getColligationScore();
			// Only the exact text "0.0" counts as unscored. "0" or an empty string takes the other
			// branch and is formatted together with the comment count.
			if ("0.0".equals(score)) {
                score = mResources.getString(R.string.score_string,mResources.getString(R.string.no_score));
            } else {
                score = mResources.getString(R.string.score_comment_string, score,scenic.getCommentNum());
            }
			holder.scoreTv.setText(score);
			String price = scenic.getMinPrice();
			// Same exact-text test as the score: "0.0" shows the no-price text, and any other
			// value, including "0", is put into the price format string.
			if ("0.0".equals(price)) {
				price = mResources.getString(R.string.no_price);
			} else {
				price = mResources.getString(R.string.price_string, price);
			}
			holder.priceTv.setText(price);
			// The raw distance is passed to Utils.formatDistance together with the context, which
			// it needs to build the displayed text.
			holder.distanceTv.setText(Utils.formatDistance(mContext,scenic.getDistance()));
		}
		return convertView;
	}
}
