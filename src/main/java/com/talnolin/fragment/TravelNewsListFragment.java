/*
 * Lists travel news, festival events or exhibition events from one remote handler, picked by the
 * type given at construction. loadData builds a JSON-like conditionParm string from the type, the
 * current page, the page size and, for festivals, the FestivalsType filter. prepareData reads the
 * array whose name depends on the type into NewsEntity rows, and the click handler opens a
 * festival detail or a general detail screen. Type and filter map are kept in the arguments so
 * onCreate can restore them, and refreshByFilter swaps the filter and restarts from page one.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.FestivalActivityDetailActivity;
import com.talnolin.Travel.InformationDetailsActivity;
import com.talnolin.adapter.TravelTrendAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.NewsEntity;
import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TravelNewsListFragment extends RefreshListFragment {

    private static final int LOAD_NEWS_LIST_ID = 1;
    
    public static final int TYPE_LYXW = 0;    // 旅游新闻
    public static final int TYPE_JQHD = 1;    // 节庆活动
    public static final int TYPE_HZHD = 2;    // 会展活动
    
    private int mType = 0;
    
    /**
     * Holds the request filters; only the FestivalsType key is read, and only for TYPE_JQHD.
     */
    private HashMap<String, String> mFilterMap = new HashMap<String, String>();
    
    public TravelNewsListFragment() {
    }

    public TravelNewsListFragment(int type) {
        mType = type;
        // Every list made through this constructor starts with this festival type filter until
        // refreshByFilter replaces the map.
        mFilterMap.put("FestivalsType", "143001");
        keepArguments();
    }

    /** Keeps the type and the filters for a list the system makes again. */
    private void keepArguments() {
        Bundle args = new Bundle();
        args.putInt("type", mType);
        // A fresh HashMap is stored, so the arguments hold a Serializable snapshot rather than the
        // live field.
        args.putSerializable("filter", new HashMap<String, String>(mFilterMap));
        setArguments(args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
        // Only an instance made by the empty constructor has an empty map here, so the stored
        // filter fills it; a map already set in the constructor is left alone.
        if (mFilterMap.isEmpty()) {
            mFilterMap.putAll((HashMap<String, String>) getArguments().getSerializable("filter"));
        }
    }

    @Override
    protected void newDataLoader() {
        mDataLoader = new DataLoader(getActivity(), LOAD_NEWS_LIST_ID,
                "http://www.city-travel.example/Content/Handler/MobileApp/MobileHandler.ashx");
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataCategoryParm", "List");
        switch (mType) {
            case TYPE_LYXW:
                params.addQueryStringParameter("dataTypeParm", "LYDT");
                // With page 2 and page size 10 this sends
                // {"TourismDynamicType":"LYDT_LYXW","pageIndex":2,"pageSize":10}.
                params.addQueryStringParameter("conditionParm", "{\"TourismDynamicType\":\"LYDT_LYXW\","
                        + "\"pageIndex\":" + mCurrentPage + ",\"pageSize\":" + mPageSize + "}");
                break;
            case TYPE_JQHD:
                // Without a FestivalsType entry the value is an empty string, giving
                // "FestivalsType":"" in the condition.
                String type = "";
                if (mFilterMap.containsKey("FestivalsType")) {
                    type = mFilterMap.get("FestivalsType");
                }
                params.addQueryStringParameter("dataTypeParm", "JQHD");
                params.addQueryStringParameter("conditionParm", "{\"FestivalsType\":\""
                        + type +"\",\"pageIndex\":" + mCurrentPage + ",\"pageSize\":" + mPageSize
                        + "}");
                break;
            case TYPE_HZHD:
                // Exhibitions share the LYDT data type with news and differ only in the
                // TourismDynamicType value.
                params.addQueryStringParameter("dataTypeParm", "LYDT");
                params.addQueryStringParameter("conditionParm", "{\"TourismDynamicType\":\"LYDT_HZJQ\","
                        + "\"pageIndex\":" + mCurrentPage + ",\"pageSize\":" + mPageSize + "}");
                break;
        }
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    protected void prepareData(JSONObject jsonObject) {
        try {
            JSONArray json_list = null;
            // News and exhibition responses carry the list under TourismDynamicList and festival
            // responses under ListFestivalInfo; any other type leaves json_list null and adds
            // nothing.
            if (mType == TYPE_LYXW || mType == TYPE_HZHD) {
                json_list = jsonObject.getJSONArray("TourismDynamicList");
            } else if (mType == TYPE_JQHD) {
                json_list = jsonObject.getJSONArray("ListFestivalInfo");
            }
            if (json_list != null && json_list.length() > 0) {
                for (int i = 0; i < json_list.length(); i++) {
                    NewsEntity news = new NewsEntity();
                    JSONObject newsObject = json_list.getJSONObject(i);
                    // The ID arrives as a string and is turned into an int for the entity.
                    news.setId(Integer.valueOf(newsObject.getString("ID")));
                    if (mType == TYPE_JQHD) {
                        news.setCode(newsObject.getString("Code"));
                    }
                    news.setTitle(newsObject.getString("Head"));
                    news.setTime(newsObject.getString("CreateDate"));
                    
                    if (mType != TYPE_JQHD) {
                        news.setClickCount(Integer.valueOf(newsObject.getString("ClickCount")));
                    } else {
                        // Festival rows have no click count, so -1 is stored in its place.
                        news.setClickCount(-1);
                    }
                    news.setImage(newsObject.getString("ImgPath"));
                    // Rows are appended to what is already listed; a missing field ends the loop
                    // through the catch, keeping the rows parsed before it.
                    mDataList.add(news);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListAdapter() {
        mAdapter = new TravelTrendAdapter((ApplicationContext) getActivity().getApplication(),
                getActivity(), mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                NewsEntity news = (NewsEntity) parent.getItemAtPosition(position);
                if (news != null) {
                    // Festival items need both id and code for their detail screen; other items
                    // pass only the numeric id.
                    if (mType == TYPE_JQHD) {
                        Intent intent = new Intent(getActivity(), FestivalActivityDetailActivity.class);
                        intent.putExtra("id", news.getId());
                        intent.putExtra("code", news.getCode());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
                        intent.putExtra("id", news.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }
    
    /**
     * Keeps a copy of the caller's map, so filters chosen later without a submit don't reach the next
     * load. The list is cleared before reloading, and the reload happens only once newDataLoader
     * has created mDataLoader.
     */
    public void refreshByFilter(HashMap<String, String> filterMap) {
        mFilterMap = new HashMap<String, String>(filterMap);
        // Paging restarts at page 1, and the list is emptied before the load, so new rows don't
        // follow old ones.
        mCurrentPage = 1;
        setLoadingStatus();
        mDataList.clear();
        if (mDataLoader != null) {
            mListView.COMPLETION_OF_THE_LOAD = 0;
            loadData();
        }
    }
}
