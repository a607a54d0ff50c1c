/*
 * Loads the product list that CannotListView displays, by starting a DataLoader request with fixed
 * query parameters. The base class provides mContext and mDataLoader and takes the completion
 * callback.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

public class ProductCannotListView extends CannotListView {

	private static final int LOAD_PRODUCT_CANNOT_LIST_ID = 1;

	public ProductCannotListView(Context context, int type) {
		super(context, type);
	}

	public ProductCannotListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadCannotData() {
		// Registers this view before startLoading so the finished result comes back here. Only the
		// dataTypeParm value sets this request apart from ScenicCannotListView's.
		mDataLoader = new DataLoader(mContext, LOAD_PRODUCT_CANNOT_LIST_ID,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "TCWH");
		params.addQueryStringParameter("dataCategoryParm", "List");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

}
