/*
 * Renders a flat itinerary list in which day header entries (isParentTitle "1") are followed by
 * stop entries, one JourneyItemEntity per row of R.layout.adapter_trip. A header row shows only
 * the day line; a stop row shows name, type icon, play time, price, an image and, when the next
 * row is also a stop, a bus strip that opens NavigationActivity between the two points. Tapping a
 * stop stores its code and type in fields and starts a DataLoader request; the adapter itself
 * receives the result in onCompletedSucceed, which reads those fields to open the matching detail
 * activity.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 行程安排适配器
 *
 */
public class TripAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener{
	
	private Resources mResources = null; // 资源
	/**
	 * One span instance built at construction and reused for every price string; its color is
	 * R.color.orange.
	 */
	private ForegroundColorSpan mColorSpan;
	/**
	 * Code and type of the most recently tapped stop, written by the click handler and read when
	 * the load completes; a later tap before the response arrives overwrites them.
	 */
	private String mOnClickCode;
	private String mOnClickType;
	
	public TripAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mResources = mContext.getResources();
		mColorSpan = new ForegroundColorSpan(mResources.getColor(R.color.orange));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_trip, null);
			holder = new ViewHolder();
			holder.dayLayout = (RelativeLayout) convertView.findViewById(R.id.day_layout);
			holder.day = (TextView) convertView.findViewById(R.id.journey_day);
			holder.journeyDetailsLayout = (LinearLayout) convertView.findViewById(R.id.scenic_layout);
			holder.topDivider = convertView.findViewById(R.id.day_layout_top_divider);
			holder.journeyTypeImage = (ImageView) convertView.findViewById(R.id.scenic_layout_image);
			holder.bottomDivider = convertView.findViewById(R.id.scenic_layout_bottom_divider);
			holder.journeyName = (TextView) convertView.findViewById(R.id.scenic_name);
			holder.journeyPlayTime = (TextView) convertView.findViewById(R.id.play_time);
			holder.journeyPrice = (TextView) convertView.findViewById(R.id.scenic_price);
			holder.journeySummary = (TextView) convertView.findViewById(R.id.scenic_summary);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			holder.busLayout = (RelativeLayout) convertView.findViewById(R.id.bus_layout);
			holder.busInfo = (TextView) convertView.findViewById(R.id.bus_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Entries must be JourneyItemEntity; a null entry leaves the row unbound.
		final JourneyItemEntity journeyItem = (JourneyItemEntity) mDatas.get(position);	// 行程概要实体类
		if (journeyItem != null) {
			// 显示天数
			if ("1".equals(journeyItem.getIsParentTitle())) {
				holder.dayLayout.setVisibility(View.VISIBLE);
				// Builds e.g. "第2天   ( Name ) " from the day number and the header's own name.
				holder.day.setText("第" + journeyItem.getDay() + "天" + "   ( " + journeyItem.getName() + " ) ");
				// The header hides the stop and bus sections, since a recycled row may have shown
				// a stop before.
				holder.journeyDetailsLayout.setVisibility(View.GONE);
				holder.busLayout.setVisibility(View.GONE);
				// The first row hides its top divider but keeps its space, since INVISIBLE still
				// takes layout room.
				if (position == 0) {
					holder.topDivider.setVisibility(View.INVISIBLE);
				} else {
					holder.topDivider.setVisibility(View.VISIBLE);
				}
			} else {
				holder.dayLayout.setVisibility(View.GONE);
				holder.journeyDetailsLayout.setVisibility(View.VISIBLE);
				
				holder.journeyName.setText(journeyItem.getName());
				// 公交信息布局
				if (position == mDatas.size()-1) {
					holder.busLayout.setVisibility(View.GONE);
				} else {
					final JourneyItemEntity nextJourneyItem= (JourneyItemEntity) mDatas.get(position+1);
					// The strip appears only between two consecutive stops: stop then stop shows
					// it on the first, while stop then day header hides it.
					if ("0".equals(journeyItem.getIsParentTitle()) && !"1".equals(nextJourneyItem.getIsParentTitle())) {
						String busInfo = journeyItem.getBusInfo();
						if (TextUtils.isEmpty(busInfo)) {
							busInfo = "暂无公交信息";
							// Clearing the listener matters on recycled rows, which may still hold
							// a handler bound to an earlier pair of stops.
							holder.busLayout.setOnClickListener(null);
						} else {
							// 只有当公交信息不为空时，才监听
							holder.busLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									go2MapForTwo(journeyItem, nextJourneyItem);
								}
							});
						}
						holder.busLayout.setVisibility(View.VISIBLE);
						holder.busInfo.setText(busInfo);
					} else {
						holder.busLayout.setVisibility(View.GONE);
					}
				}
				
				/*
				 * 类型(0 景点 1 酒店 2 美食 3 娱乐 4 购物)  code：类型id
				 */
				String type = journeyItem.getType();
				// Both views are reset to visible before the type branches, because the hotel and
				// shopping branches hide one of them and rows are recycled.
				holder.journeyPlayTime.setVisibility(View.VISIBLE);
				holder.journeyPrice.setVisibility(View.VISIBLE);
				if ("0".equals(type)) {
					// 景点
					// 显示游玩时间
					holder.journeyPlayTime.setText("游玩时间:" + journeyItem.getPlayTime() + "小时");
					
					// Example: cost 80 gives "￥80/人"; indexOf("/") is 3, so "￥80" (chars 0 to 2)
					// is colored and "/人" is not.
					String price = "￥" + journeyItem.getPlayCost() + "/人";
					SpannableStringBuilder builder = new SpannableStringBuilder(price);
					int index = price.indexOf("/");
					builder.setSpan(mColorSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.journeyPrice.setText(builder);
					holder.journeyTypeImage.setImageResource(R.drawable.icon_plan_since);
				} else if ("1".equals(type)) {
					// 酒店
					holder.journeyPlayTime.setVisibility(View.INVISIBLE);
					String price = journeyItem.getPlayCost() + "/人";
					SpannableStringBuilder builder = new SpannableStringBuilder(price);
					// Hotel prices carry no currency sign, and the whole string, including "/人",
					// is colored.
					builder.setSpan(mColorSpan, 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.journeyPrice.setText(builder);
					holder.journeyTypeImage.setImageResource(R.drawable.icon_plan_hotel);
				} else if ("2".equals(type)) {
					// 美食
					// 显示游玩时间
					holder.journeyPlayTime.setText("游玩时间:" + journeyItem.getPlayTime());
					
					String price = "￥" + journeyItem.getPlayCost() + "/人";
					SpannableStringBuilder builder = new SpannableStringBuilder(price);
					int index = price.indexOf("/");
					builder.setSpan(mColorSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.journeyPrice.setText(builder);
					holder.journeyTypeImage.setImageResource(R.drawable.icon_plan_food);
				} else if ("3".equals(type)) {
					// 娱乐
					// 显示游玩时间
					holder.journeyPlayTime.setText("游玩时间:" + journeyItem.getPlayTime());
					
					String price = "￥" + journeyItem.getPlayCost() + "/人";
					SpannableStringBuilder builder = new SpannableStringBuilder(price);
					int index = price.indexOf("/");
					builder.setSpan(mColorSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.journeyPrice.setText(builder);
					holder.journeyTypeImage.setImageResource(R.drawable.icon_plan_amusement);
				} else if ("4".equals(type)) {
					// 购物
					// 显示游玩时间
					holder.journeyPlayTime.setText("游玩时间:" + journeyItem.getPlayTime());
					
					// Shopping stops show no price; the view keeps its place in the layout because
					// INVISIBLE is used rather than GONE.
					holder.journeyPrice.setVisibility(View.INVISIBLE);
					holder.journeyTypeImage.setImageResource(R.drawable.icon_plan_business);
				}
				
				// 显示图片
				holder.imageLayout.removeAllViews();
				// As for other adapters, the container is cleared before adding a fresh view so a
				// recycled row keeps one image; ratio 2.0 makes height half the width, e.g. 600 px
				// wide gives 300 px.
				SimpleDraweeView imageView = new SimpleDraweeView(mContext);
				// 根据图片真实尺寸设置图片尺寸
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(lp);
				imageView.setAspectRatio(2.0F);	// 图片宽高比
				GenericDraweeHierarchy ghb = 
						new GenericDraweeHierarchyBuilder(mResources)
						.setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
						.setFailureImage(mResources.getDrawable(R.drawable.default_no_image)).build();
				imageView.setHierarchy(ghb);
				String imageUrl = journeyItem.getImageUrl();
				Uri uri = Uri.parse(imageUrl);	// 图片路径
				imageView.setImageURI(uri);
				
				holder.imageLayout.addView(imageView);
				
				// The listener captures this row's item and type; it is replaced on every bind so
				// a recycled row opens its current stop.
				holder.journeyDetailsLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Stored in fields because the load result comes back through
						// onCompletedSucceed, which receives only the loader id and the response
						// text.
						mOnClickCode = journeyItem.getCode();
						mOnClickType = type;
						/*
						 * 获取不同类型的行程详情页面
						 */
						String loadUrl = "http://www.travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx";
						// Loader id 0 is passed back to the completion callbacks; the request
						// sends calltype T_10 and the stop's code as jsonParm, and the response
						// text is later used as the detail id.
						DataLoader dataLoader = new DataLoader(mContext, 0, loadUrl);
						dataLoader.setOnCompletedListerner(TripAdapter.this);
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("calltype", "T_10");
						params.addQueryStringParameter("jsonParm", journeyItem.getCode());
						dataLoader.setRequestParams(params);
						dataLoader.startLoading(true);
					}
				});
			}
			
			// Address and phone are set for every non-null row, headers included.
			holder.journeySummary.setText("地址：" + journeyItem.getPlayAddress() + "\n电话：" + journeyItem.getPhone());
		}

		return convertView;
	}
	
	/**
	 * 跳转到导航页面，显示两点之间的公交
	 */
	private void go2MapForTwo(JourneyItemEntity item, JourneyItemEntity nextItem) {
		// Longitude travels as the X extra and latitude as the Y extra, for the current stop
		// (from) and the next one (to).
		Intent intent = new Intent(mContext, NavigationActivity.class);
		// 开始点
		intent.putExtra("fromPointX", item.getLongitude());
		intent.putExtra("fromPointY", item.getLatitude());
		// 结束点
		intent.putExtra("toPointX", nextItem.getLongitude());
		intent.putExtra("toPointY", nextItem.getLatitude());
		mContext.startActivity(intent);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Dispatches on the type stored by the last tap; each branch passes result as its id extra
		// ("hotel_id" for hotels), and food, fun and shopping also pass the stored code. An
		// unmatched type opens nothing.
		if ("0".equals(mOnClickType)) {
			// 景点
			Intent intent = new Intent(mContext, ScenicDetailActivity.class);
			intent.putExtra("id", result);
			mContext.startActivity(intent);
		} else if ("1".equals(mOnClickType)) {
			// 酒店
			Intent intent = new Intent(mContext, HotelDetailActivity.class);
			intent.putExtra("hotel_id", result);
			// The stay runs from now to now plus 1000 * 60 * 60 * 24 = 86,400,000 ms, one day
			// later, both formatted by Utils.getTime.
			intent.putExtra("start_time", Utils.getTime(System.currentTimeMillis()));
			intent.putExtra("end_time", Utils.getTime(System.currentTimeMillis() + 1000 * 60 * 60 * 24));
			mContext.startActivity(intent);
		} else if ("2".equals(mOnClickType)) {
			// 美食
			Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
			intent.putExtra("id", result);
			intent.putExtra("code", mOnClickCode);
			mContext.startActivity(intent);
		} else if ("3".equals(mOnClickType)) {
			// 娱乐
			Intent intent = new Intent(mContext, FunDetailActivity.class);
			intent.putExtra("id", result);
			intent.putExtra("code", mOnClickCode);
			mContext.startActivity(intent);
		} else if ("4".equals(mOnClickType)) {
			// 购物
			Intent intent = new Intent(mContext, ShoppingDetailActivity.class);
			intent.putExtra("id", result);
			intent.putExtra("code", mOnClickCode);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		
	}

	/**
	 * Holds the child views getView toggles, looked up once per inflated row.
	 */
	class ViewHolder{
		TextView day;					// 天数
		RelativeLayout dayLayout;		// 天数布局
		LinearLayout journeyDetailsLayout;		// 景点布局
		View topDivider;				// 景点图片上部分线
		ImageView journeyTypeImage;		// 类型图片
		View bottomDivider;				// 景点图片下部分线
		RelativeLayout busLayout;		// 公交信息布局
		TextView busInfo;				// 公交信息
		TextView journeyName;			// 景点名称
		TextView journeyPlayTime;		// 游玩时间
		TextView journeyPrice;			// 人均
		TextView journeySummary;		// 行程概要
		LinearLayout imageLayout;		// 缩略图容器
	}

}
