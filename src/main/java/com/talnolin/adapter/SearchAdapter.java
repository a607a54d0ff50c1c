/*
 * Binds SearchEntity results into rows with an optional image, a numbered name, an address, an
 * optional distance and three actions: call, navigate and open details. A missing image, distance
 * or id hides the matching views, and the other branch makes them visible again because rows are
 * recycled. Click listeners are reattached on every bind so they capture the current entity. The
 * detail action hands the result's type, id and code to toMerchantDetils, which starts one of five
 * detail screens.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.talnolin.Travel.FunDetailActivity;
import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.NavigationActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.RestaurantDetailActivity;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.Travel.ShoppingDetailActivity;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.Entity;
import com.talnolin.entity.SearchEntity;
import com.talnolin.fragment.SearchListFragment;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.TextViewWithLeftIcon;

import java.util.List;

public class SearchAdapter extends BaseObjectListAdapter {
    
    /**
     * The initializer relies on the superclass constructor having set mContext before field
     * initializers run.
     */
    private Resources mResources = mContext.getResources();
    
    /**
     * The width of the merchant image
     */
    private int mWidth;

	public SearchAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		// A fifth of the screen width, for example 216 pixels on a 1080-pixel screen.
		mWidth = Utils.getScreenWidth(context)/5;
	}

	private class ViewHolder {
		private TextView nameTv;
		private TextView addressTv;
		private TextView distanceTv;
		private LinearLayout imageLayout;
		private TextViewWithLeftIcon mMerchantTelTv;
		private TextViewWithLeftIcon mMerchantMapTv;
		private TextViewWithLeftIcon mMerchantDetailTv;
		/**
		 * Separator that is shown and hidden together with the detail action.
		 */
		private View divider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_search, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.merchant_name_tv);
			holder.addressTv = (TextView) convertView.findViewById(R.id.merchant_address_tv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.merchant_distance_tv);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.mMerchantTelTv = (TextViewWithLeftIcon) convertView.findViewById(R.id.telephone_tv);
            holder.mMerchantMapTv = (TextViewWithLeftIcon) convertView.findViewById(R.id.goto_tv);
            holder.divider = convertView.findViewById(R.id.three_divider);
            holder.mMerchantDetailTv = (TextViewWithLeftIcon) convertView.findViewById(R.id.detail_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchEntity search = (SearchEntity) mDatas.get(position);
		if (search != null) {
			
			String imageUrl = search.getImgPath();
			// A null or empty image path hides the whole image area rather than showing a
			// placeholder.
			if (TextUtils.isEmpty(imageUrl)) {
				holder.imageLayout.setVisibility(View.GONE);
			} else {
				// Visibility has to be restored explicitly, because an earlier item without an
				// image may have hidden this recycled row's image area.
				holder.imageLayout.setVisibility(View.VISIBLE);
				holder.imageLayout.removeAllViews();
				
				SimpleDraweeView imageView = new SimpleDraweeView(mContext);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
				// With a ratio of 1.40, a 216-pixel width gives a height of about 154 pixels.
				imageView.setAspectRatio(1.40f);
				GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
		                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
		                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
		                .build();
				imageView.setHierarchy(ghb);
				Uri uri = Uri.parse(imageUrl);
				imageView.setImageURI(uri);
				holder.imageLayout.addView(imageView);
			}
			
			// Numbering is one-based from the list position, so position 0 shows "1." before the
			// name.
			holder.nameTv.setText((position+1) + "." + search.getName());
			
			holder.addressTv.setText(search.getAddress());
			
			String distance = search.getDistance();
			// An empty or null distance hides the field. Otherwise it is shown again and the raw
			// string goes through Utils.formatDistance.
			if (TextUtils.isEmpty(distance)) {
                holder.distanceTv.setVisibility(View.GONE);
            } else {
                holder.distanceTv.setVisibility(View.VISIBLE);
                holder.distanceTv.setText(Utils.formatDistance(mContext,distance));
            }
			
			holder.mMerchantTelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	// ACTION_CALL dials the number straight away instead of opening the dialer,
                	// and Android requires the call-phone permission for it.
                	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + search.getTelephone()));
                	mContext.startActivity(intent);
                }
            });
			
			holder.mMerchantMapTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, NavigationActivity.class);
                    // The start point comes from the shared GlobalParameter.mCurrentLocation, with
                    // longitude as X and latitude as Y converted to strings. The destination uses
                    // the entity's longitude and latitude in the same X/Y order.
                    intent.putExtra("fromPointX", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
                    intent.putExtra("fromPointY", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
                    intent.putExtra("toPointX", search.getLongitude());
                    intent.putExtra("toPointY", search.getLatitude());
                    mContext.startActivity(intent);
                }
            });
			
			// With no id there is nothing to open, so the detail action and its divider are
			// hidden. Otherwise both are shown and a listener bound to this entity replaces any
			// earlier one.
			if (TextUtils.isEmpty(search.getId())) {
                holder.divider.setVisibility(View.GONE);
                holder.mMerchantDetailTv.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.mMerchantDetailTv.setVisibility(View.VISIBLE);
                holder.mMerchantDetailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	toMerchantDetils(search.getType(),search.getId(),search.getCode());
                    }
                });
            }
		}
		return convertView;
	}
	
    /**
     * Chooses the detail screen from the result type and passes the id. Restaurant, shopping and
     * entertainment screens also get the code, hotels get a start and end time, and scenic spots
     * get the id alone. A type matching none of the five constants starts nothing.
     */
    private void toMerchantDetils(int type,String id,String code) {
        
        LogUtils.i("toMerchantDetils");
        
        // 1 scenic, 2 hotel, 3 restaurant, 4 shopping, 5 entertainment
        switch (type) {
            case SearchListFragment.TYPE_HOTEL:
                Intent hotel = new Intent(mContext, HotelDetailActivity.class);
                hotel.putExtra("hotel_id", id);
                hotel.putExtra("start_time", Utils.getTime(System.currentTimeMillis()));
                // 24*60*60*1000 is 86,400,000 milliseconds, so the end time is exactly one day
                // after the start time, and the product fits in an int.
                hotel.putExtra("end_time", Utils.getTime(System.currentTimeMillis() + 24*60*60*1000));
                mContext.startActivity(hotel);
                break;
            case SearchListFragment.TYPE_RESTAURANT:
                Intent restaurant = new Intent(mContext, RestaurantDetailActivity.class);
                restaurant.putExtra("id", id);
                restaurant.putExtra("code", code);
                mContext.startActivity(restaurant);
                break;
            case SearchListFragment.TYPE_SHOPPING:
                Intent shop = new Intent(mContext, ShoppingDetailActivity.class);
                shop.putExtra("id", id);
                shop.putExtra("code", code);
                mContext.startActivity(shop);
                break;
            case SearchListFragment.TYPE_SCENIC:
                Intent scenie = new Intent(mContext, ScenicDetailActivity.class);
                scenie.putExtra("id", id);
                mContext.startActivity(scenie);
                break;
            case SearchListFragment.TYPE_FUN:
                Intent entertainment = new Intent(mContext, FunDetailActivity.class);
                entertainment.putExtra("id", id);
                entertainment.putExtra("code", code);
                mContext.startActivity(entertainment);
                break;
            default:
                break;
        }
    }
}
