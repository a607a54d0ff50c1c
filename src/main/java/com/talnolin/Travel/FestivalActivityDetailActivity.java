/*
 * Shows the detail of one festival event: the id and code extras select a JQHD Detail request, and
 * the JSON reply fills a FestivalEntity whose image, title and summary go into the view. The
 * request starts from initWidget, so it goes out as soon as the layout is set.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.FestivalEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.DetailImageView;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalActivityDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener
{
	private static final int LOAD_FESTIVAL_DETAIL_ID = 1;
	private TextView mFestivalContentTv;
	private DetailImageView mJQHDDetailImageView;
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_festival_activity_detail);
		mJQHDDetailImageView = (DetailImageView) findViewById(R.id.jqhd_detail_image);
		mFestivalContentTv = (TextView) findViewById(R.id.detail_content_tv);
		// Both extras are read through getExtras() directly, so the starting intent must carry
		// them.
		int id = getIntent().getExtras().getInt("id");
		String code = getIntent().getExtras().getString("code");
		loadData(id, code);
	}		
	
	private void loadData(int id, String code)
	{	
		DataLoader dataloader = new DataLoader(FestivalActivityDetailActivity.this, LOAD_FESTIVAL_DETAIL_ID,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");		
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "JQHD");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// The condition JSON is built by concatenation, with the numeric id sent as a quoted
		// string.
		params.addQueryStringParameter("conditionParm", "{\"ID\":\"" + id + "\", \"Code\":\"" + code + "\"}");		
		dataloader.setRequestParams(params);		
		dataloader.startLoading();
	}
	
	@Override
	public void widgetClick(View v)
	{
	
	}

	@Override
	public void asnycThread(Message msg)
	{
		
	}

	@Override
	public void onCompletedSucceed(int id, String result)
	{
		FestivalEntity festival = new FestivalEntity();
		// getString and getJSONArray throw on a missing key, stopping the parse at that field; the
		// view update below still runs and shows whatever was set before the failure.
		try
		{
			JSONObject resultJson = new JSONObject(result);
			festival.setTitle(resultJson.getString("CnName"));
			festival.setAddress(resultJson.getString("Address"));
			festival.setTime(resultJson.getString("HoldTime"));
			festival.setSubject(resultJson.getString("Subject"));
			festival.setHostUnit(resultJson.getString("HostUnit"));
			festival.setSummary(resultJson.getString("Summary"));
			JSONArray picJsonArray = resultJson.getJSONArray("ListPic");
			// Only the first picture's MiddleImgSrc is used; an empty ListPic leaves the image URL
			// unset.
			if (picJsonArray != null && picJsonArray.length() > 0)
			{
				festival.setImageUrl(picJsonArray.getJSONObject(0).getString("MiddleImgSrc"));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		if (festival != null)
		{
			mJQHDDetailImageView.setImage(festival.getImageUrl());
			mJQHDDetailImageView.setName(festival.getTitle());						
			mFestivalContentTv.setText(festival.getSummary());								
		}		
	}
	
	
	@Override
	public void onCompletedFailed(int id, String str)
	{
		
	}
}
