/*
 * Shows the three travel-news lists as tabs and offers a filter side menu for the festival tab.
 * onCreateView builds the three TravelNewsListFragment pages, opening the tab given at
 * construction, wires the action bar and slide menu, and starts a request for the festival type
 * list, whose names and values arrive in onCompletedSucceed. Picking a type goes through
 * SingleChoiceActivity and onActivityResult into mFilterMap, and the submit button pushes that map
 * to every list. The action bar's filter button appears only while the festival tab is current.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.SingleChoiceActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.FilterSlideMenuItem;
import com.lidroid.xutils.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TravelTrendFragment extends Fragment 
    implements CommonTabListFragment.OnTabChangeListener, View.OnClickListener,
        DataLoader.OnCompletedListener {

    private ActionBar mActionbar;
    
    /**
     * Id of the type-list request; onCompletedSucceed does not check it, since this is the only
     * loader that reports to this fragment.
     */
    private static final int LOAD_FESTIVAL_TYPE_ID = 0;
    /**
     * Parallel arrays filled by onCompletedSucceed, where the same index gives a type's display
     * name and its request value. Both stay null until that load succeeds with at least one type.
     */
    private String[] mTypeList = null;
    private String[] mTypeValueList = null;

    /**
     * Pages in tab order: TYPE_LYXW, TYPE_JQHD, TYPE_HZHD, so index 1 is the festival list.
     */
    private ArrayList<Fragment> mFragmentList;
    
    private static final int REQUEST_CODE_FOR_TYPE = 1;

    /**
     * Index of the tab to open first; it also indexes the travel_trend_classify titles.
     */
    private int mType;
    
    // 节庆活动列表筛选条件
    private HashMap<String, String> mFilterMap = new HashMap<String, String>();
    
    // 筛选菜单
    private SlidingMenu mSlidingMenu;
    // 类别 选项
    private FilterSlideMenuItem mTypeItem;

    public TravelTrendFragment() {
    }

    public TravelTrendFragment(int type) {
        mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, so an instance made by the empty constructor gets the same
        // tab.
        mType = getArguments().getInt("type");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
        mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
        mActionbar.setDisplayLeftViewEnabled(true);
        mActionbar.setLeftImage(R.drawable.menu);
        mActionbar.setLeftText("");
        mActionbar.setTitle(getResources().getStringArray(R.array.travel_trend_classify)[mType]);
        mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
        // Index 1 is the festival tab, the only one with a filter; onTabSelected repeats this
        // check on tab changes.
        if (mType == 1) {
            mActionbar.setDisplayRightViewEnabled(true);
            mActionbar.setRightImage(R.drawable.filter);
            mActionbar.setRightViewOnClickListener(this);
        } else {
            mActionbar.setDisplayRightViewEnabled(false);
        }
        
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new TravelNewsListFragment(TravelNewsListFragment.TYPE_LYXW));
        mFragmentList.add(new TravelNewsListFragment(TravelNewsListFragment.TYPE_JQHD));
        mFragmentList.add(new TravelNewsListFragment(TravelNewsListFragment.TYPE_HZHD));
        CommonTabListFragment fragment = new CommonTabListFragment(
                getResources().getStringArray(R.array.travel_trend_classify), mType, mFragmentList);
        fragment.setOnTabChangeListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        // replace: a restored tab fragment has no pages, so it gives way to this one
        fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();
        
        initSlideMenu();
        loadJQHDTypeData();
        return view;
    }
    
    private void initSlideMenu() {
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.slide_menu_for_jqhd, null);
        mSlidingMenu = new SlidingMenu(getActivity());
        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        // With TOUCHMODE_NONE the menu does not open by swiping over the content; the action bar
        // button toggles it instead.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
        mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
        // The menu takes two thirds of the screen width, so a 1080-pixel screen gives 720.
        mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity()) * 2 / 3);
        mSlidingMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT attaches the menu to the host activity, so it slides the activity's
        // content rather than only this fragment's view.
        mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setMenu(menuView);
        TextView submitBtn = (TextView) menuView.findViewById(R.id.jqhd_slidemenu_submit);
        submitBtn.setOnClickListener(this);
        
        mTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.jqhd_slide_type);
        mTypeItem.setOnClickListener(this);
    }
    
    private void loadJQHDTypeData() {
        DataLoader dataLoader = new DataLoader(getActivity(), LOAD_FESTIVAL_TYPE_ID,
                "http://www.city-travel.example/Content/Handler/MobileApp/MobileHandler.ashx");
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "JQHD");
        params.addQueryStringParameter("dataCategoryParm", "Index");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    @Override
    public void onTabSelected(int position) {
        // position is the tab index, so the title follows the same array order as the pages.
        mActionbar.setTitle(getResources().getStringArray(R.array.travel_trend_classify)[position]);
        if (position == 1) {
            mActionbar.setDisplayRightViewEnabled(true);
            mActionbar.setRightImage(R.drawable.filter);
            mActionbar.setRightViewOnClickListener(this);
        } else {
            mActionbar.setDisplayRightViewEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jqhd_slidemenu_submit:
                // Each list copies the map, so later selections in the menu take effect only on
                // the next submit; the cast relies on every page being a TravelNewsListFragment.
                for (int i = 0; i < mFragmentList.size(); i++) {
                    TravelNewsListFragment fragment = (TravelNewsListFragment) mFragmentList.get(i);
                    fragment.refreshByFilter(mFilterMap);
                }
                mSlidingMenu.toggle();
                break;
            case R.id.jqhd_slide_type:
                Intent intent = new Intent(getActivity(), SingleChoiceActivity.class);
                // The title is passed as a string resource id, and current lets the chooser mark
                // the value shown now.
                intent.putExtra("title", R.string.filt_scenic_type);
                intent.putExtra("list", mTypeList);
                intent.putExtra("current", mTypeItem.getValue());
                startActivityForResult(intent, REQUEST_CODE_FOR_TYPE);
                break;
            case R.id.actionbar_right_layout:
                mSlidingMenu.toggle();
                break;
            default:
                break;
        }       
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FOR_TYPE:
                // Cancelled choices leave the filter unchanged.
                if (resultCode == Activity.RESULT_OK) { 
                    int position = data.getExtras().getInt("position");
                    mTypeItem.setValue(mTypeList[position]);
                    // Position 0 clears the filter, so the first type in the list stands for no
                    // filter; position 2 stores mTypeValueList[2] under FestivalsType.
                    if (position != 0) {
                        mFilterMap.put("FestivalsType", mTypeValueList[position]);
                    } else {
                        mFilterMap.remove("FestivalsType");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            // A parse error or a missing array is only logged, and the arrays keep their earlier
            // contents.
            JSONArray typeListJson = new JSONObject(result)
                    .getJSONArray("ListFestivalType");
            int length = typeListJson.length();
            // An empty type list also leaves the arrays as they were.
            if (length > 0) {
                mTypeList = new String[length];
                mTypeValueList = new String[length];
                for (int i = 0; i < length; i++) {
                    JSONObject typeJson = (JSONObject) typeListJson.get(i);
                    mTypeList[i] = typeJson.getString("ZDXMC");
                    mTypeValueList[i] = typeJson.getString("ZDXSZ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed type request changes nothing, and the arrays keep their earlier contents.
     */
    @Override
    public void onCompletedFailed(int id, String result) {
    }
    
}
