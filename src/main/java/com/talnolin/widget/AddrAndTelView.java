/*
 * Shows a contact block with a telephone row and an address row, each made visible only when its
 * setter is called. setAddress links the address row to the map screen when coordinates are
 * present, and setTelephone starts a phone call for a non-empty number. hideDivider and
 * hideTelephone hide parts for screens that show only one row.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.Travel.map.ISSMapMarkerActivity;

/**
 * 地址和电话的View
 * */
public class AddrAndTelView extends LinearLayout {

	private LinearLayout mTelLayout;
	private TextView mTelTv;
	private LinearLayout mAddrLayout;
	private TextView mAddrTv;
	private ImageView mAddrImage;
	
	private View mDivider;
	
	public AddrAndTelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public AddrAndTelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AddrAndTelView(Context context) {
		super(context);
		init(context, null);
	}
	
	/**
	 * Shared by all three constructors; attaching to this with attachToRoot true makes the lookups
	 * below resolve against the inflated children.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.widget_addr_and_tel, this, true);
		
		mTelLayout = (LinearLayout) findViewById(R.id.tel_layout);
		mTelTv = (TextView) findViewById(R.id.tel_tv);
		mDivider = findViewById(R.id.divider_view);
		mAddrLayout = (LinearLayout) findViewById(R.id.addr_layout);
		mAddrTv = (TextView) findViewById(R.id.addr_tv);
		mAddrImage = (ImageView) findViewById(R.id.addr_image);
	}
	
	public void setAddress(final String address, final String name, final String latitude, final String longitude) {
		mAddrLayout.setVisibility(View.VISIBLE);
		mAddrTv.setText(getContext().getResources().getString(R.string.addr_hint_string, address));
		// Without both coordinates the map icon is hidden and any listener left from an earlier
		// call is removed, so the row becomes plain text.
		if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
			mAddrImage.setVisibility(View.GONE);
			mAddrLayout.setOnClickListener(null);
		} else {
			mAddrImage.setVisibility(View.VISIBLE);
			mAddrLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					String destination = address;
					// When the address is empty, the place name is sent as the destination
					// instead.
					if (TextUtils.isEmpty(destination)) {
						destination = name;
					}
					bundle.putString("Address", destination);
					bundle.putString("Name", name);
					bundle.putInt("Scheme", ISSMapMarkerActivity.MAP_MERCHANT_MODEL);
					bundle.putString("Latitude", latitude);
					bundle.putString("Longitude", longitude);
					Intent intent = new Intent(getContext(), ISSMapMarkerActivity.class);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			});
		}
		
	}
	
	public void setTelephone(final String telephone) {
		mTelLayout.setVisibility(View.VISIBLE);
		mTelTv.setText(getResources().getString(R.string.tel_hint_string, telephone));
		// For an empty number the row is still shown with the formatted hint, but a tap does
		// nothing.
		if (TextUtils.isEmpty(telephone)) {
			mTelLayout.setOnClickListener(null);
		} else {
			mTelLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// ACTION_CALL places the call directly instead of opening the dialer with the
					// number filled in.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
					getContext().startActivity(intent);
				}
			});
		}
	}
	
	public void hideDivider() {
		mDivider.setVisibility(View.GONE);
	}
	
	public void hideTelephone() {
		mTelLayout.setVisibility(View.GONE);
	}
}
