/*
 * Binds each NewsEntity to a row of R.layout.adapter_travel_trend with a thumbnail, title, time
 * and click count, reusing inflated rows through a ViewHolder tag. The thumbnail width is fixed
 * once at construction to a third of the screen, and its height follows from a fixed aspect ratio.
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
import com.talnolin.entity.NewsEntity;
import com.talnolin.utils.Utils;

import java.util.List;

/**
 * 说说出行适配器
 */
public class TravelTrendAdapter extends BaseObjectListAdapter {

	private Resources mResources = null; // 资源
	/**
	 * Thumbnail width in pixels, e.g. 1080 / 3 = 360 on a 1080 px wide screen; computed once, so
	 * it does not follow later screen size changes.
	 */
	private int mWidth = 0;

	public TravelTrendAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mResources = mContext.getResources();
		mWidth = Utils.getScreenWidth(context)/3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_travel_trend, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.clickCountTv = (TextView) convertView.findViewById(R.id.click_count_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each entry must be a NewsEntity; a null entry leaves the row unbound.
		NewsEntity news = (NewsEntity) mDatas.get(position);
		if (news != null) {
			// The old thumbnail is cleared before a fresh SimpleDraweeView is added, so a recycled
			// row holds a single image.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			// 根据图片真实尺寸设置图片尺寸
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(lp);
			// With width mWidth, height is about width / 1.33, e.g. 360 px wide gives roughly 270
			// px tall.
			imageView.setAspectRatio(1.33F);	// 图片宽高比
			GenericDraweeHierarchy ghb = 
					new GenericDraweeHierarchyBuilder(mResources)
					.setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
					.setFailureImage(mResources.getDrawable(R.drawable.ic_launcher)).build();
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(news.getImage());	// 图片路径
			imageView.setImageURI(uri);
			
			holder.imageLayout.addView(imageView);
			holder.titleTv.setText(news.getTitle());
			holder.timeTv.setText(news.getTime());
			int clickCount = news.getClickCount();
			if (clickCount == -1) {
				// 点击次数为 -1 时不显示点击次数
				holder.clickCountTv.setVisibility(View.GONE);
			} else {
				// Visibility is set back explicitly because a recycled row may have been hidden by
				// an earlier item whose count was -1.
				holder.clickCountTv.setVisibility(View.VISIBLE);
				holder.clickCountTv.setText(String.valueOf(clickCount));
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		LinearLayout imageLayout;// 缩略图容器
		TextView titleTv;		// 标题
		TextView timeTv;		// 时间
		TextView clickCountTv;	// 点击次数
	}

}
