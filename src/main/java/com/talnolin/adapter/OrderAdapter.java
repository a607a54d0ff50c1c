/*
 * Binds order entries to list rows. Each row shows an image a third of the screen wide, the order
 * name and number, a total price with its amount coloured orange, a type-dependent date and the
 * status name. The order type picks the date and its label: hotel orders use the begin time, line
 * orders the depart day, and any other type the valid-date field. A midnight time is cut from that
 * date before it is formatted into the row.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.talnolin.entity.OrderEntity;
import com.talnolin.fragment.MyOrderListFragment;
import com.talnolin.utils.Utils;

import java.util.List;

public class OrderAdapter extends BaseObjectListAdapter {
	private Resources mResources = mContext.getResources();

	private int mWidth;

	public OrderAdapter(ApplicationContext applicationContext,
			Context context, List<? extends Entity> datas) {
		super(applicationContext, context, datas);

		// On a 1080-pixel-wide screen this is 360 pixels, and the 1.33 aspect ratio makes the
		// image about 271 pixels tall.
		mWidth = Utils.getScreenWidth(context) / 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The ViewHolder is kept in the row's tag so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_order, null);

			viewHolder = new ViewHolder();
			viewHolder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			viewHolder.numberTv = (TextView) convertView
					.findViewById(R.id.number_tv);
			viewHolder.priceTv = (TextView) convertView
					.findViewById(R.id.price_tv);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.statusTv = (TextView) convertView
					.findViewById(R.id.status_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderEntity order = (OrderEntity) mDatas.get(position);
		if (order != null) {
			// Recycled rows still hold the previous image view, so it is removed before a new one
			// is added.
			viewHolder.imageLayout.removeAllViews();

			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
			simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
					mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			simpleDraweeView.setAspectRatio(1.33f);
			GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(
					mResources)
					.setPlaceholderImage(
							mResources
									.getDrawable(R.drawable.default_no_image))
					.setFailureImage(
							mResources.getDrawable(R.drawable.ic_launcher))
					.build();
			simpleDraweeView.setHierarchy(ghb);
			Uri uri = Uri.parse(order.getImageUrl());
			simpleDraweeView.setImageURI(uri);
			viewHolder.imageLayout.addView(simpleDraweeView);

			viewHolder.titleTv.setText(order.getOrderName());
			viewHolder.numberTv.setText(mResources.getString(
					R.string.order_number_string, order.getOrderNumber()));

			// Only the part of the formatted price after a full-width colon gets coloured.
			String price = mResources.getString(R.string.order_sum_price_string, order.getSumPrice());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					mResources.getColor(R.color.orange));

			SpannableStringBuilder span = new SpannableStringBuilder(price);
			// The span starts one past the colon and runs to the end, so "Total：99" colours "99".
			// With no colon, indexOf gives -1, the span starts at 0, and the whole string is
			// coloured.
			span.setSpan(colorSpan, price.indexOf("：") + 1, price.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.priceTv.setText(span);

			// getType must hold a decimal integer, or parseInt throws NumberFormatException and
			// the row is not bound.
			int type = Integer.parseInt(order.getType());
			String time = order.getOrderValidDateS();
			String timeInfo = "游玩时间";
			if (type == MyOrderListFragment.TYPE_HOTEL) {
				time = order.getOrderBeginTime();
				timeInfo = "入住时间";
			} else if (type == MyOrderListFragment.TYPE_LINE) {
				time = order.getDepartDay();
				timeInfo = "发团时间";
			}
			// Drops the midnight time and the one character before it. For "D 0:00:00" the index
			// is 2, so substring(0, 1) leaves "D".
			if (!TextUtils.isEmpty(time) && time.contains("0:00:00")) {
				time = time
						.substring(0, time.indexOf("0:00:00") - 1);
			}
			// The chosen label and the trimmed date fill the two arguments of the order time
			// format.
			viewHolder.timeTv.setText(mResources.getString(
					R.string.order_time_string, timeInfo, time));

			viewHolder.statusTv.setText(order.getStatusName());
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout imageLayout;
		TextView titleTv;
		TextView numberTv;
		TextView priceTv;
		TextView timeInfoTv;
		TextView timeTv;
		TextView statusTv;
	}
}
