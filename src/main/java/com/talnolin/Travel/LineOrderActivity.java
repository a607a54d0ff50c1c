/*
 * Shows a booking form for one route passed in the "line" extra, keeps a running total as the
 * ticket count or payment mode changes, and submits the order to the server. initWidget looks up
 * the views and wires the stepper and the two payment boxes, and onCreate then fills them from the
 * route. The two boxes stay mutually exclusive and set mPaytype, which both changeTotalPrice and
 * the submit step read. Submitting checks the contact fields and login, builds a JSON order with a
 * locally made order number, encodes it, and on a successful reply opens the order detail page
 * with that number.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.RouteEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.HandyEditText;
import com.talnolin.widget.UpDownView;
import com.lidroid.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * 
 * 线路下单页
 * 
 */
public class LineOrderActivity extends BaseActivity implements DataLoader.OnCompletedListener,UpDownView.OnNumChangeListener{
	
	/**
	 * Loader id for the order submission; onCompletedSucceed uses it to route the reply to
	 * analyseCommitData.
	 */
	private static final int LOAD_COMMIT_ID = 1;
	public static final int TICKET_PAYMENT_FIAG = 0;
	
	private HandyEditText mUserNameTv;	//联系人
	private HandyEditText mUserPhoneTv;	//手机号
	
	private TextView mLineNameTv;		//线路名称
	private TextView mLineTimesTv;		//出发时间
	private TextView mLinePriceTv;		//线路价格
	
	private LinearLayout mUpDownLayout;	//加减按钮容器
	private UpDownView mUpdownView;		//加减按钮
	/**
	 * Current ticket count; it starts at 1 in initWidget and is updated by changeTotalPrice, so
	 * the checkbox handlers and the submit step use the latest stepper value.
	 */
	private int mRountNumber;			//线路张数
	
	private CheckBox mPartPriceCheckBox;//部分支付
	private CheckBox mAllPriceCheckBox;	//全额支付
	
	private TextView mCommitBtn;		//提交订单按钮
	private TextView mTotalPriceTv;
	
	private RouteEntity mRount;
	
	private int mPaytype = 0;//支付类型 0全额支付 1订金支付
	
	/**
	 * Kept in a field because the server reply arrives later, and analyseCommitData must pass this
	 * same number to the detail page.
	 */
	private String mOrderNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views used below are looked up in initWidget, so they must already be assigned when
		// these lines run.
		super.onCreate(savedInstanceState);
		
		//设置用户默认信息
		if(GlobalParameter.mCurrentUser != null){
			mUserNameTv.setText(GlobalParameter.mCurrentUser.getName());
			mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
		}
		
		// The route is required in the extras under "line"; every line below reads from it.
		mRount = (RouteEntity) getIntent().getExtras().getParcelable("line");
		
		//设置线路数据
		//线路名称
		mLineNameTv.setText(mRount.getRouteName());
		
		//出发时间
		mLineTimesTv.setText(mRount.getStartTime());
		
		//线路价格
		mLinePriceTv.setText(getString(R.string.price_string, mRount.getCurSalePrice()));
		
		// Example: a price of 100.0 with the starting count of 1 shows a total of 100.0.
		double sumPrice=mRount.getCurSalePrice() * mRountNumber;
		
		//总计
		mTotalPriceTv.setText(getString(R.string.sum_price_string,sumPrice));
		
		// If the box was not already checked, this fires its listener, which unchecks the deposit
		// box and recomputes the total; the next line sets full payment either way.
		mAllPriceCheckBox.setChecked(true);
		
		mPaytype=0;
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_line_order);

		mUserNameTv = (HandyEditText) findViewById(R.id.user_name_edit);
		mUserPhoneTv = (HandyEditText) findViewById(R.id.user_mobile_edit);
		
		
		mLineNameTv = (TextView) findViewById(R.id.line_name_tv);
		mLineTimesTv = (TextView) findViewById(R.id.line_time_tv);
		mLinePriceTv = (TextView) findViewById(R.id.line_price_tv);
		
		mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_view_layout);
		
		//setup updown number view
		mRountNumber = 1;
		// The stepper starts at the same count as mRountNumber and has no practical upper limit;
		// its changes arrive in onNumChange.
		mUpdownView = new UpDownView(this, mRountNumber);
		mUpdownView.setOnNumChangeListener(this);
		mUpdownView.setMaxNumber(Integer.MAX_VALUE);
		mUpdownView.setButtonBgResource(R.drawable.iss_updown_plus, R.drawable.iss_updown_minus);
		mUpdownView.setEditTextBgResource(R.drawable.icon_input_background);
		mUpDownLayout.addView(mUpdownView);
		
		
		/**支付方式**/
		mPartPriceCheckBox = (CheckBox) findViewById(R.id.part_price_check);
		mAllPriceCheckBox = (CheckBox) findViewById(R.id.all_price_check);
		
		
		mPartPriceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A CompoundButton fires its listener only when its state actually changes, so the
				// two handlers bounce once and stop. Example: checking this box unchecks full
				// payment, whose handler sets mPaytype to 1, and then this handler sets it to 1
				// again, so both agree.
				mAllPriceCheckBox.setChecked(!isChecked);
				if(isChecked){
					mPaytype=1;
				}else{
					mPaytype=0;
				}
				changeTotalPrice(mRountNumber);
			}
		});
		
		mAllPriceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirror of the deposit handler: checking full payment clears the deposit box and
				// selects type 0, and unchecking it selects type 1.
				mPartPriceCheckBox.setChecked(!isChecked);
				if(isChecked){
					mPaytype=0;
				}else{
					mPaytype=1;
				}
				changeTotalPrice(mRountNumber);
			}
		});
		
		
		/**总计**/
		mTotalPriceTv = (TextView) findViewById(R.id.total_price_tv);
		mCommitBtn = (TextView) findViewById(R.id.commit_btn);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
				String username=mUserNameTv.getText().toString();
				String telphone=mUserPhoneTv.getText().toString();
				String mail="";
				String leaveMsg="";
				String shopNo=mRount.getTravelCode();
				String productNo=mRount.getRouteCode();
				String orderName=mRount.getRouteName();
				String departDay= mRount.getStartTime();
				double salePrice=mRount.getCurSalePrice();
				// The list price is sent with the same value as the sale price.
				double listingPrice=mRount.getCurSalePrice();
				int orderNumber=mRountNumber;
				// Falls back to the sale price when the route has no settlement price; otherwise
				// the string is parsed as a double.
				double settlementPrice=TextUtils.isEmpty(mRount.getSettlementPrice())?salePrice:Double.parseDouble(mRount.getSettlementPrice());
				double sumPrice;
				String advancePay = mRount.getDeposit();
				String advanceBusinessPay = mRount.getBusinessDeposit();
				// payType picks the total below: type 0 is sale price times count, e.g. 100.0 × 3
				// = 300.0; type 1 is (deposit + business deposit) times count, e.g. (50 + 20) × 2
				// = 140.0. This is the same rule changeTotalPrice shows on screen.
				int payType=mPaytype;
				
				// The checks run in the order name, phone, login; each failure ends this tap with
				// break, before any order number is made or any request is sent.
				if(TextUtils.isEmpty(username)){
					Toast.makeText(this, "联系人不能为空!", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(TextUtils.isEmpty(telphone)){
					Toast.makeText(this, "联系电话不能为空!", Toast.LENGTH_SHORT).show();
					break;
				}
				
				// When no one is logged in, this opens the login screen with LoginActivity's
				// request code and sends nothing on this tap.
				if(GlobalParameter.mCurrentUser == null){
					startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE_FOR_LOGIN);
					break;
				}
				
				//生成订单号
				mOrderNo = convertOrderNo();
				//发送订单数据
				if(payType==0)
					sumPrice=salePrice*orderNumber;
				else
					sumPrice=(Double.parseDouble(advancePay)+Double.parseDouble(advanceBusinessPay))*orderNumber;
				
				String vipDisCount=GlobalParameter.mCurrentUser.getUserDiscount();
				if(!TextUtils.isEmpty(vipDisCount) && vipDisCount.equals("null")){
				}
					
				// The JSON is assembled by hand: text fields are quoted, while the count, prices,
				// payType and the two deposit strings are inserted bare as numbers.
				String strJson="{"+
				"\"person\":\""+username+"\","+
				"\"phone\":\""+telphone+"\","+
				"\"tel\":\""+telphone+"\","+
				"\"userID\":\""+GlobalParameter.mCurrentUser.getUserId()+"\","+
				"\"mail\":\""+mail+"\","+
				"\"leaveMsg\":\""+leaveMsg+"\","+
				"\"shopNo\":\""+shopNo+"\","+
				"\"productNo\":\""+productNo+"\","+
				"\"orderName\":\""+orderName+"\","+
				"\"orderNumber\":"+orderNumber+","+
				"\"departDay\":\""+departDay+"\","+
				"\"salePrice\":"+salePrice+","+
				"\"listingPrice\":"+listingPrice+","+
				"\"settlementPrice\":"+settlementPrice+","+
				"\"sumPrice\":"+sumPrice+","+
				"\"advancePay\":"+advancePay+","+
				"\"advanceBusinessPay\":"+advanceBusinessPay+","+
				"\"payType\":"+payType+","+
				"\"orderNo\":\""+mOrderNo+"\"}";

				LogUtils.i("JSON--"+strJson);
				LogUtils.i("BASE64--"+Base64.encode(URLEncoder.encode(strJson).getBytes()));
				
				/*****************commit data*****************/
				DataLoader loader = new DataLoader(this,LOAD_COMMIT_ID,"http://www.travel-service.example/Content/Handler/Interface/B2C/B2CShoppingServiceHandler.ashx");
				loader.setOnCompletedListerner(this);
				RequestParams params = new RequestParams();		
				params.addQueryStringParameter("Calltype", "L_0");
				// The payload is URL-encoded and then Base64-encoded before it goes out as
				// jsonParm, alongside Calltype "L_0".
				params.addQueryStringParameter("jsonParm", Base64.encode(URLEncoder.encode(strJson).getBytes()));
				loader.setRequestParams(params);
				// Starts the request; the reply comes back through onCompletedSucceed or
				// onCompletedFailed.
				loader.startLoading(true);
			break;

		default:
			;
		}
	}
	
	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case LOAD_COMMIT_ID:
			analyseCommitData(result);
			break;

		default:
			;
		}
	}

	//解析提交数据返回值
	private void analyseCommitData(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			Object isSuccess = jsonObject.get("result");
			
			// Success requires the "result" field to equal the string "true", and any other value
			// shows the failure toast. A reply without that field, or one that is not valid JSON,
			// is only logged.
			if(isSuccess.equals("true")){
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("type", OrderDetailActivity.TYPE_FOR_LINE);//转到订单详细页面
				intent.putExtra("orderno", mOrderNo);//传递订单号
				startActivity(intent);
			}else{
				Toast.makeText(this, "提交订单失败!", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCompletedFailed(int id, String reason) {
		
	}
	
	//根据时间戳生成订单号
	public String convertOrderNo(){
		Calendar c = Calendar.getInstance();//获得系统日期
		c.setTime(new Date());
		Date date = c.getTime();
		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddhhmmssSSSS");
		// The random suffix runs from 100 to 1000, so it has three digits except for 1000.
		// Example: the 18-character timestamp followed by 457 gives a 21-character order number.
		int randNum = new Random().nextInt(901)+100;
		
        return date_format.format(date)+randNum;
	}

	@Override
	public void onNumChange(View view, int num, String mAction) {
		// 数量改变
		changeTotalPrice(num);
	}
	
	private void changeTotalPrice(int num){
		// Stores the count first, so the payment checkbox handlers, which pass mRountNumber,
		// recompute with the latest value.
		mRountNumber = num;
		double price=0.0;
		if(mPaytype==0)
			price = mRount.getCurSalePrice() * num;
		else{
			// Deposit mode parses both deposit strings on every change, so they must hold numbers.
			price = (Double.parseDouble(mRount.getDeposit())+Double.parseDouble(mRount.getBusinessDeposit())) * num;
		}
		
		mTotalPriceTv.setText(getString(R.string.sum_price_string, price));
	}
}
