/*
 * Requests a list from a fixed handler endpoint for the parent list view. Each call builds a
 * DataLoader with request ID 1, registers this view as its completion listener, sets three query
 * parameters and starts the load.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

/**
 * 表示购物的view
 */
public class ShoppingCannotListView extends CannotListView {

    /**
     * Passed to the DataLoader as its request ID, which the completion callbacks receive back.
     */
    private static final int LOAD_SHOPPING_CANNOT_LIST_ID = 1;

    public ShoppingCannotListView(Context context, int type) {
        super(context, type);
    }

    public ShoppingCannotListView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadCannotData() {
        // Replaces any earlier loader held in the inherited field, so each call starts a fresh
        // request.
        mDataLoader = new DataLoader(mContext,
                LOAD_SHOPPING_CANNOT_LIST_ID,
                "http://www.travelguide.example/Content/Handler/MobileApp/MobileHandler.ashx");
        // Registered before startLoading so the result is delivered to this view.
        mDataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "GZWH");
        params.addQueryStringParameter("dataCategoryParm", "List");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }
}
