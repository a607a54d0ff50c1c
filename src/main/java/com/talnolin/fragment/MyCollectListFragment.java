/*
 * Shows the current user's favourites of one type as a list. The type is set at construction, kept
 * in the arguments and read back in onCreate, then sent with the paging values in loadData. The
 * loader reports back to this fragment, and prepareData turns the ListCollectInfo array into
 * FavoritesEntity rows. setListAdapter binds those rows and, when a row is tapped, opens a detail
 * screen chosen by the fragment's type.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.LineDetailActivity;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.adapter.CollectAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.FavoritesEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏列表
 */
public class MyCollectListFragment extends RefreshListFragment {

    /**
     * Request id given to the only loader this fragment creates.
     */
    private static final int LOAD_COLLECT_LIST_ID = 1;

    /**
     * Collect type values. The chosen one is sent to the server as CollectType, passed to
     * CollectAdapter, and used by the click handler to pick the detail screen.
     */
    public static final int TYPE_SCENIC = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_LINE = 8;

    /*
     * 收藏类型
     */
    private int mType;

    public MyCollectListFragment() {
    }

    /**
     * Stores the type in the arguments as well as the field, because onCreate overwrites mType
     * from the arguments. A fragment built with the no-arg constructor has no arguments, so it
     * needs setArguments with a "type" entry before onCreate runs, or getArguments() returns null
     * there.
     */
    public MyCollectListFragment(int type) {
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
        // Registers this fragment to be told when the load completes.
        mDataLoader = new DataLoader(getActivity(), LOAD_COLLECT_LIST_ID,
                "http://www.city-travel.example/Content/Handler/MobileApp/MobileHandler.ashx");
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "WDSC");
        params.addQueryStringParameter("dataCategoryParm", "List");
        // Builds the condition JSON by concatenation: the page values and user id are quoted
        // strings and CollectType is a bare number. For example, page 1, size 10 and the hotel
        // type give {"PageIndex":"1","PageSize":"10","UserID":"…","CollectType":2}.
        // GlobalParameter.mCurrentUser must be set before this runs.
        params.addQueryStringParameter("conditionParm", "{\"PageIndex\":\"" + mCurrentPage
                + "\",\"PageSize\":\"" + mPageSize + "\",\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId()
                + "\",\"CollectType\":" + mType + "}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    protected void prepareData(JSONObject jsonObject) {
        // Clears first, so each response replaces the whole list rather than adding to it.
        mDataList.clear();
        try {
            JSONArray json_list = jsonObject.getJSONArray("ListCollectInfo");
            if (json_list.length() > 0) {
                // mPageCount is only ever set to 1 or 0 here: 1 when the array has rows, 0 when it
                // is empty.
                mPageCount = 1;
                for (int i = 0; i < json_list.length(); i++) {
                    FavoritesEntity favorite = new FavoritesEntity();
                    JSONObject favorite_object = json_list.getJSONObject(i);
                    favorite.setId(favorite_object.getString("ID"));
                    favorite.setLikeID(favorite_object.getString("LikeID"));
                    favorite.setCode(favorite_object.getString("Code"));
                    favorite.setCnName(favorite_object.getString("CnName"));
                    favorite.setAddress(favorite_object.getString("Address"));
                    favorite.setLikeCount(favorite_object.getString("LikeCount"));
                    favorite.setCollectType(favorite_object.getString("CollectType"));
                    favorite.setImgPath(favorite_object.getString("ImgPath"));
                    mDataList.add(favorite);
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
        mAdapter = new CollectAdapter((ApplicationContext) getActivity().getApplication(), getActivity(), mDataList,
                mType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The item comes from the adapter bound above, and a null item is ignored.
                FavoritesEntity favorite = (FavoritesEntity) parent.getItemAtPosition(position);
                if (favorite != null) {
                    // Switches on the fragment's type, not the row's CollectType, so every row in
                    // this list opens the same kind of screen. Any other type does nothing.
                    switch (mType) {
                    case TYPE_SCENIC:
                        Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
                        intent.putExtra("id", favorite.getId());
                        startActivity(intent);
                        break;
                    case TYPE_HOTEL:
                        Intent hotel_detail_intent = new Intent(getActivity(), HotelDetailActivity.class);
                        hotel_detail_intent.putExtra("hotel_id", favorite.getId());
                        // The hotel screen gets a stay from now to one day later: end_time is now
                        // plus 24*3600*1000 = 86,400,000 ms, and both times are formatted by
                        // Utils.getTime.
                        hotel_detail_intent.putExtra("start_time",
                                Utils.getTime(System.currentTimeMillis()));
                        hotel_detail_intent.putExtra("end_time",
                                Utils.getTime((System.currentTimeMillis() + 24 * 3600 * 1000)));
                        startActivity(hotel_detail_intent);
                        break;
                    case TYPE_LINE:
                        Intent line_intent = new Intent(getActivity(), LineDetailActivity.class);
                        line_intent.putExtra("id", favorite.getId());
                        // Line details need the row's code in addition to its id.
                        line_intent.putExtra("code", favorite.getCode());
                        startActivity(line_intent);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }
}
