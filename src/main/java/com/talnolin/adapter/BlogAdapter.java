/*
 * Binds blog entries to list rows, each with a picture loaded from a URL, a name and two counters.
 * Rows are recycled through a view holder kept in the view's tag, and the picture view is built
 * again on every bind.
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
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.Entity;
import com.talnolin.utils.Utils;

import java.util.List;

public class BlogAdapter extends BaseObjectListAdapter {

    private int mWidth;
    private Resources mResources;

    public BlogAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        
        mResources = mContext.getResources();
        // Pictures take a third of the screen width, so a 1080-pixel screen gives 360.
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_blog, null);
            holder = new ViewHolder();

            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.clickCountTv = (TextView) convertView.findViewById(R.id.click_count_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves a recycled row showing whatever it held last.
        BlogEntity news = (BlogEntity) mDatas.get(position);
        if (news != null) {
            // A recycled row still holds its previous picture, so that picture is removed before
            // the new one is added.
            holder.imageLayout.removeAllViews();
            
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            // The aspect ratio replaces the wrap_content height with width divided by 1.33, so a
            // 360-pixel width gives about 271 pixels of height.
            imageView.setAspectRatio(1.33f);

            // The placeholder shows while the image loads, and the launcher icon shows if loading
            // fails.
            GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
                .build();

            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(news.getImageUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            
            holder.titleTv.setText(news.getBlogName());
            holder.timeTv.setText(news.getRevertNum());
            holder.clickCountTv.setText(news.getWatchNum());
        }
    
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
        TextView timeTv;
        TextView clickCountTv;
    }
}
