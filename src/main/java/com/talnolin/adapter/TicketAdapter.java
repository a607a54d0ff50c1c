/*
 * Binds each TicketEntity to a row of R.layout.adapter_ticket showing the ticket name, the list
 * price struck through, the sale price and an order button. Rows are recycled through a ViewHolder
 * kept in the view's tag. A click on the button is forwarded to the OrderTicket listener
 * registered through setOrderTicketListener, which is read only when the click happens, so it can
 * be set before or after binding.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.utils.Utils;

import java.util.List;

/**
 * 景点优惠门票适配器
 *
 */
public class TicketAdapter extends BaseObjectListAdapter{

	private Resources mResources = null; // 资源
	/**
	 * Null until setOrderTicketListener is called; while null, button clicks do nothing.
	 */
	private OrderTicket mOrderTicketListener; // 预订门票监听

	public TicketAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mResources = mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_ticket, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.ticket_name);
			holder.delPriceTv = (TextView) convertView.findViewById(R.id.ticket_del_price);
			holder.priceTv = (TextView) convertView.findViewById(R.id.ticket_price);
			holder.orderBtn = (Button) convertView.findViewById(R.id.order_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener below captures the ticket of this bind; because
		// that listener is replaced on each bind, a recycled row orders the ticket it currently
		// shows.
		final TicketEntity ticket = (TicketEntity) mDatas.get(position);
		if (ticket != null) {
			holder.nameTv.setText(ticket.getTicketName());
			// 原价
			String delPriceString = mResources.getString(R.string.price_string, ticket.getListingPrice()); 
			holder.delPriceTv.setText(delPriceString);
			// setFlags replaces the paint's flags with just anti-aliasing and strike-through.
			holder.delPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
			// 售价
			String priceString = mResources.getString(R.string.price_string, ticket.getSalePrice());
			holder.priceTv.setText(priceString);
			// 动态设置预订按钮圆角半径
			final Button btn = holder.orderBtn;
			// The button's height is only known after layout, so the background is built in a
			// global layout callback that removes itself after its first call.
			holder.orderBtn.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Half the height is passed as the radius together with the orange
							// color, e.g. a 48 px tall button gives 24.
							btn.setBackgroundDrawable(Utils.getDefaultBackground(
									btn.getHeight()/2, mResources.getColor(R.color.orange)));
							btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
			});
			holder.orderBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderTicketListener != null){
						mOrderTicketListener.onTicketOrder(ticket);
					}
				}
			});
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameTv;		// 门票名称:单人票、双人票、家庭票
		TextView delPriceTv;	// 原价
		TextView priceTv;		// 售价
		Button orderBtn; 		// 预订按钮
	}
	
	/**
	 * 预订门票监听接口
	 *
	 */
	public interface OrderTicket{
		public void onTicketOrder(TicketEntity ticket);
	}
	
	public void setOrderTicketListener(OrderTicket listener){
		mOrderTicketListener = listener;
	}
	
}
