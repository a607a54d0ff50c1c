/*
 * Binds a list of FunEntity items to rows that show a one-third-screen-width image, a title, a
 * price, a like count, a district and a distance. The constructor fixes the image width once.
 * getView reuses row views through a ViewHolder held in the view's tag, replaces the row's image
 * view on every bind, and formats the price, like count and distance through string resources and
 * Utils.formatDistance.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FunEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class FunAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();
    /**
     * One third of the screen width, e.g. 1080 / 3 = 360 pixels. With the 1.33 aspect ratio set
     * below, this gives an image about 270 pixels tall.
     */
    private int mWidth;

    public FunAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created only for a newly inflated row. Recycled rows get theirs back from
        // the tag set here.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_fun, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.likeNumberTv = (TextView) convertView.findViewById(R.id.like_number_tv);
            holder.districtTv = (TextView) convertView.findViewById(R.id.district_tv);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every list item must be a FunEntity or this cast throws. A null item leaves the recycled
        // row showing whatever it held before.
        FunEntity fun = (FunEntity) mDatas.get(position);
        if(fun != null) {
            // Removing the old image view first keeps one image per row across recycling.
            holder.imageLayout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
            // 高度和宽度有一个设置为 WRAP_CONTENT 时 需要设置图片的宽高比
            imageView.setAspectRatio(1.33f);
            // 设置 占位图 和 失败图
            GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                    .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                    .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
                    .build();
            imageView.setHierarchy(ghb);
            Uri uri = Uri.parse(fun.getImgUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);

            holder.titleTv.setText(fun.getCnName());
            // The expense fills the price_string format resource. Likewise, the comment count, not
            // a separate like value, fills like_number_string on the next line.
            holder.priceTv.setText(mResources.getString(R.string.price_string, fun.getExpense()));
            holder.likeNumberTv.setText(mResources.getString(R.string.like_number_string, fun.getCommentCount()));
            holder.districtTv.setText(fun.getDistrict());
            // Utils.formatDistance turns the raw distance into display text, using the context for
            // resources.
            holder.distanceTv.setText(Utils.formatDistance(mContext, fun.getDistance()));
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView priceTv;
        TextView districtTv;
        TextView distanceTv;
        TextView titleTv;
        TextView likeNumberTv;
    }
}
