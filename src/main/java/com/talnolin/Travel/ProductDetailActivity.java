/*
 * Loads one product's details from the mobile handler and shows them, with an action-bar button
 * that opens StrategyListActivity using the product's CnName as its keyword. initWidget reads the
 * "id" and "code" extras and starts the request. onCompletedSucceed parses the JSON object into
 * mCurrentProduct and fills the views.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ExpandableTextView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	/**
	 * The only loader in this activity; onCompletedSucceed does not check the id.
	 */
	private static final int LOAD_PRODUCT_DETAIL_ID = 1;

	private DetailImageView mProductDetailImageView;
	private TextView mProductBrandNameTv;
	private TextView mProductModelNumberTv;
	private TextView mProductManufactureTv;
	private TextView mProductPriceRegionTv;
	private TextView mProductBuyDescTv;
	private ExpandableTextView mProductDescTv;

	/**
	 * Null until the first response arrives; widgetClick relies on this to ignore taps made before
	 * then.
	 */
	private ProductEntity mCurrentProduct;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_product_detail);

		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_stragtegy_actionbar);
		actionbar.setRightViewOnClickListener(this);

		mProductDetailImageView = (DetailImageView) findViewById(R.id.product_detail_image);
		mProductBrandNameTv = (TextView) findViewById(R.id.product_brand_tv);
		mProductModelNumberTv = (TextView) findViewById(R.id.product_model_number_tv);
		mProductManufactureTv = (TextView) findViewById(R.id.product_manufacture_tv);
		mProductPriceRegionTv = (TextView) findViewById(R.id.product_price_region_tv);
		mProductBuyDescTv = (TextView) findViewById(R.id.product_buy_desc_tv);
		mProductDescTv = (ExpandableTextView) findViewById(R.id.expand_text_view);

		// getExtras() is used directly, so the intent must carry the "id" and "code" extras.
		String productId = getIntent().getExtras().getString("id");
		String productCode = getIntent().getExtras().getString("code");

		loaderData(productId, productCode);
	}

	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_right_layout:
			// Taps before the detail response has created mCurrentProduct do nothing.
			if (mCurrentProduct == null) {
				break;
			}
			Intent it = new Intent(this, StrategyListActivity.class);
			it.putExtra("keyword", mCurrentProduct.getCnName());
			startActivity(it);
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	private void loaderData(String id, String code) {
		String urlString = "http://www.travel-site.example/Content/Handler/MobileApp/MobileHandler.ashx";
		DataLoader dataLoader = new DataLoader(this, LOAD_PRODUCT_DETAIL_ID, urlString);
		dataLoader.setOnCompletedListerner(this);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("callback", "GetInfo");
		requestParams.addQueryStringParameter("dataTypeParm", "Product");
		requestParams.addQueryStringParameter("dataCategoryParm", "Detail");
		// conditionParm is JSON text built by concatenation; id "12" and code "P1" give
		// {"ID":"12","Code":"P1"}.
		requestParams.addQueryStringParameter("conditionParm", "{\"ID\":\"" + id + "\",\"Code\":\"" + code + "\"}");
		dataLoader.setRequestParams(requestParams);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// A new entity is made for every response, so the views below are filled even when parsing
		// stops early. Fields read before a JSONException keep their values, and the rest stay
		// unset.
		mCurrentProduct = new ProductEntity();
		try {
			JSONObject jobj = new JSONObject(result);
			mCurrentProduct.setCnName(jobj.getString("CnName"));
			mCurrentProduct.setBrandName(jobj.getString("BrandName"));
			mCurrentProduct.setModelNumber(jobj.getString("ModelNumber"));
			mCurrentProduct.setManufacturer(jobj.getString("Manufacturer"));
			mCurrentProduct.setPriceRegion(jobj.getString("PriceRegion"));
			mCurrentProduct.setBuyDesc(jobj.getString("BuyDesc"));
			mCurrentProduct.setProductDesc(jobj.getString("ProductDesc"));

			// getJSONArray throws when PicList is absent or not an array, which jumps to the catch
			// and skips the pictures.
			JSONArray picArray = jobj.getJSONArray("PicList");

			if (picArray != null) {
				ArrayList<String> picList = new ArrayList<String>();
				// Every picture's MiddleImgSrc is added to the list, and the first one also
				// becomes the main image path; an empty array leaves imgPath unset.
				for (int i = 0; i < picArray.length(); i++) {
					JSONObject pic = picArray.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					if (i == 0) {
						mCurrentProduct.setImgPath(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentProduct.setPicList(picList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (mCurrentProduct != null) {
			// The image and name go to DetailImageView, and each text field is formatted through
			// its own string resource with one argument.
			mProductDetailImageView.setImage(mCurrentProduct.getImgPath());
			mProductDetailImageView.setName(mCurrentProduct.getCnName());
			mProductBrandNameTv.setText(getString(R.string.product_brand_name, mCurrentProduct.getBrandName()));
			mProductModelNumberTv.setText(getString(R.string.product_model_number, mCurrentProduct.getModelNumber()));
			mProductManufactureTv.setText(getString(R.string.product_manufacturer, mCurrentProduct.getManufacturer()));
			mProductPriceRegionTv.setText(getString(R.string.product_price_region, mCurrentProduct.getPriceRegion()));
			mProductBuyDescTv.setText(getString(R.string.product_buy_desc, mCurrentProduct.getBuyDesc()));
			// The full description goes to the ExpandableTextView as received.
			mProductDescTv.setText(mCurrentProduct.getProductDesc());
		}

	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}
}
