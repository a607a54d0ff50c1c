/*
 * Fills a fixed four-cell grid from a list of mixed entity types, each cell a full-width image
 * above a name. getView inflates a row or reuses one through a ViewHolder, and builds a new Fresco
 * image view on every bind. It then picks the image URL and the name by testing the item's
 * concrete entity type. A cell whose position lies past the end of the data list shows only the
 * placeholder image. mDatas, mInflater and mContext are inherited from BaseObjectListAdapter.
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
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.ShoppingEntity;

import java.util.List;

public class ExperienceAdapter extends BaseObjectListAdapter {

    /**
     * Field initializers run after super(...) returns, so mContext is read only once the base
     * constructor has run. These Resources supply the placeholder and failure drawables.
     */
    private Resources mResources = mContext.getResources();

    public ExperienceAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public int getCount() {
        // The count is four whatever the list holds. A list of two items still yields four cells,
        // with positions 2 and 3 showing only the placeholder, and items past index 3 are never
        // shown.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is made once per inflated row and stored as the view's tag, so a recycled row
        // skips the findViewById lookups.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_experience_item, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clearing the container first keeps a recycled row from holding the image view added on
        // an earlier bind as well as the new one.
        holder.imageLayout.removeAllViews();
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 高度和宽度有一个设置为 WRAP_CONTENT 时 需要设置图片的宽高比
        imageView.setAspectRatio(1.45f);
        // 设置 占位图 和 失败图
        GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                .setFailureImage(mResources.getDrawable(R.drawable.default_no_image))
                .build();
        imageView.setHierarchy(ghb);
        holder.imageLayout.addView(imageView);

        // Guards the positions that getCount reports but the list does not contain.
        if(position < mDatas.size()) {
            Entity item = mDatas.get(position);
            if(item != null) {
                String imageUrl = null;
                String name = null;
                if(item != null) {
                    // Each entity type names its image and title getters differently. An Entity of
                    // none of these six types leaves both values null.
                    if(item instanceof RestaurantEntity) {
                        imageUrl = ((RestaurantEntity) item).getImageUrl();
                        name = ((RestaurantEntity) item).getCnName();
                    } else if(item instanceof HotelEntity) {
                        imageUrl = ((HotelEntity) item).getImgUrl();
                        name = ((HotelEntity) item).getHotelName();
                    } else if(item instanceof ScenicEntity) {
                        imageUrl = ((ScenicEntity) item).getThumbnail();
                        name = ((ScenicEntity) item).getName();
                    } else if(item instanceof FunEntity) {
                        imageUrl = ((FunEntity) item).getImgUrl();
                        name = ((FunEntity) item).getCnName();
                    } else if(item instanceof ShoppingEntity) {
                        imageUrl = ((ShoppingEntity) item).getImgUrl();
                        name = ((ShoppingEntity) item).getCnName();
                    } else if(item instanceof ProductEntity) {
                        imageUrl = ((ProductEntity) item).getImgPath();
                        name = ((ProductEntity) item).getCnName();
                    }
                }
                Uri uri = Uri.parse(imageUrl);
                imageView.setImageURI(uri);
                holder.nameTv.setText(name);
            }
        }

        return convertView;
    }

    /**
     * Caches the image container and the name view looked up from the inflated layout.
     */
    private class ViewHolder {
        LinearLayout imageLayout;
        TextView nameTv;
    }
}
