/*
 * Lists the current user's orders of one type. The type travels through the fragment arguments
 * into loadData, which sends it with the user id to the order service. prepareData maps the
 * OrderCalcInfoList array into OrderEntity rows and prefixes each picture name with the image
 * host. A row tap opens OrderDetailActivity with the order's type and number.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.OrderDetailActivity;
import com.talnolin.adapter.OrderAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.OrderEntity;
import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class MyOrderListFragment extends RefreshListFragment {

    /**
     * Request id given to the only loader this fragment creates.
     */
    private static final int LOAD_ORDER_LIST_ID = 1;

    /**
     * Order type values 0, 1 and 2, sent to the server as OrderType. Unlike the collect list's
     * values, these start at 0.
     */
    public static final int TYPE_SCENIC = 0;
    public static final int TYPE_HOTEL = 1;
    public static final int TYPE_LINE = 2;

    /*
     * 订单类型 0为景区订单 1为酒店订单 2为线路订单
     */
    private int mType;

    public MyOrderListFragment() {
    }

    /**
     * Keeps the type in the arguments because onCreate reloads mType from them. A fragment built
     * with the no-arg constructor needs a "type" argument set before onCreate runs.
     */
    public MyOrderListFragment(int type) {
        this.mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
    }

    @Override
    public void newDataLoader() {
        mDataLoader = new DataLoader(getActivity(), LOAD_ORDER_LIST_ID,
                "http://www.city-travel.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "16");
        params.addQueryStringParameter("dataCategoryParm", "7");
        // The condition carries no paging values and sends OrderType as a quoted string; for
        // example, type 1 gives {"UserID":"…","OrderType":"1"}.
        params.addQueryStringParameter("conditionParm", "{\"UserID\":\""
                + GlobalParameter.mCurrentUser.getUserId() + "\",\"OrderType\":\"" + mType + "\"}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    protected void prepareData(JSONObject jsonObject) {
        // Clearing first makes each response replace the list.
        mDataList.clear();
        try {
            JSONArray json_list = jsonObject.getJSONArray("OrderCalcInfoList");
            // mPageCount becomes 1 when orders come back and 0 when the array is empty.
            if (json_list.length() > 0) {
                mPageCount = 1;
                for (int i = 0; i < json_list.length(); i++) {
                    JSONObject order_object = json_list.getJSONObject(i);
                    OrderEntity order = new OrderEntity();
                    // OrderPic is appended to the image host path, so the entity stores a full
                    // URL.
                    order.setImageUrl("http://www.city-travel.example/ftpImage/"
                            + order_object.getString("OrderPic"));
                    order.setOrderName(order_object.getString("OrderName"));
                    order.setOrderNo(order_object.getString("OrderNo"));
                    order.setPrice(order_object.getString("OrderPrice"));
                    order.setOrderNumber(order_object.getString("OrderNum"));
                    order.setSumPrice(order_object.getString("OrderSumPrice"));
                    order.setType(order_object.getString("OrderType"));
                    order.setStatus(order_object.getString("OrderStatus"));
                    order.setStatusName(order_object.getString("OrderStatusName"));
                    order.setOrderBeginTime(order_object.getString("StartDate"));
                    order.setOrderEndTime(order_object.getString("EndDate"));
                    order.setOrderValidDateS(order_object.getString("ValidDateS"));
                    order.setOrderValidDateE(order_object.getString("ValidDateE"));
                    order.setDepartDay(order_object.getString("DepartDay"));
                    mDataList.add(order);
                }
            } else {
                mPageCount = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setListAdapter() {
        mAdapter = new OrderAdapter((ApplicationContext) getActivity().getApplication(), getActivity(), mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                OrderEntity order = (OrderEntity) parent.getItemAtPosition(position);
                if (order != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // The row's OrderType string is parsed to an int for the detail screen, and a
                    // non-numeric value throws NumberFormatException here.
                    intent.putExtra("type", Integer.parseInt(order.getType()));
                    intent.putExtra("orderno", order.getOrderNo());
                    startActivity(intent);
                }
            }
        });
    }
}
