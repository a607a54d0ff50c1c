/*
 * Binds each ShoppingEntity in the adapter's list to a row of R.layout.adapter_street, showing an
 * image loaded through Fresco, a name and a feature description. A row is inflated only when no
 * convertView is handed in; otherwise a ViewHolder stored as the view's tag supplies the cached
 * child views, so a recycled row is rebound in place.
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

import java.util.List;

/**
 * 美食街适配器
 */
public class StreetAdapter extends BaseObjectListAdapter {

	/**
	 * Taken from mContext once in the constructor and reused for the placeholder and failure
	 * drawables on every bind.
	 */
	private Resources mResources = null; // 资源
	
	public StreetAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_street, null);
			holder = new ViewHolder();
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.nameTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items are cast directly, so every entry in mDatas must be a ShoppingEntity; a null entry
		// skips binding and the row is returned as it was.
		ShoppingEntity shopping = (ShoppingEntity) mDatas.get(position);	// 美食街实体类
		if (shopping != null) {
			// Clearing first keeps a recycled row from stacking a new image next to the one from
			// its previous item.
			holder.imageLayout.removeAllViews();
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
			// 根据图片真实尺寸设置图片尺寸
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(lp);
			// Width fills the container and height follows from this ratio, e.g. a 400 px wide row
			// gets an image about 300 px tall.
			imageView.setAspectRatio(1.33F);	// 图片宽高比
			GenericDraweeHierarchy ghb = 
					new GenericDraweeHierarchyBuilder(mResources)
					.setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
					.setFailureImage(mResources.getDrawable(R.drawable.ic_launcher)).build();
			imageView.setHierarchy(ghb);
			Uri uri = Uri.parse(shopping.getImgUrl());	// 图片路径
			imageView.setImageURI(uri);
			
			holder.imageLayout.addView(imageView);
			holder.nameTv.setText(shopping.getCnName());
			holder.descTv.setText(shopping.getFeatureDesc());
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		LinearLayout imageLayout;// 图片容器
		TextView nameTv;		// 特色名称
		TextView descTv;		// 特色描述
	}

}
