/*
 * Shows the detail page for one local product identified by the "id" and "code" extras. initWidget
 * sets up the action bar and views and immediately requests the detail from the server.
 * onCompletedSucceed parses the reply into mCurrentProduct and fills the image header and the
 * expandable description. The action bar's right button uses that loaded product's CnName to open
 * a related strategy list, so it does nothing until a reply has arrived.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.LocalProductEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ExpandableTextView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特产产品详情页
 *
 */
public class LocalProductDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener{
	private static final int LOAD_LOCAL_PRODUCT_DETAIL_ID = 1;
	
	private DetailImageView mLocalProductDetailImageView;
	private ExpandableTextView mProductDescTv;
	
	/**
	 * Null until the first reply arrives; widgetClick checks it before reading the name.
	 */
	private LocalProductEntity mCurrentProduct;
	
	@Override
	public void initWidget() {
		// 设置内容layout
		setContentView(R.layout.activity_local_product_detail);
		
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_stragtegy_actionbar);
		actionbar.setRightViewOnClickListener(this);
		mLocalProductDetailImageView = (DetailImageView) findViewById(R.id.local_product_detail_image);
		mProductDescTv = (ExpandableTextView) findViewById(R.id.expand_text_view);
		
		String productId = getIntent().getExtras().getString("id");
		String productCode = getIntent().getExtras().getString("code");
		// Loading starts as soon as the views exist, and both extras must be present in the
		// intent.
		loaderData(productId,productCode);
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:	//跳到相关攻略页
			if (mCurrentProduct == null) {	// no detail loaded yet
				break;
			}
			Intent intent = new Intent(this, StrategyListActivity.class);
			intent.putExtra("keyword", mCurrentProduct.getCnName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}
	
	/**
	 * 加载数据
	 */
	private void loaderData(String id,String code){
		DataLoader dataLoader = new DataLoader(this, LOAD_LOCAL_PRODUCT_DETAIL_ID, "http://www.travel-service.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();		
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "LocalProduct");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// Identifies the product by both ID and Code in a small JSON condition string.
		params.addQueryStringParameter("conditionParm","{\"ID\":\""+id+"\",\"Code\":\""+code+"\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
    }

	@Override
	public void onCompletedSucceed(int id, String result) {
		// A new entity is made for every reply, replacing any earlier one.
		mCurrentProduct = new LocalProductEntity();
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			mCurrentProduct.setCnName(jsonObject.getString("CnName"));
			//获取图片列表
			JSONArray productPicList = jsonObject.getJSONArray("PicList");
			if(productPicList != null){
				ArrayList<String> picList = new ArrayList<String>();
				for(int i=0;i<productPicList.length();i++){
					JSONObject pic = productPicList.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					// Only the first picture becomes the main image; all pictures, the first
					// included, go into the list in server order.
					if(i == 0){
						mCurrentProduct.setImage(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentProduct.setPicList(picList);
			}
			
			mCurrentProduct.setProductDesc(jsonObject.getString("LocalProductDesc"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// mCurrentProduct was just assigned, so this block runs even after a parse error and shows
		// whatever fields were filled before the failing key.
		if(mCurrentProduct != null){
			mLocalProductDetailImageView.setImage(mCurrentProduct.getImage());
			mLocalProductDetailImageView.setName(mCurrentProduct.getCnName());
			mProductDescTv.setText(mCurrentProduct.getProductDesc());
		}
		
	}

	@Override
	public void onCompletedFailed(int id, String reason) {
		
	}

}
