/*
 * Lists the posts of one category from a remote service and opens a post's detail screen on tap.
 * The category code given at construction is kept in the arguments, read back in onCreate, and
 * mapped in loadData to the service's numeric type parameter. prepareData turns each JSON result
 * row into a StrategyEntity appended to the shared list, and setListAdapter binds that list and
 * the click handler.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.StrategyDetailActivity;
import com.talnolin.adapter.StrategyAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.StrategyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the posts of one category. The category is passed through the constructor, which also
 * keeps it in the fragment arguments for a restored instance.
 */
@SuppressLint("ValidFragment")
public class StrategyListFragment extends RefreshListFragment {

    private static final int LOAD_STRATEGY_LIST_ID = 1;
    
    /**
     * Category codes are 0-based here but loadData sends each one plus one, so TYPE_SCENIC (3)
     * goes out as type=4.
     */
    public static final int TYPE_FOOD = 0;      // 美食 微吧
    public static final int TYPE_HOTEL = 1;     // 住宿 微吧
    public static final int TYPE_TRAFFIC = 2;   // 交通 微吧
    public static final int TYPE_SCENIC = 3;    // 景点 微吧
    public static final int TYPE_SHOPPING = 4;  // 购物 微吧
    public static final int TYPE_FUN = 5;       // 娱乐 微吧
    
    /**
     * Defaults to TYPE_FOOD until the arguments are read.
     */
    private int mType = 0;
    
    public StrategyListFragment() {
    }

    public StrategyListFragment(int type) {
        mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        // The arguments survive recreation, which goes through the empty constructor and leaves
        // mType at its default, so onCreate must read them back.
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than trusting the field gives a recreated instance the
        // same category as the original.
        mType = getArguments().getInt("type");
    }

    @Override
    protected void newDataLoader() {
        mDataLoader = new DataLoader(getActivity(), LOAD_STRATEGY_LIST_ID,
                "http://www.city-travel.example/sns/echoWeibaPost.php");
        // Completion callbacks for this request come back to this fragment.
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("t", "true");
        // A value outside the six codes adds no type parameter, so the request goes out with only
        // t=true.
        switch (mType) {
            case TYPE_FOOD:
                params.addQueryStringParameter("type", "1");
                break;
            case TYPE_HOTEL:
                params.addQueryStringParameter("type", "2");
                break;
            case TYPE_TRAFFIC:
                params.addQueryStringParameter("type", "3");
                break;
            case TYPE_SCENIC:
                params.addQueryStringParameter("type", "4");
                break;
            case TYPE_SHOPPING:
                params.addQueryStringParameter("type", "5");
                break;
            case TYPE_FUN:
                params.addQueryStringParameter("type", "6");
                break;
        }
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    protected void prepareData(JSONObject jsonObject) {
        try {
            // A response without a result array throws here and is only logged, so nothing is
            // added.
            JSONArray json_list = jsonObject.getJSONArray("result");
            if (json_list.length() > 0) {
                // mPageCount becomes 1 when any row arrived and 0 on an empty result.
                mPageCount = 1;
                for (int i = 0; i < json_list.length(); i++) {
                    StrategyEntity strategy = new StrategyEntity();
                    JSONObject strategyObject = json_list.getJSONObject(i);
                    strategy.setPostId(strategyObject.getString("post_id"));
                    strategy.setMpCover(strategyObject.getString("mp_cover"));
                    strategy.setTitle(strategyObject.getString("title"));
                    
                    strategy.setUname(strategyObject.getString("uname"));
                    strategy.setReadCount(strategyObject.getString("read_count"));
                    strategy.setReplyCount(strategyObject.getString("reply_count"));

                    // Rows are appended and never replace earlier ones; if a later row lacks a
                    // field, the exception stops the loop with the earlier rows already kept.
                    mDataList.add(strategy);
                }
            } else {
                mPageCount = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("prepareData---size = " + mDataList.size());
    }

    @Override
    protected void setListAdapter() {
        mAdapter = new StrategyAdapter((ApplicationContext) getActivity().getApplication(),
                getActivity(), mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItemAtPosition goes through the adapter, so the position maps to the bound
                // entity; a null item opens nothing.
                StrategyEntity strategy = (StrategyEntity) parent.getItemAtPosition(position);
                if (strategy != null) {
                    Intent intent = new Intent(getActivity(), StrategyDetailActivity.class);
                    // The detail screen gets the post id as a string under the key id.
                    intent.putExtra("id", strategy.getPostId());
                    startActivity(intent);
                }
            }
        });
    }
}
