/*
 * Shows one order loaded from the server and, for an unpaid order, takes payment through the
 * Alipay SDK. onCreate reads the order type and number from the intent and calls loaderData. The
 * response comes back to onCompletedSucceed under LOADER_DATA_FOR_ORDER_DETAIL, where
 * analyseForOrderDetail fills the shared mOrderDetail and initOrderInfo shows it. For status "2" a
 * pay button appears. Tapping it first asks the server whether the order can be paid, and only a
 * "true" answer leads to pay(). pay() builds and signs the order string, runs PayTask on a worker
 * thread and posts the outcome back to mHandler.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnolin.alipay.PayResult;
import com.talnolin.alipay.SignUtils;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.OrderEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.lidroid.xutils.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class OrderDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	/**
	 * Value of msg.what that mHandler matches to pick out the payment result posted by the worker
	 * thread in pay().
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Loader ids handed to DataLoader and echoed back as the id in onCompletedSucceed, which
	 * switches on them to choose a parser, so the two must differ.
	 */
	public static final int LOADER_DATA_FOR_ORDER_DETAIL = 1;
	public static final int LOADER_DATA_FOR_ORDER_STATUS = 2;

	/**
	 * Partner and seller are placed, quoted, into the order string by getOrderInfo, so they are
	 * covered by the RSA signature.
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "seller@mail.example";

	/**
	 * Sent as notify_url inside the signed order string.
	 */
	public static final String ALIPAY_NOTIFY_URL = "http://203.0.113.10:8010/Content/Handler/Interface/B2C/WebSite/notify_url.aspx";

	private TextView mOrderStatusTv;
	private TextView mOrderNoTv;
	private TextView mOrderTotalPriceTv;
	private TextView mOrderPaymentTv;
	private TextView mProductTitleTv;
	private TextView mProductDateInfoTv;
	private TextView mProductDateTv;
	private TextView mProductNumberTv;
	private TextView mProductUnitPriceTv;
	private TextView mUserName;
	private TextView mUserTelephone;

	private ActionBar mActionbar;

	/**
	 * Single order model shared by the detail parser, initOrderInfo, the status request and the
	 * payment string; it is created empty in onCreate and only analyseForOrderDetail fills it from
	 * the server.
	 */
	private OrderEntity mOrderDetail;

	/**
	 * Order kind taken from the "type" extra; it selects the request callType and key, the JSON
	 * fields parsed, and the date label shown.
	 */
	private int mType;

	/**
	 * A value outside these three sends the detail request without callType and leaves the date
	 * row untouched.
	 */
	public static final int TYPE_FOR_SCENIC = 0;
	public static final int TYPE_FOR_HOTEL = 1;
	public static final int TYPE_FOR_LINE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is used directly, so the launching intent must carry the "type" and
		// "orderno" extras.
		mType = getIntent().getExtras().getInt("type");
		String orderNo = getIntent().getExtras().getString("orderno");

		LogUtils.i("mType = " + mType);
		LogUtils.i("orderNo = " + orderNo);

		// Created before loading so the detail callback always has an object to fill.
		mOrderDetail = new OrderEntity();

		loaderData(orderNo);

	}

	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		// The right action-bar view is only made clickable by initOrderInfo for status "2"; this
		// asks the server (callType P_1, order number as oid) whether the order can still be paid,
		// and the answer goes to analyseForOrderStatus.
		case R.id.actionbar_right_layout: {
			String urlString = "http://www.travel-site.example/Content/Handler/Interface/B2C/B2CShoppingServiceHandler.ashx";
			DataLoader dataLoader = new DataLoader(this, LOADER_DATA_FOR_ORDER_STATUS, urlString);
			dataLoader.setOnCompletedListerner(this);
			RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("callType", "P_1");
			requestParams.addQueryStringParameter("oid", mOrderDetail.getOrderNo());
			dataLoader.setRequestParams(requestParams);
			dataLoader.startLoading();
			break;
		}

		}

	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_order_detail);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mOrderStatusTv = (TextView) findViewById(R.id.order_status_tv);
		mOrderNoTv = (TextView) findViewById(R.id.order_no_tv);
		mOrderTotalPriceTv = (TextView) findViewById(R.id.order_sum_price_tv);
		mOrderPaymentTv = (TextView) findViewById(R.id.order_payment_tv);
		mProductTitleTv = (TextView) findViewById(R.id.order_name_tv);
		mProductDateInfoTv = (TextView) findViewById(R.id.order_time_info_tv);
		mProductDateTv = (TextView) findViewById(R.id.order_time_tv);
		mProductUnitPriceTv = (TextView) findViewById(R.id.order_price_tv);
		mProductNumberTv = (TextView) findViewById(R.id.order_number_tv);
		mUserName = (TextView) findViewById(R.id.order_username_tv);
		mUserTelephone = (TextView) findViewById(R.id.order_telephone_tv);

	}

	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * Maps mType to a callType and to the key under which the order number is sent: scenic orders
	 * use "code", hotel and line orders use "oid". For example, mType 1 with orderNo "A1" sends
	 * callType=H_2&oid=A1.
	 */
	private void loaderData(String orderNo) {

		String urlString = "http://www.travel-site.example/Content/Handler/Interface/B2C/B2CShoppingServiceHandler.ashx";

		DataLoader dataLoader = new DataLoader(this, LOADER_DATA_FOR_ORDER_DETAIL, urlString);
		dataLoader.setOnCompletedListerner(this);
		RequestParams requestParams = new RequestParams();

		switch (mType) {
		case TYPE_FOR_SCENIC:
			requestParams.addQueryStringParameter("callType", "T_2");
			requestParams.addQueryStringParameter("code", orderNo);

			break;
		case TYPE_FOR_HOTEL:
			requestParams.addQueryStringParameter("callType", "H_2");
			requestParams.addQueryStringParameter("oid", orderNo);
			break;
		case TYPE_FOR_LINE:
			requestParams.addQueryStringParameter("callType", "L_2");
			requestParams.addQueryStringParameter("oid", orderNo);
			break;
		}
		dataLoader.setRequestParams(requestParams);
		dataLoader.startLoading();
	}

	/**
	 * Built on the thread that constructs the activity, so the result posted from the payment
	 * thread is handled on that thread, where the toasts and views can be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回的支付结果及加签信息
				String resultInfo = payResult.getResult();

				LogUtils.i("handleMessage---resultInfo = " + resultInfo);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功

				LogUtils.i("handleMessage---resultStatus = " + resultStatus);

				// On success the status is set to "3" locally, without reloading; any status other
				// than "2" makes initOrderInfo show the order as completed and hide the pay
				// button.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					mOrderDetail.setStatus("3");
					initOrderInfo();
					
				} else {
					// Pending only shows a toast; mOrderDetail keeps status "2", so the pay button
					// stays.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onCompletedSucceed(int id, String result) {
		// A JSONException is only printed, so a malformed response leaves the screen unchanged.
		switch (id) {
		case LOADER_DATA_FOR_ORDER_DETAIL:
			try {
				analyseForOrderDetail(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOADER_DATA_FOR_ORDER_STATUS:
			try {
				analyseForOrderStatus(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The response must be a JSON object whose "result" value equals the string "true"; any other
	 * value shows the cannot-pay toast.
	 */
	private void analyseForOrderStatus(String result) throws JSONException {
		JSONObject jobj = new JSONObject(result);
		
		if (jobj.get("result").equals("true")) {
			pay();
		} else {
			Toast.makeText(this, "订单无法支付!", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Builds the order string, signs it and hands it to PayTask on a new thread; the result
	 * returns through mHandler as SDK_PAY_FLAG. The body is a fixed text and total_fee is SumPrice
	 * exactly as received from the server.
	 */
	public void pay() {
		// 订单
		String orderInfo = getOrderInfo(mOrderDetail.getOrderName(), "商品的详细描述", mOrderDetail.getSumPrice());

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// The raw result string goes to mHandler, which parses it with PayResult on the
				// handler's thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sign type we use.
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + mOrderDetail.getOrderNo() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + ALIPAY_NOTIFY_URL + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Values are placed inside double quotes without escaping; for example subject "Room" and
		// price "200.00" give ...&subject="Room"&body="..."&total_fee="200.00"... after the
		// partner, seller and order number.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {

		// Reads the key text from the rsa_private_key.txt asset line by line; a read error is only
		// printed and whatever was read so far is still passed to SignUtils.sign.
		StringBuilder stringBuilder = new StringBuilder();
		try {
			InputStream inputStream = getResources().getAssets().open("rsa_private_key.txt");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			// Marks the first line so a separator is added only between lines: lines "a" and "b"
			// become "a", separator, "b", with none at the end.
			boolean isEmpty = true;
			while (true) {
				String str = bufferedReader.readLine();
				if (str == null) {
					break;
				}
				if (!isEmpty) {
					stringBuilder.append(System.getProperty("line.separator"));
				} else {
					isEmpty = false;
				}
				stringBuilder.append(str);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String RSA_PRIVATE = stringBuilder.toString();
		return SignUtils.sign(content, RSA_PRIVATE);
	}
	
	private void payOrder() {
		String str_Json;
		String formatJson;
		
		str_Json = "{" + "\"out_trade_no\"" + ":" + "\"" + mOrderDetail.getOrderNo() + "\"" + "," + "\"subject\"" + ":" + "\""
				+ mOrderDetail.getOrderName() + "\"" + "," + "\"total_fee\"" + ":" + "\"" + mOrderDetail.getSumPrice() + "\"" + "}";

		formatJson = Base64.encode(URLEncoder.encode(str_Json).getBytes());
		LogUtils.i("payOrder---str_Json = " + str_Json);
		LogUtils.i("payOrder---formatJson = " + formatJson);
		
		Intent intent = new Intent(this, OrderPayActivity.class);
		intent.putExtra("WebUrl", "http://www.travel-site.example/Content/Handler/Interface/B2C/Mobile/PayCall.aspx?callType=PAY_0&jsonParm="
				+ formatJson);        
		startActivity(intent);

	}

	/**
	 * The response is a JSON array and only its first object is read. Common fields come first,
	 * then type-specific ones: line orders take DepartDay and SalePrice, hotel orders take the
	 * begin and end times and Price, and scenic orders take SalePrice with OrderTime stored in
	 * departDay. getString throws on a missing key, so initOrderInfo is then never reached.
	 */
	private void analyseForOrderDetail(String result) throws JSONException {

		JSONArray jarr = new JSONArray(result);
		JSONObject jobj = jarr.getJSONObject(0);

		mOrderDetail.setOrderNo(jobj.getString("OrderNo"));
		mOrderDetail.setStatus(jobj.getString("Status"));
		mOrderDetail.setSumPrice(jobj.getString("SumPrice"));
		mOrderDetail.setOrderName(jobj.getString("OrderName"));
		mOrderDetail.setOrderNumber(jobj.getString("OrderNumber"));
		mOrderDetail.setUserName(jobj.getString("Person"));
		mOrderDetail.setUserPhone(jobj.getString("Phone"));

		if (mType == TYPE_FOR_LINE) {
			mOrderDetail.setDepartDay(jobj.getString("DepartDay"));
			mOrderDetail.setPrice(jobj.getString("SalePrice"));
		} else if (mType == TYPE_FOR_HOTEL) {
			mOrderDetail.setOrderBeginTime(jobj.getString("OrderBeginTime"));
			mOrderDetail.setOrderEndTime(jobj.getString("OrderEndTime"));
			mOrderDetail.setPrice(jobj.getString("Price"));
		} else if (mType == TYPE_FOR_SCENIC) {
			mOrderDetail.setPrice(jobj.getString("SalePrice"));
			mOrderDetail.setDepartDay(jobj.getString("OrderTime"));
		}

		initOrderInfo();
	}

	private void initOrderInfo() {
		// Only "2" counts as unpaid; every other value, including the "3" set after payment, shows
		// completed.
		if (mOrderDetail.getStatus().equals("2")) {

			mOrderStatusTv.setText("未支付");

			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightText("支付");
			// The activity itself is the listener, so the tap arrives in widgetClick as
			// actionbar_right_layout.
			mActionbar.setRightViewOnClickListener(this);
			
		} else {
			mOrderStatusTv.setText("已完成");
			mActionbar.setDisplayRightViewEnabled(false);
		}
		mOrderNoTv.setText(mOrderDetail.getOrderNo());
		mOrderTotalPriceTv.setText(getString(R.string.price_string, mOrderDetail.getSumPrice()));
		mOrderPaymentTv.setText("在线支付");

		mProductTitleTv.setText(mOrderDetail.getOrderName());

		if (mType == TYPE_FOR_LINE) {
			mProductDateInfoTv.setText("班期时间");
			mProductDateTv.setText(Utils.getTime(Utils.formatString2long(mOrderDetail.getDepartDay())));
		} else if (mType == TYPE_FOR_HOTEL) {
			mProductDateInfoTv.setText("入住时间");

			String startTime = mOrderDetail.getOrderBeginTime();

			// Keeps the text before the first "T", so a value shaped like yyyy-MM-ddTHH:mm:ss
			// becomes yyyy-MM-dd; both hotel times must contain a "T".
			startTime = startTime.substring(0, startTime.indexOf("T"));

			String endTime = mOrderDetail.getOrderEndTime().substring(0, mOrderDetail.getOrderEndTime().indexOf("T"));

			mProductDateTv.setText(getString(R.string.hotel_order_time_string, startTime, endTime));
		} else if (mType == TYPE_FOR_SCENIC) {
			mProductDateInfoTv.setText("门票时间");
			// For scenic orders departDay holds the OrderTime value parsed above.
			mProductDateTv.setText(Utils.getTime(Utils.formatString2long(mOrderDetail.getDepartDay())));
		}

		mProductNumberTv.setText(mOrderDetail.getOrderNumber());
		// The unit price is SalePrice for line and scenic orders and Price for hotel orders.
		mProductUnitPriceTv.setText(getString(R.string.price_string, mOrderDetail.getPrice()));
		mUserName.setText(mOrderDetail.getUserName());
		mUserTelephone.setText(mOrderDetail.getUserPhone());
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

}
