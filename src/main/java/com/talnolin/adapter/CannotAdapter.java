/*
 * Binds entries of one category to rows with a title, an optional subtitle, a full-width picture
 * and up to three description lines. The category is fixed when the adapter is built, and it
 * decides which name becomes the subtitle and which description fields are shown. Rows are
 * recycled through a holder kept in the view tag, and the picture view is built again on each
 * bind.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.Entity;
import com.talnolin.widget.CannotListView;

import java.util.List;

public class CannotAdapter extends BaseObjectListAdapter {

    private Resources mResources;
    /**
     * One of the CannotListView type constants. It never changes, so every row takes the same
     * branches below.
     */
    private int mType;

    public CannotAdapter(ApplicationContext application, Context context, List<? extends Entity> datas, int type) {
        super(application, context, datas);
        
        mResources = mContext.getResources();
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_cannot, null);
            holder = new ViewHolder();

            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.subTitleTv = (TextView) convertView.findViewById(R.id.sub_title_tv);
            
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            
            holder.desc1Tv = (TextView) convertView.findViewById(R.id.desc_1_tv);
            holder.desc2Tv = (TextView) convertView.findViewById(R.id.desc_2_tv);
            holder.desc3Tv = (TextView) convertView.findViewById(R.id.desc_3_tv);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CannotEntity cannot = (CannotEntity) mDatas.get(position);
        if (cannot != null) {
            holder.titleTv.setText(cannot.getCnName());
            
            // Hotels and products take getEnName, and the other four listed types take
            // getSubCnName. Any other type value leaves the subtitle null, which hides it.
            String subTitle = null;
            if (mType == CannotListView.TYPE_RESTAURANG) {
                subTitle = cannot.getSubCnName();
            } else if (mType == CannotListView.TYPE_HOTEL) {
                subTitle = cannot.getEnName();
            } else if (mType == CannotListView.TYPE_SCENIC) {
                subTitle = cannot.getSubCnName();
            } else if (mType == CannotListView.TYPE_SHOPPING) {
                subTitle = cannot.getSubCnName();
            } else if (mType == CannotListView.TYPE_FUN) {
                subTitle = cannot.getSubCnName();
            }  else if (mType == CannotListView.TYPE_PRODUCT) {
                subTitle = cannot.getEnName();
            }
            
            // Visibility is set in both branches because a recycled row may come back with the
            // subtitle hidden. An empty or null subtitle hides it.
            if (TextUtils.isEmpty(subTitle)) {
                holder.subTitleTv.setVisibility(View.GONE);
            } else {
                holder.subTitleTv.setVisibility(View.VISIBLE);
                holder.subTitleTv.setText(subTitle);
            }

            // Removes the picture that a recycled row still holds before the new one is added.
            holder.imageLayout.removeAllViews();
            
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // The picture fills the row's width, and its height is the width divided by 1.4, so a
            // 700-pixel width gives 500 pixels of height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setAspectRatio(1.4f);

            // The placeholder shows while loading, and the launcher icon shows on failure.
            GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
                .build();

            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(cannot.getImgPath());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            
            // Products show a single description line from getDescribes and hide the other two.
            // All other types fill the three title lines.
            if (mType == CannotListView.TYPE_PRODUCT) {
                holder.desc1Tv.setText(cannot.getDescribes());
                holder.desc2Tv.setVisibility(View.GONE);
                holder.desc3Tv.setVisibility(View.GONE);
            } else {
                holder.desc1Tv.setText(cannot.getTitleOne());
                holder.desc2Tv.setText(cannot.getTitleTwo());
                holder.desc3Tv.setText(cannot.getTitleThree());
            }
        }
    
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
        TextView subTitleTv;
        TextView desc1Tv;
        TextView desc2Tv;
        TextView desc3Tv;
    }
}
