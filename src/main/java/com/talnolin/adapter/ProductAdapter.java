/*
 * Binds product entries to list rows showing an image, the getCnName text and the purchase
 * description. Each bind replaces the row's image with a new SimpleDraweeView a third of the
 * screen wide that loads the product's image path.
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
import com.talnolin.entity.ProductEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class ProductAdapter extends BaseObjectListAdapter {
	/**
	 * Field initializers run after super(...) returns, so this relies on mContext already being
	 * set by the superclass constructor.
	 */
	private Resources mResources = mContext.getResources();

	private int mWidth;

	public ProductAdapter(ApplicationContext applicationContext,
			Context context, List<? extends Entity> datas) {
		super(applicationContext, context, datas);

		// On a 1080-pixel-wide screen this is 360 pixels, and the 1.33 aspect ratio makes the
		// image about 271 pixels tall.
		mWidth = Utils.getScreenWidth(context) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row needs its views looked up; recycled rows get the holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_product, null);

			viewHolder = new ViewHolder();
			viewHolder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			viewHolder.descTv = (TextView) convertView
					.findViewById(R.id.desc_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Assumes every item is a ProductEntity; a null entry leaves a recycled row showing its
		// previous content.
		final ProductEntity product = (ProductEntity) mDatas.get(position);
		if (product != null) {
			// Clearing first keeps a recycled row from gathering one image per bind.
			viewHolder.imageLayout.removeAllViews();

			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
			simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
					mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			simpleDraweeView.setAspectRatio(1.33f);
			// The placeholder shows while the image loads, and the launcher icon shows if it
			// fails.
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(
					mResources)
					.setPlaceholderImage(
							mResources
									.getDrawable(R.drawable.default_no_image))
					.setFailureImage(
							mResources.getDrawable(R.drawable.ic_launcher))
					.build();
			simpleDraweeView.setHierarchy(ghb);
			Uri uri = Uri.parse(product.getImgPath());
			simpleDraweeView.setImageURI(uri);
			viewHolder.imageLayout.addView(simpleDraweeView);

			viewHolder.titleTv.setText(product.getCnName());
			viewHolder.descTv.setText(product.getBuyDesc());
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView descTv;
	}
}
