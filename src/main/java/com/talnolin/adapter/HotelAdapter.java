/*
 * Binds HotelEntity items to rows showing a one-third-width image, a name, a score or star line, a
 * price, an area and a distance. The type passed to the constructor decides, for the whole
 * adapter, whether the score line shows the composite score or the star rating. Zero scores and
 * zero prices are replaced with resource text. Row views are reused through a ViewHolder stored in
 * the tag, while the image view is rebuilt on every bind.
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
import com.talnolin.entity.HotelEntity;
import com.talnolin.fragment.HotelListFragment;
import com.talnolin.utils.Utils;

import java.util.List;

public class HotelAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();

    /**
     * Compared against HotelListFragment.TYPE_SCORE in getView. Any other value shows the star
     * rating instead of the score.
     */
    private int mType;
    /**
     * One third of the screen width in pixels, e.g. 1080 / 3 = 360.
     */
    private int mWidth;

    public HotelAdapter(ApplicationContext application, Context context, List<? extends Entity> datas, int type) {
        super(application, context, datas);
        mWidth = Utils.getScreenWidth(context) / 3;
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_hotel, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.score_tv);
            holder.districtTv = (TextView) convertView.findViewById(R.id.district_tv);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list must hold only HotelEntity items; any other type makes this cast throw.
        HotelEntity hotel = (HotelEntity) mDatas.get(position);
        if(hotel != null) {
            // Clearing first keeps a recycled row from showing two images.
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
            Uri uri = Uri.parse(hotel.getImgUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);

            holder.titleTv.setText(hotel.getHotelName());

            // For example, a score of "4.5" fills score_string with "4.5", and "0.0" fills it with
            // the no_score text. The match is on exact text, so "0" or "0.00" still shows as a
            // number.
            if(mType == HotelListFragment.TYPE_SCORE) {
                String score = hotel.getColligationScore();
                if("0.0".equals(score)) {
                    score = mResources.getString(R.string.no_score);
                }
                holder.scoreTv.setText(mResources.getString(R.string.score_string, score));
            } else {
                // The star text is set as returned, with no formatting resource.
                holder.scoreTv.setText(hotel.getHotelStar());
            }

            String price = hotel.getHotelLowerPrice();
            // Only the exact text "0" means no price. A price of "320" becomes price_low_string
            // filled with "320".
            if("0".equals(price)) {
                price = mResources.getString(R.string.no_price);
            } else {
                price = mResources.getString(R.string.price_low_string, price);
            }
            holder.priceTv.setText(price);
            holder.districtTv.setText(hotel.getHotelArea());
            holder.distanceTv.setText(Utils.formatDistance(mContext, hotel.getHotelDistance()));
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView scoreTv;
        TextView priceTv;
        TextView districtTv;
        TextView distanceTv;
        TextView titleTv;
    }
}
