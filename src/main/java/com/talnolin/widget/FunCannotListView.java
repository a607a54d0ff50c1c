/*
 * A CannotListView that requests the "YZWH" data type from the portal's mobile handler.
 * loadCannotData creates a DataLoader, sets this view as its completion listener, adds the query
 * and starts loading.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

public class FunCannotListView extends CannotListView {
    /**
     * The loader id passed to DataLoader; it has the same value as in the Food and Hotel views.
     */
    private static final int LOAD_FUN_CANNOT_LIST_ID = 1;

    public FunCannotListView(Context context, int type) {
        super(context, type);
    }

    public FunCannotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadCannotData() {
        mDataLoader = new DataLoader(mContext, LOAD_FUN_CANNOT_LIST_ID, "http://tourism-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
        // The completion callback is delivered to this view.
        mDataLoader.setOnCompletedListerner(this);

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addQueryStringParameter("callback", "GetInfo");
        // This data type is the only query value that sets it apart from the other list views.
        mRequestParams.addQueryStringParameter("dataTypeParm", "YZWH");
        mRequestParams.addQueryStringParameter("dataCategoryParm", "List");
        mDataLoader.setRequestParams(mRequestParams);
        mDataLoader.startLoading();
    }

}
