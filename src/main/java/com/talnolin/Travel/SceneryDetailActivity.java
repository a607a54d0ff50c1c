/*
 * Shows one scenery spot and a grid of related sceneries. initWidget inflates the layout, looks up
 * the widgets and starts a detail request for the "id" extra of the launching intent.
 * onCompletedSucceed parses the JSON reply into mCurrentScenery, then fills the header image, the
 * expandable description and the grid. The entity is created before the request is sent, so the
 * callback writes into an object that already carries the id. Failed loads and widget clicks are
 * ignored.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.view.View;

import com.talnolin.adapter.SceneryInScenicAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.ScrollViewWithGridView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryDetailActivity extends BaseActivity implements
		DataLoader.OnCompletedListener {
	/**
	 * Request id given to DataLoader and handed back to onCompletedSucceed, where the switch
	 * matches it.
	 */
	private static final int LOAD_SCENERY_DETAIL_ID = 1;

	private ExpandableTextView mScenicDescTv;
	private ScrollViewWithGridView mSceneryGridView;

	private DetailImageView mDetailImageView;
	private SceneryInScenicAdapter mSceneryAdapter;
	private SceneryEntity mCurrentScenery;

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public void initWidget() {

		setContentView(R.layout.activity_scenery_detail);

		mDetailImageView = (DetailImageView) findViewById(R.id.scenery_detail_image);
		mScenicDescTv = (ExpandableTextView) findViewById(R.id.expand_text_view);

		mSceneryGridView = (ScrollViewWithGridView) findViewById(R.id.scenery_grid);

		// load data
		String id = getIntent().getExtras().getString("id");
		// Only the id is known at this point; the other fields are filled when the reply arrives.
		mCurrentScenery = new SceneryEntity();
		mCurrentScenery.setId(id);
		loaderData(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDetailImageView.setFocusable(true);
		mDetailImageView.setFocusableInTouchMode(true);
		mDetailImageView.requestFocus();
	}

	private void loaderData(String id) {
		DataLoader loader = new DataLoader(this, LOAD_SCENERY_DETAIL_ID,
				"http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		loader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Scenery");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// The condition is a JSON object built by concatenation, and the id goes in without
		// quotes, e.g. id "42" gives {"ID":42}.
		params.addQueryStringParameter("conditionParm", "{\"ID\":" + id + "}");

		loader.setRequestParams(params);
		loader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String str) {
		switch (id) {
		case LOAD_SCENERY_DETAIL_ID:
			try {
				JSONObject jsonObject = new JSONObject(str);

				mCurrentScenery.setName(jsonObject.getString("CnName"));// 名称
				mCurrentScenery.setSummary(jsonObject.getString("SceneryDesc"));// 介绍

				// 处理缩略图
				JSONArray sceneryPicList = jsonObject.getJSONArray("ListPic");
				// Only the first picture becomes the header image; if the list is empty the image
				// stays unset.
				if (sceneryPicList != null && sceneryPicList.length() >= 1) {
					JSONObject pic = sceneryPicList.getJSONObject(0);
					mCurrentScenery.setImage(pic.getString("ImgSrc"));
				}

				// With org.json a missing key throws JSONException, so a reply without this array
				// skips the rest of the parse.
				JSONArray sceneryJsonList = jsonObject
						.getJSONArray("SenceryList");
				if (sceneryJsonList != null) {
					ArrayList<SceneryEntity> sceneryList = new ArrayList<SceneryEntity>();

					for (int i = 0; i < sceneryJsonList.length(); i++) {
						JSONObject sceneryJson = sceneryJsonList
								.getJSONObject(i);
						SceneryEntity otherScenery = new SceneryEntity();

						// Each related scenery keeps only id, name and image, which is all the
						// grid adapter is given.
						otherScenery.setId(sceneryJson.getString("Id"));
						otherScenery.setName(sceneryJson.getString("CnName"));
						otherScenery.setImage(sceneryJson.getString("ImgSrc"));

						sceneryList.add(otherScenery);
					}

					mCurrentScenery.setOtherSceneryList(sceneryList);
				}

			} catch (JSONException e) {
				// Parse errors are only logged and execution falls through, so the widgets below
				// still show whatever fields were set before the failure.
				e.printStackTrace();
			}

			// update widget
			if (mCurrentScenery != null) {
				mDetailImageView.setImage(mCurrentScenery.getImage());
				mDetailImageView.setName(mCurrentScenery.getName());

				mScenicDescTv.setText(mCurrentScenery.getSummary());

				// A new adapter is built per reply; if the related list was never parsed it
				// receives the entity's unset list.
				mSceneryAdapter = new SceneryInScenicAdapter(app_manager, this,
						mCurrentScenery.getOtherSceneryList());
				mSceneryGridView.setAdapter(mSceneryAdapter);
			}
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {
	}
}
