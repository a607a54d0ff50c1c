/*
 * Binds ShoppingEntity items to rows showing a one-third-screen-width image, a name and a feature
 * description. The constructor fixes the image width once. getView reuses row views through a
 * ViewHolder kept in the view's tag, and on each bind it swaps in a new Fresco image view with
 * placeholder and failure drawables before setting the two texts.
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
import com.talnolin.entity.ShoppingEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class MallAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();
    /**
     * Image width in pixels, computed once as screen width / 3, e.g. 1080 / 3 = 360.
     */
    private int mWidth;

    public MallAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches child views only for a new row. A recycled row reads its holder back
        // from the tag.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_mall, null);
            holder = new ViewHolder();
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list must contain only ShoppingEntity items for this cast to succeed. A null item
        // skips binding and leaves the recycled row's old content.
        ShoppingEntity shop = (ShoppingEntity) mDatas.get(position);
        if(shop != null) {
            // Clearing the container before adding keeps a reused row from holding more than one
            // image view.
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
            Uri uri = Uri.parse(shop.getImgUrl());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);

            holder.titleTv.setText(shop.getCnName());
            holder.descTv.setText(shop.getFeatureDesc());
        }

        return convertView;
    }

    /**
     * Holds the image container and the two text views, looked up once per inflated row.
     */
    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
        TextView descTv;
    }
}
