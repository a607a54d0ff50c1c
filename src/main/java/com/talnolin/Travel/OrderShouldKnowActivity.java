/*
 * Shows booking notes for a scenic ticket or a route and, on the order button, sends a logged-in
 * user to the matching order form. onCreate keeps the parcelable chosen by the "type" extra, and
 * widgetClick passes it on unchanged under the same key. Without a current user, the login screen
 * opens instead.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.TicketEntity;

public class OrderShouldKnowActivity extends BaseActivity {

	private int mType;
	
	/**
	 * Values of the "type" extra; any other value stores nothing, and the order button then opens
	 * nothing for a logged-in user.
	 */
	public static final int TYPE_TICKET = 0;
	public static final int TYPE_LINE = 1;
	
	private TicketEntity ticket;
	
	private RouteEntity rount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mType = getIntent().getExtras().getInt("type");
		
		if(mType == TYPE_TICKET){
			
			ticket = getIntent().getExtras().getParcelable("ticket");
			
		}else if(mType == TYPE_LINE){
			
			rount = getIntent().getExtras().getParcelable("line");
			
		}
		
	}
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_scenic_order_should_know);
		findViewById(R.id.order_btn).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.order_btn:
			// With no current user only LoginActivity is started, for a result, and no order form
			// opens on this tap.
			if(GlobalParameter.mCurrentUser == null){
				Intent it = new Intent(this, LoginActivity.class);
                startActivityForResult(it, LoginActivity.REQUEST_CODE_FOR_LOGIN);
            } else {
            	if(mType == TYPE_TICKET){
            		Intent it = new Intent(this, ScenicOrderActivity.class);
                	it.putExtra("ticket", ticket);
                	startActivity(it);
            	}else if(mType == TYPE_LINE){
            		Intent it = new Intent(this, LineOrderActivity.class);
                	it.putExtra("line", rount);
                	startActivity(it);
            	}
                
            }
			break;
		}
		
	}


	@Override
	public void asnycThread(Message msg) {
		
	}
}
