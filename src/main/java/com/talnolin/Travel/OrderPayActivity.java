/*
 * Web-page activity built on BaseWebActivity that only sets its action-bar title to the
 * order-payment heading.
 */
package com.talnolin.Travel;

import android.os.Bundle;

import com.talnolin.android.BaseWebActivity;

public class OrderPayActivity extends BaseWebActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar.setTitle("订单支付");
	}

	
}
