/*
 * Ticket order form. It fills the contact fields from the logged-in user, shows the ticket passed
 * as the "ticket" extra, and keeps the total in step with the quantity chosen in an UpDownView. On
 * submit it checks the contact fields and makes an order number. It then writes the order as JSON
 * text, URL-encodes it and Base64-encodes it as "jsonParm" with Calltype "T_0", and sends it
 * through DataLoader. The answer arrives in onCompletedSucceed; a "result" of "true" opens
 * OrderDetailActivity with the same order number and closes this form.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.TicketEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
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
 * 门票下单页
 * 
 */
public class ScenicOrderActivity extends BaseActivity implements DataLoader.OnCompletedListener, UpDownView.OnNumChangeListener {

	/**
	 * Id of the commit request; onCompletedSucceed matches it to send the answer to
	 * analyseCommitData.
	 */
	private static final int LOAD_COMMIT_ID = 1;

	private HandyEditText mUserNameTv;	//联系人
	private HandyEditText mUserPhoneTv;	//手机号

	private TextView mTicketNameTv;		//门票名称
	private TextView mTicketTimeTv;		//有效期
	private TextView mTicketPriceTv;	//门票价格

	private LinearLayout mUpDownLayout;	//加减按钮容器
	private UpDownView mUpdownView;		//加减按钮
	/**
	 * Starts at 1 in initWidget and then follows onNumChange; every total shown is the sale price
	 * times this count.
	 */
	private int mTicketNumber;			//门票张数

	private TextView mTotalPriceTv;
	private TextView mCommitBtn;		//提交订单按钮

	private TicketEntity mTicket;

	/**
	 * Set anew on each submit and handed to the order detail page on success, so that page opens
	 * the order just sent.
	 */
	private String mOrderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置用户默认信息
		if (GlobalParameter.mCurrentUser != null) {
			mUserNameTv.setText(GlobalParameter.mCurrentUser.getName());
			mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
		}

		// The ticket extra is needed here, because all the texts below and every later total read
		// from it.
		mTicket = getIntent().getExtras().getParcelable("ticket");

		mTicketNameTv.setText(mTicket.getTicketName());
		mTicketTimeTv.setText(getString(R.string.hotel_order_time_string, mTicket.getValidDateS(), mTicket.getValidDateE()));
		mTicketPriceTv.setText(getString(R.string.price_string, mTicket.getSalePrice()));
		// initWidget has already set the count to 1, so the first total is one ticket's price,
		// e.g. 80.0 shows 80.0.
		mTotalPriceTv.setText(getString(R.string.sum_price_string, mTicket.getSalePrice() * mTicketNumber));
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_scenic_order);

		mUserNameTv = (HandyEditText) findViewById(R.id.user_name_edit);
		mUserPhoneTv = (HandyEditText) findViewById(R.id.user_mobile_edit);

		mTicketNameTv = (TextView) findViewById(R.id.ticket_name_tv);
		mTicketTimeTv = (TextView) findViewById(R.id.ticket_time_tv);
		mTicketPriceTv = (TextView) findViewById(R.id.ticket_price_tv);

		mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_view_layout);
		mTicketNumber = 1;
		mUpdownView = new UpDownView(this, mTicketNumber);
		// The count has no upper bound; only the sale price times the count limits the total.
		mUpdownView.setMaxNumber(Integer.MAX_VALUE);
		mUpdownView.setOnNumChangeListener(this);
		mUpdownView.setButtonBgResource(R.drawable.iss_updown_plus, R.drawable.iss_updown_minus);
		mUpdownView.setEditTextBgResource(R.drawable.icon_input_background);
		mUpDownLayout.addView(mUpdownView);

		mTotalPriceTv = (TextView) findViewById(R.id.total_price_tv);
		mCommitBtn = (TextView) findViewById(R.id.commit_btn);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			String username = mUserNameTv.getText().toString();
			String telphone = mUserPhoneTv.getText().toString();
			// Only emptiness is checked, and an empty field stops the submit before any order
			// number is made.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "联系人不能为空!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(telphone)) {
				Toast.makeText(this, "联系电话不能为空!", Toast.LENGTH_SHORT).show();
				break;
			}

			//生成订单号
			mOrderNo = convertOrderNo();

			double salePrice = mTicket.getSalePrice();
			// Counts and prices go in as bare JSON numbers and the rest as quoted strings;
			// sumPrice for 3 tickets at 80.0 is 240.0.
			String strJson = "{" +
					"\"person\":\"" + username + "\"," +
					"\"phone\":\"" + telphone + "\"," +
					"\"tel\":\"" + telphone + "\"," +
					"\"userID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\"," +
					"\"mail\":\"\"," +
					"\"leaveMsg\":\"\"," +
					"\"shopNo\":\"" + mTicket.getBelogScenic() + "\"," +
					"\"productNo\":\"" + mTicket.getTicketCode() + "\"," +
					"\"orderName\":\"" + mTicket.getTicketName() + "\"," +
					"\"orderNumber\":" + mTicketNumber + "," +
					"\"orderTime\":\"" + Utils.getTime(System.currentTimeMillis()) + "\"," +
					"\"validDateS\":\"" + mTicket.getValidDateS() + "\"," +
					"\"validDateE\":\"" + mTicket.getValidDateE() + "\"," +
					"\"salePrice\":" + salePrice + "," +
					"\"listingPrice\":" + mTicket.getListingPrice() + "," +
					"\"settlementPrice\":" + mTicket.getSettlementPrice() + "," +
					"\"sumPrice\":" + salePrice * mTicketNumber + "," +
					"\"orderNo\":\"" + mOrderNo + "\"}";

			LogUtils.i("JSON--" + strJson);
			// The logged Base64 text is built the same way as the jsonParm value sent below.
			LogUtils.i("BASE64--" + Base64.encode(URLEncoder.encode(strJson).getBytes()));

			/*****************commit data*****************/
			DataLoader loader = new DataLoader(this, LOAD_COMMIT_ID,
					"http://www.travel-service.example/Content/Handler/Interface/B2C/B2CShoppingServiceHandler.ashx");
			loader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("Calltype", "T_0");
			// The JSON is URL-encoded first and the resulting bytes are then Base64-encoded, so
			// the receiver must undo Base64 before URL decoding.
			params.addQueryStringParameter("jsonParm", Base64.encode(URLEncoder.encode(strJson).getBytes()));
			loader.setRequestParams(params);
			loader.startLoading(true);
			break;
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
		}
	}

	@Override
	public void onCompletedFailed(int id, String reason) {
	}

	//解析提交数据返回值
	private void analyseCommitData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// get returns the raw value, and equals("true") only matches the string "true", not a
			// JSON boolean. A missing key throws and is only printed in the catch below.
			if (jsonObject.get("result").equals("true")) {
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("type", OrderDetailActivity.TYPE_FOR_SCENIC);//转到订单详细页面
				intent.putExtra("orderno", mOrderNo);//传递订单号
				startActivity(intent);
				// Finishing here means going back from the order detail does not return to the
				// form already sent.
				finish();
			} else {
				Toast.makeText(this, "提交订单失败!", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//根据时间戳生成订单号
	public String convertOrderNo() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		Date date = c.getTime();
		// hh is the 12-hour clock and SSSS pads the milliseconds to four digits, so 14:05:09.042
		// gives 020509 and then 0042.
		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddhhmmssSSSS");
		// nextInt(901) yields 0 to 900, so the suffix runs from 100 to 1000 and has three or four
		// digits.
		int randNum = new Random().nextInt(901) + 100;
		return date_format.format(date) + randNum;
	}

	@Override
	public void onNumChange(View view, int num, String mAction) {
		// 数量改变
		mTicketNumber = num;
		// The same formula as in onCreate; choosing 3 at 80.0 shows 240.0.
		mTotalPriceTv.setText(getString(R.string.sum_price_string, mTicket.getSalePrice() * mTicketNumber));
	}
}
