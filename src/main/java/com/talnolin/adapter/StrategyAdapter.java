/*
 * Binds StrategyEntity items into rows with a cover image, a title, the author's name, a read
 * count and a reply count. The cover width is fixed at a third of the screen in the constructor.
 * Rows are recycled through a tagged ViewHolder, and each bind replaces the cover with a new image
 * view that uses placeholder and failure drawables.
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
import com.talnolin.entity.StrategyEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class StrategyAdapter extends BaseObjectListAdapter {
    
    /**
     * Read in a field initializer, which runs only after the superclass constructor has set
     * mContext.
     */
    private Resources mResources = mContext.getResources();
    
    /**
     * The width of the strategy image
     */
    private int mWidth;

	public StrategyAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		// For example, 360 pixels on a 1080-pixel screen.
		mWidth = Utils.getScreenWidth(context)/3;
	}

	private class ViewHolder {
		private TextView titleTv;
		private TextView unameTv;
		private TextView readNumberTv;
		private TextView replyNumberTv;
		private LinearLayout imageLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_strategy, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.unameTv = (TextView) convertView.findViewById(R.id.uname_tv);
			holder.readNumberTv = (TextView) convertView.findViewById(R.id.read_number_tv);
			holder.replyNumberTv = (TextView) convertView.findViewById(R.id.reply_number_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StrategyEntity strategy = (StrategyEntity) mDatas.get(position);
		if (strategy != null) {
			// Clearing first keeps a recycled row from stacking the previous cover next to the new
			// one.
			holder.imageLayout.removeAllViews();
			
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Height is the width divided by 1.33, so a 360-pixel width gives about 271 pixels.
			imageView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
	                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
	                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
	                .build();
			imageView.setHierarchy(ghb);
			// The cover URI is taken from getMpCover, and the placeholder shows until it loads.
			Uri uri = Uri.parse(strategy.getMpCover());
			imageView.setImageURI(uri);
			holder.imageLayout.addView(imageView);
			
			holder.titleTv.setText(strategy.getTitle());
			// The author name is inserted into the uname format string rather than shown bare.
			holder.unameTv.setText(mResources.getString(R.string.uname_string, strategy.getUname()));
			holder.readNumberTv.setText(strategy.getReadCount());
			holder.replyNumberTv.setText(strategy.getReplyCount());
		}
		return convertView;
	}
}
