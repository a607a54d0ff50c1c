/*
 * Binds RouteEntity items to rows showing a one-third-width thumbnail, the route name, a score
 * line, a price and a day count. getView reuses row views through a ViewHolder in the tag,
 * rebuilds the image view on every bind, and swaps zero scores and zero prices for resource text.
 * The score line also folds in the route's comment count when a score exists.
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
import com.talnolin.entity.RouteEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class LineAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();
    /**
     * One third of the screen width, e.g. 1080 / 3 = 360 pixels. The 1.33 ratio below then gives a
     * thumbnail about 270 pixels tall.
     */
    private int mWidth;

    public LineAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_line, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.score_tv);
            holder.daysTv = (TextView) convertView.findViewById(R.id.days_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every list item must be a RouteEntity or this cast throws. A null item leaves the row's
        // previous content.
        RouteEntity rount = (RouteEntity) mDatas.get(position);
        if(rount != null) {
            // Removing the old image view first keeps one thumbnail per row.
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
            Uri uri = Uri.parse(rount.getThumbnail());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);

            holder.titleTv.setText(rount.getRouteName());


            String score = rount.getColligationScore();
            // "0.0" fills score_string with the no_score text. Any other score, e.g. "4.8" with 12
            // comments, fills score_comment_string with both "4.8" and 12.
            if("0.0".equals(score)) {
                score = mResources.getString(R.string.score_string, mResources.getString(R.string.no_score));
            } else {
                score = mResources.getString(R.string.score_comment_string, score, rount.getCommentNum());
            }
            holder.scoreTv.setText(score);


            // The sale price is turned into text before the check, so zero is caught only when its
            // text form is exactly "0.0", as String.valueOf gives for a double or float zero. A
            // price of 199.0 becomes price_string filled with "199.0".
            String price = String.valueOf(rount.getCurSalePrice());
            if("0.0".equals(price)) {
                price = mResources.getString(R.string.no_price);
            } else {
                price = mResources.getString(R.string.price_string, price);
            }
            holder.priceTv.setText(price);
            // The date type value fills the days_string format resource.
            holder.daysTv.setText(mResources.getString(R.string.days_string, rount.getDateType()));
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView daysTv;
        TextView priceTv;
        TextView scoreTv;
        TextView titleTv;
    }
}
