/*
 * Lists the current user's trip plans and turns edit callbacks from MyTripAdapter into requests to
 * the trip service. To edit a date or a name, it first records the trip id in mEditTripId and then
 * collects the new value. A date comes from JourneyDateActivity through onActivityResult, a name
 * comes from a text dialog, and each is sent with changeTripDate or changeTripName. Those updates
 * and deletes report completion to the host MyTripListActivity. The list load reports back here,
 * and prepareData appends the ListTourPlan rows.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talnolin.Travel.JourneyDateActivity;
import com.talnolin.Travel.MyTripListActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.TripDetailActivity;
import com.talnolin.adapter.MyTripAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.JourneyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.DialogBase;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Implements MyTripAdapter.EditTrip, so the adapter can call editTripDate, editTripName and
 * deleteTrip on this fragment.
 */
public class MyTripListFragment extends RefreshListFragment implements MyTripAdapter.EditTrip {
    /*
     * 加载行程列表
     */
    private static final int LOAD_TRIP_LIST_ID = 1;
    /*
     * 修改行程日期
     */
    public static final int CHANGE_TRIP_DATE_ID = 2;

    /**
     * Request ids for the rename and delete loaders. Their results go to MyTripListActivity, along
     * with the result of the date change.
     */
    public static final int CHANGE_TRIP_NAME_ID = 3;

    public static final int CHANGE_DELETE_TRIP_ID = 4;

    /*
     * 开始时间
     */
    private static final int REQUEST_CODE_FOR_START_TIME = 1;

    /**
     * The trip being edited. editTripDate and editTripName set it, and changeTripDate and
     * changeTripName read it later, so the change methods must not run before an edit callback has
     * set it.
     */
    private String mEditTripId;

    /**
     * The latest dialog shown. The name and delete dialogs both store their dialog here so their
     * buttons can dismiss it.
     */
    private DialogBase mDialogBase;

    /**
     * The last date or name chosen by the user, kept so getNewValue can return it after the
     * request is sent.
     */
    private String mNewValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The list's separators become a ColorDrawable with the common_margin_small height.
        // mListView must already be set by super.onCreateView for these calls to work.
        ColorDrawable cd = new ColorDrawable(android.R.color.transparent);
        mListView.setDivider(cd);
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.common_margin_small));
        return fragmentView;
    }

    @Override
    public void newDataLoader() {
        mDataLoader = new DataLoader(getActivity(), LOAD_TRIP_LIST_ID,
                "http://www.city-travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "T_4");
        // jsonParm carries the paging values and the user id as quoted strings, for example
        // {"PageIndex":"2","PageSize":"10","UserID":"…"}. The list load sends plain JSON, while
        // the date and name changes send it encoded.
        params.addQueryStringParameter("jsonParm",
                "{\"PageIndex\":\"" + mCurrentPage + "\",\"PageSize\":\"" + mPageSize + "\",\"UserID\":\""
                        + GlobalParameter.mCurrentUser.getUserId() + "\"}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    protected void prepareData(JSONObject jsonObject) {
        // mDataList is not cleared here, so each loaded page is appended to the rows already held.
        try {
            JSONArray json_list = jsonObject.getJSONArray("ListTourPlan");
            if (json_list.length() > 0) {
                mPageCount = 1;
                for (int i = 0; i < json_list.length(); i++) {
                    JSONObject journeyJson = json_list.getJSONObject(i);
                    JourneyEntity trip = new JourneyEntity();
                    trip.setId(journeyJson.getString("ID"));
                    trip.setName(journeyJson.getString("TourName"));
                    trip.setImageUrl(journeyJson.getString("ImgPath"));
                    trip.setDays(journeyJson.getString("PlanDays"));
                    trip.setBeginDay(journeyJson.getString("BeginDate"));
                    // ListPlanDays is copied into the trip's journey list as strings, one entry
                    // per array element.
                    JSONArray journeyListJson = journeyJson.getJSONArray("ListPlanDays");
                    ArrayList<String> journeyList = new ArrayList<String>();
                    for (int j = 0; j < journeyListJson.length(); j++) {
                        journeyList.add(journeyListJson.getString(j));
                    }
                    trip.setJourneyList(journeyList);
                    mDataList.add(trip);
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
        // The adapter and the host activity are wired both ways. The adapter calls this fragment's
        // edit callbacks, and MyTripListActivity gets the adapter as its own edit listener. The
        // host must therefore be a MyTripListActivity, or the cast throws.
        mAdapter = new MyTripAdapter((ApplicationContext) getActivity().getApplication(), getActivity(), mDataList);
        ((MyTripAdapter) mAdapter).setEditTripListener(this);
        ((MyTripListActivity) getActivity()).setEditTripListener((MyTripAdapter) mAdapter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                JourneyEntity journey = (JourneyEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), TripDetailActivity.class);
                intent.putExtra("id", journey.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date picker started by editTripDate uses this request code. A cancelled picker
        // or a missing extras bundle sends nothing.
        if (requestCode == REQUEST_CODE_FOR_START_TIME && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mNewValue = bundle.getString("time");
                changeTripDate(mNewValue);
            }
        }
    }

    /**
     * Sends the new date for mEditTripId. The JSON is URL-encoded as UTF-8 and the result is then
     * Base64-encoded, so {"ID":"a","Date":"b"} becomes
     * %7B%22ID%22%3A%22a%22%2C%22Date%22%3A%22b%22%7D before Base64. The Java platform always
     * supports UTF-8, so the raw-JSON fallback in the catch is not reached.
     */
    public void changeTripDate(String date) {
        String jsonParm = "{\"ID\":\"" + mEditTripId + "\",\"Date\":\"" + date + "\"}";
        String formatJson = jsonParm;
        try {
            formatJson = Base64.encode(URLEncoder.encode(jsonParm, "UTF-8").getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DataLoader dataLoader = new DataLoader(getActivity(), CHANGE_TRIP_DATE_ID,
                "http://www.city-travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
        // The result goes to MyTripListActivity rather than to this fragment.
        dataLoader.setOnCompletedListerner((MyTripListActivity) getActivity());
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "T_8");
        params.addQueryStringParameter("jsonParm", formatJson);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(true);
    }

    /**
     * Uses the same encoding as changeTripDate, with calltype T_6 and a Title field. mEditTripId
     * must already have been set by editTripName.
     */
    public void changeTripName(String name) {
        // the name is user input, so it is quoted and escaped as a JSON string
        String jsonParm = "{\"ID\":\"" + mEditTripId + "\",\"Title\":" + JSONObject.quote(name) + "}";
        String formatJson = jsonParm;
        try {
            formatJson = Base64.encode(URLEncoder.encode(jsonParm, "UTF-8").getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DataLoader dataLoader = new DataLoader(getActivity(), CHANGE_TRIP_NAME_ID,
                "http://www.city-travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
        dataLoader.setOnCompletedListerner((MyTripListActivity) getActivity());
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "T_6");
        params.addQueryStringParameter("jsonParm", formatJson);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(true);
    }

    /**
     * Delegates to the adapter, so it works only after setListAdapter has created it.
     */
    public void toEditMode(boolean isEdit) {
        ((MyTripAdapter) mAdapter).toEditMode(isEdit);
    }

    /**
     * Records which trip is being edited, then opens the single-date picker seeded with the old
     * date. The chosen date comes back through onActivityResult under REQUEST_CODE_FOR_START_TIME.
     */
    @Override
    public void editTripDate(String tripId, String oldDate) {
        mEditTripId = tripId;
        Intent intent = new Intent(getActivity(), JourneyDateActivity.class);
        intent.putExtra("mode", JourneyDateActivity.MODE_FOR_SINGLE_DATE);
        intent.putExtra("time", oldDate);
        startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
    }

    /**
     * Shows a text dialog seeded with the old name. Confirming stores the text in mNewValue and
     * sends it with changeTripName, and cancelling only dismisses the dialog.
     */
    @Override
    public void editTripName(String tripId, String oldName) {
        mEditTripId = tripId;
        final DialogBase.Builder builder = new DialogBase.Builder(getActivity());
        builder.setTitle("修改名称");
        builder.setMessage("");
        builder.setShowEditor(true);
        builder.setEditorParams(50, oldName);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mNewValue = builder.getEditorContent();
                changeTripName(mNewValue);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialogBase.dismiss();
            }
        });
        // The built dialog is kept in mDialogBase so the cancel button can dismiss it. The host
        // must be a BaseFragmentActivity for the sizing call to work.
        mDialogBase = builder.create();
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        activity.setCustomDialogSize(mDialogBase);
        mDialogBase.show();
    }

    @Override
    public void deleteTrip(final String tripId) {
        final DialogBase.Builder builder = new DialogBase.Builder(getActivity());
        builder.setTitle("删除行程");
        builder.setMessage("确定要删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialogBase.dismiss();
                DataLoader dataLoader = new DataLoader(getActivity(), CHANGE_DELETE_TRIP_ID,
                        "http://www.city-travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
                dataLoader.setOnCompletedListerner((MyTripListActivity) getActivity());
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("calltype", "T_7");
                // The trip id is sent as jsonParm directly, with no JSON wrapper and no encoding,
                // unlike the date and name changes.
                params.addQueryStringParameter("jsonParm", tripId);
                dataLoader.setRequestParams(params);
                // Unlike the date and name changes, this load is started without an argument.
                dataLoader.startLoading();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialogBase.dismiss();
            }
        });
        mDialogBase = builder.create();
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        activity.setCustomDialogSize(mDialogBase);
        mDialogBase.show();
    }

    /**
     * Returns null until a date or name has been chosen.
     */
    public String getNewValue() {
        return mNewValue;
    }
}
