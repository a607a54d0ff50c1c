/*
 * Loads a list of items in four groups, lets the user check some, and submits the checked ones to
 * get a trip id. onCreate wraps the md_params extra into mPassJson under StrJson and starts a T_1
 * load; onCompletedSucceed sorts the returned items by their Type code into the four
 * JourneyNotMissView grids. The recommend button needs a logged-in user. It merges the checked
 * items into StrJson.TJ, encodes the whole object and posts it as a T_3 load, whose result goes to
 * TripDetailActivity as its id before this activity finishes. Both loads report through one
 * listener and are told apart by their load ids.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.JourneyNotMissView;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class TripNotMissActivity extends BaseActivity implements
        DataLoader.OnCompletedListener {

    private static final int LOAD_DATA_FOR_NOT_MISS = 1;
    private static final int LOAD_DATA_FOR_RECOMMEND = 2;
    private JourneyNotMissView mJourneyNotMissScenic;
    private JourneyNotMissView mJourneyNotMissShopping;
    private JourneyNotMissView mJourneyNotMissRestaurant;
    private JourneyNotMissView mJourneyNotMissFun;
    private JSONObject mPassJson;
    /**
     * Text appended to the md_params extra before parsing; it gives StrJson an empty TJ object,
     * which widgetClick later replaces.
     */
    private static final String DEFALTE_DATA = ",\"TJ\":{}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mdParams = getIntent().getStringExtra("md_params");
        try {
            mPassJson = new JSONObject();
            // If parsing fails, the exception is only logged and mPassJson has no StrJson key; the
            // later getJSONObject("StrJson") in widgetClick then throws, and nothing is submitted.
            mPassJson.put("StrJson", new JSONObject(mdParams + DEFALTE_DATA));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataLoader task = new DataLoader(this, LOAD_DATA_FOR_NOT_MISS,
                "http://www.travel-guide.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
        task.setOnCompletedListerner(this);
        RequestParams param = new RequestParams();
        // Both loads use the same URL and differ only by calltype (T_1 here, T_3 in widgetClick)
        // and by the load id that routes their results.
        param.addQueryStringParameter("calltype", "T_1");
        task.setRequestParams(param);
        task.startLoading();
    }

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_trip_notmiss);
        mJourneyNotMissScenic = (JourneyNotMissView) findViewById(R.id.journey_not_miss_scenic);
        mJourneyNotMissShopping = (JourneyNotMissView) findViewById(R.id.journey_not_miss_shopping);
        mJourneyNotMissRestaurant = (JourneyNotMissView) findViewById(R.id.journey_not_miss_food);
        mJourneyNotMissFun = (JourneyNotMissView) findViewById(R.id.journey_not_miss_fun);
        findViewById(R.id.btn_recommend).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.btn_recommend:
            // Without a logged-in user the login screen opens instead, and nothing is submitted.
            if (GlobalParameter.mCurrentUser == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);
            } else {
                // planName and userId are filled only when either one is missing, so a second tap
                // keeps the values set by the first.
                if (mPassJson.isNull("planName") || mPassJson.isNull("userId")) {
                    try {
                        mPassJson.put("planName", getString(
                                R.string.add_journey_name,
                                GlobalParameter.mCurrentUser.getNickname()));
                        mPassJson.put("userId", GlobalParameter.mCurrentUser
                                .getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONArray scenic = mJourneyNotMissScenic.getCheckedList();
                JSONArray shoppig = mJourneyNotMissShopping.getCheckedList();
                JSONArray food = mJourneyNotMissRestaurant.getCheckedList();
                JSONArray fun = mJourneyNotMissFun.getCheckedList();
                try {
                    // The four checked lists collapse into two: fun items are appended to the
                    // scenic array and food items to the shopping array. If the first array is
                    // null, the second is used as it is, so JQ or SQ can end up null, and
                    // org.json's put with a null value leaves that key out.
                    if (scenic != null) {
                        if (fun != null) {
                            for (int i = 0; i < fun.length(); i++) {
                                scenic.put(fun.getJSONObject(i));
                            }
                        }
                    } else {
                        scenic = fun;
                    }
                    if (shoppig != null) {
                        if (food != null) {
                            for (int i = 0; i < food.length(); i++) {
                                shoppig.put(food.getJSONObject(i));
                            }
                        }
                    } else {
                        shoppig = food;
                    }

                    JSONObject tjJsonObject = new JSONObject();
                    tjJsonObject.put("JQ", scenic);
                    tjJsonObject.put("SQ", shoppig);
                    mPassJson.getJSONObject("StrJson").put("TJ", tjJsonObject);
                    LogUtils.i("mPassJson = " + mPassJson.toString());
                    // The JSON text is URL-encoded as UTF-8 and then Base64-encoded, so only ASCII
                    // characters reach the jsonParm body parameter.
                    String jsonParm = Base64.encode(URLEncoder
                            .encode(mPassJson.toString(), "UTF-8").getBytes());
                    LogUtils.i("jsonParm = " + jsonParm);
                    DataLoader task = new DataLoader(this,
                            LOAD_DATA_FOR_RECOMMEND,
                            "http://www.travel-guide.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
                    task.setOnCompletedListerner(this);
                    RequestParams param = new RequestParams();
                    param.addQueryStringParameter("calltype", "T_3");
                    param.addBodyParameter("jsonParm", jsonParm);
                    task.setRequestParams(param);
                    task.startLoading(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
        case LOAD_DATA_FOR_NOT_MISS:
            ArrayList<TripRecommendItemEntity> scenicList = new ArrayList<TripRecommendItemEntity>();
            ArrayList<TripRecommendItemEntity> shoppingList = new ArrayList<TripRecommendItemEntity>();
            ArrayList<TripRecommendItemEntity> restaurantList = new ArrayList<TripRecommendItemEntity>();
            ArrayList<TripRecommendItemEntity> funList = new ArrayList<TripRecommendItemEntity>();
            try {
                JSONArray resultArray = new JSONArray(result);
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject item = resultArray.getJSONObject(i);
                    // Items are sorted by their Type code: JQ, MS, SQ and YL go to the scenic,
                    // restaurant, shopping and fun views, and any other type is dropped. A missing
                    // Type, Name or Code key throws and ends the loop.
                    String type = item.getString("Type");
                    TripRecommendItemEntity recommend = new TripRecommendItemEntity();
                    recommend.setType(type);
                    recommend.setName(item.getString("Name"));
                    recommend.setCode(item.getString("Code"));
                    if ("JQ".equals(type)) {
                        scenicList.add(recommend);
                    } else if ("MS".equals(type)) {
                        restaurantList.add(recommend);
                    } else if ("SQ".equals(type)) {
                        shoppingList.add(recommend);
                    } else if ("YL".equals(type)) {
                        funList.add(recommend);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so the views get whatever was collected before it,
            // possibly empty lists.
            mJourneyNotMissScenic.setGridViewData(scenicList);
            mJourneyNotMissShopping.setGridViewData(shoppingList);
            mJourneyNotMissRestaurant.setGridViewData(restaurantList);
            mJourneyNotMissFun.setGridViewData(funList);
            break;
        case LOAD_DATA_FOR_RECOMMEND:
            Intent intent = new Intent(this, TripDetailActivity.class);
            // The whole response string is passed on as the id; finish removes this screen, so
            // going back does not return to it.
            intent.putExtra("id", result);
            startActivity(intent);
            finish();
            break;
        }

    }

    /**
     * A failure of either load is ignored, with no message to the user.
     */
    @Override
    public void onCompletedFailed(int id, String message) {

    }
}
