/*
 * Binds RoomEntity items into rows inflated from the ticket layout, showing each room's name and a
 * formatted price while hiding the struck-out price view. Rows are recycled through a ViewHolder
 * kept in the view's tag. Each row's order button gets a rounded orange background once it has
 * been laid out, and taps on it go to the OrderRoom listener set through setOrderRoomListener.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.utils.Utils;

import java.util.List;

public class RoomAdapter extends BaseObjectListAdapter {
   
    /**
     * Field initializers run after the superclass constructor, so the inherited mContext is
     * already set when its resources are read here.
     */
    private Resources mResources = mContext.getResources();
    
    /**
     * Stays null until setOrderRoomListener is called, and order taps are ignored while it is
     * null.
     */
    private OrderRoom mOrderRoomListener;
    
	public RoomAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	private class ViewHolder {
        private TextView nameTv;
        private TextView delPriceTv;
        private TextView priceTv;
        private Button orderBtn;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_ticket, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.ticket_name);
			holder.delPriceTv = (TextView) convertView.findViewById(R.id.ticket_del_price);
			holder.priceTv = (TextView) convertView.findViewById(R.id.ticket_price);
			holder.orderBtn = (Button) convertView.findViewById(R.id.order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RoomEntity room = (RoomEntity) mDatas.get(position);
		
		if (room != null) {
			holder.nameTv.setText(room.getCnName());
			// Hidden on every bind because the shared ticket layout also carries a crossed-out
			// price that rooms never show.
			holder.delPriceTv.setVisibility(View.GONE);
			holder.priceTv.setText(mResources.getString(R.string.price_low_string, room.getPrice()));
			
			final Button btn = holder.orderBtn;
			
			// Round the button corners once its height is known
			holder.orderBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The corner radius is half the measured height, so a 96-pixel-tall button
                    // gets 48-pixel corners and fully rounded ends. The height is zero before
                    // layout, which is why this waits for the layout callback.
                    btn.setBackgroundDrawable(Utils.getDefaultBackground(btn.getHeight()/2, mResources.getColor(R.color.orange)));
                    // Unregistering makes the background be computed once per registration instead
                    // of on every later layout pass.
                    btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
			
			holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   if (mOrderRoomListener != null) {
                        // Passes the final room captured for this bind, so a recycled button
                        // reports the item it currently shows.
                        mOrderRoomListener.onRoomOrder(room);
                    }
                }
            });
		}
		return convertView;
	}
	
	public interface OrderRoom {
	    void onRoomOrder(RoomEntity room);
	}
	
	public void setOrderRoomListener(OrderRoom listener) {
	    this.mOrderRoomListener = listener;
	}
}
