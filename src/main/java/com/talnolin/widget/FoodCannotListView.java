/*
 * A CannotListView that fetches its list from the portal's mobile handler, requesting the "CZWH"
 * data type. loadCannotData builds a DataLoader, makes this view its completion listener, sets the
 * query and starts the request.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

public class FoodCannotListView extends CannotListView {
    /**
     * The loader id given to DataLoader; the sibling Fun and Hotel views use the same value 1.
     */
    private static final int LOAD_FOOD_CANNOT_LIST_ID = 1;

    public FoodCannotListView(Context context, int type) {
        super(context, type);
    }

    public FoodCannotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadCannotData() {
        mDataLoader = new DataLoader(mContext, LOAD_FOOD_CANNOT_LIST_ID,
                "http://tourism-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
        // The result comes back to this view as the completion listener.
        mDataLoader.setOnCompletedListerner(this);

        RequestParams mRequestParams = new RequestParams();
        // The request differs from its siblings only in the dataTypeParm value.
        mRequestParams.addQueryStringParameter("callback",
                "GetInfo");
        mRequestParams.addQueryStringParameter(
                "dataTypeParm",
                "CZWH");
        mRequestParams.addQueryStringParameter(
                "dataCategoryParm",
                "List");
        mDataLoader.setRequestParams(mRequestParams);
        mDataLoader.startLoading();
    }

}
