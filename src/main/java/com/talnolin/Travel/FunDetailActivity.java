/*
 * Shows one entertainment venue's detail screen, in the same flow as the food screen. initWidget
 * binds the views and reads the "id" and "code" extras, loaderData sends an Entertainment/Detail
 * query through DataLoader, and onCompletedSucceed parses the JSON reply into mCurrentFun. It then
 * fills the header image, the address and telephone view and the expandable summary. Once
 * mCurrentFun is set, the action bar's right button opens StrategyListActivity with the venue
 * name.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.FunEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.AddrAndTelView;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ExpandableTextView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener {
   /**
    * The only request id this screen issues; the completion callbacks do not check their id
    * argument.
    */
   private static final int LOAD_FUN_DETAIL_ID = 1;
   /**
    * Null until a reply arrives, which keeps widgetClick from opening the strategy list before a
    * name is known.
    */
   private FunEntity mCurrentFun;
   private DetailImageView mFunDetailImageView;
   private AddrAndTelView mAddrAndTelView;
   private ExpandableTextView mFunDescTv;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_fun_detail);
		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_stragtegy_actionbar);
		actionbar.setRightViewOnClickListener(this);
		
		mFunDetailImageView = (DetailImageView) findViewById(R.id.fun_detail_image);
		mAddrAndTelView = (AddrAndTelView) findViewById(R.id.addr_tel_view);
		mFunDescTv = (ExpandableTextView)findViewById(R.id.expand_text_view);
		// Both extras must be on the launching Intent; if getExtras() returned null, this line
		// would throw.
		String funId = getIntent().getExtras().getString("id");
   	    String funCode = getIntent().getExtras().getString("code");
		loaderData(funId, funCode);

	}

	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_right_layout:
			if(mCurrentFun == null){
				break;
			}
			Intent intent = new Intent(this,StrategyListActivity.class);
			intent.putExtra("keyword",mCurrentFun.getCnName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
		
	}
	
	private void loaderData(String id,String code) {

		DataLoader dataLoader = new DataLoader(this,LOAD_FUN_DETAIL_ID,"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Entertainment");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// For example, id "7" and code "B2" produce the condition {"ID":"7","Code":"B2"}.
		params.addQueryStringParameter("conditionParm","{\"ID\":\""+id+"\",\"Code\":\""+code+"\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}
	
	@Override
	public void onCompletedSucceed(int id, String result) {
		
		// Created before parsing, so a missing key leaves it partly filled, and the views below
		// show only the fields set before the exception.
		mCurrentFun = new FunEntity();
		try{
			JSONObject jsonObject = new JSONObject(result);
			mCurrentFun.setCnName(jsonObject.getString("CnName"));
			mCurrentFun.setTelephone(jsonObject.getString("Telephone"));
			mCurrentFun.setAddress(jsonObject.getString("Address"));
			// Coordinates stay strings and go to the address view together with the name and the
			// address text.
			mCurrentFun.setLatitude(jsonObject.getString("Latitude"));
			mCurrentFun.setLongitude(jsonObject.getString("Longitude"));
			mCurrentFun.setSummary(jsonObject.getString("Summary"));
			// getJSONArray throws when PicList is absent or not an array, leaving the picture list
			// and header image unset.
			JSONArray funPicList = jsonObject.getJSONArray("PicList");
			if(funPicList != null){
				ArrayList<String> picList = new ArrayList<String>();
				for(int i = 0; i < funPicList.length();i++){
					JSONObject pic = funPicList.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					// Only the first picture becomes the header image, while picList keeps every
					// picture.
					if(i == 0){
						mCurrentFun.setImgUrl(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentFun.setPicList(picList);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		if(mCurrentFun != null){
			mFunDetailImageView.setImage(mCurrentFun.getImgUrl());
			mFunDetailImageView.setName(mCurrentFun.getCnName());
			mAddrAndTelView.setAddress(mCurrentFun.getAddress(), mCurrentFun.getCnName(), mCurrentFun.getLatitude(), mCurrentFun.getLongitude());
			mAddrAndTelView.setTelephone(mCurrentFun.getTelephone());
			mFunDescTv.setText(mCurrentFun.getSummary());
		}

		
	}

	@Override
	public void onCompletedFailed(int id, String errorMsg) {
		
	}

}
