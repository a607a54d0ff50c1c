/*
 * Builds a screen of four scenic-spot lists shown as tabs, with a right-hand sliding filter menu.
 * onCreateView sets up the action bar, creates one ScenicListFragment per sort order, hands them
 * to a CommonTabListFragment added as a child fragment, and then builds the filter menu. Tapping a
 * filter row opens SingleChoiceActivity. onActivityResult turns the chosen position into an entry
 * in mFilterMap under a query key, or removes that key when position 0 is picked. The submit
 * button sends mFilterMap to every list and closes the menu, so chosen filters take effect only on
 * submit.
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
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.FilterSlideMenuItem;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ScenicListOrderFragment extends Fragment implements
                CommonTabListFragment.OnTabChangeListener, View.OnClickListener {
        /**
         * Request codes tell onActivityResult which filter row started SingleChoiceActivity, and
         * so which menu item, label array, value array and map key to update.
         */
        private static final int REQUEST_CODE_FOR_REGION = 1;

        private static final int REQUEST_CODE_FOR_LEVEL = 2;

        private static final int REQUEST_CODE_FOR_TYPE = 3;

        private static final int REQUEST_CODE_FOR_PRICE = 4;

        private ActionBar mActionbar;

        /**
         * Index i here matches tab i and title i of scenic_classify. onClick casts every element
         * to ScenicListFragment, so only that type may be added.
         */
        private ArrayList<Fragment> mFragmentList;

        private SlidingMenu mSlidingMenu;

        private FilterSlideMenuItem mRegionItem;

        private FilterSlideMenuItem mLevelItem;

        private FilterSlideMenuItem mTypeItem;

        private FilterSlideMenuItem mPriceItem;

        /**
         * Maps a query key (Location, AttrRating, AttrType or PriceRange) to the value string
         * picked for it. An absent key means that filter is not applied.
         */
        private HashMap<String, String> mFilterMap = new HashMap<String, String>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // attachToRoot is false because the fragment framework attaches the returned view
                // to the container itself.
                View root = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
                mActionbar = (ActionBar) root.findViewById(R.id.actionbar);
                mActionbar.setDisplayLeftViewEnabled(true);
                mActionbar.setLeftImage(R.drawable.menu);
                mActionbar.setLeftText("");
                // Starts with the first title because the tab fragment below is created with index
                // 0 selected.
                mActionbar.setTitle(getResources().getStringArray(R.array.scenic_classify)[0]);
                // The cast requires the host activity to be a ContentActivity, which then handles
                // taps on the menu icon; any other host throws ClassCastException here.
                mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
                mActionbar.setDisplayRightViewEnabled(true);
                mActionbar.setRightImage(R.drawable.filter);
                mActionbar.setRightViewOnClickListener(this);
                mFragmentList = new ArrayList<Fragment>();
                // The list types are in the same order as the
                // scenic_classify titles.
                mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_LEVEL));
                mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_SCORE));
                mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_PRICE));
                mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_DISTANCE));
                // Titles and fragments are paired by position, so the string array and
                // mFragmentList must have the same length and order; 0 is the tab shown first.
                CommonTabListFragment tabFragment = new CommonTabListFragment(getResources().getStringArray(R.array.scenic_classify), 0, mFragmentList);
                tabFragment.setOnTabChangeListener(this);
                // The child fragment manager nests the tab fragment inside this fragment's
                // lifecycle rather than the activity's.
                FragmentManager fm = getChildFragmentManager();
                fm.beginTransaction().add(R.id.iss_contentFrame, tabFragment).commit();
                initSlideMenu();
                return root;
        }

        /**
         * Builds the filter menu and wires its submit button and four rows to this fragment's
         * onClick. It uses getActivity, so it must run while the fragment is attached, as it does
         * from onCreateView.
         */
        private void initSlideMenu() {
                View menu = LayoutInflater.from(getActivity()).inflate(R.layout.slide_menu_for_scenic, null);
                mSlidingMenu = new SlidingMenu(getActivity());
                mSlidingMenu.setMode(SlidingMenu.RIGHT);
                // Swipes over the content do not open the menu; only the filter icon (and submit)
                // toggle it.
                mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
                mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
                // The menu covers two thirds of the screen width. For a 1080 px screen, 1080 * 2 =
                // 2160, and 2160 / 3 = 720 px. Multiplying first avoids truncating 1080 / 3 early
                // for widths not divisible by 3.
                mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity()) * 2 / 3);
                mSlidingMenu.setFadeDegree(0.35f);
                // The menu is attached to the host activity's content, not to this fragment's root
                // view.
                mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
                mSlidingMenu.setMenu(menu);
                TextView submit = (TextView) menu.findViewById(R.id.scenic_slidemenu_submit);
                submit.setOnClickListener(this);
                mRegionItem = (FilterSlideMenuItem) menu.findViewById(R.id.scenic_slide_region);
                mRegionItem.setOnClickListener(this);
                mLevelItem = (FilterSlideMenuItem) menu.findViewById(R.id.scenic_slide_level);
                mLevelItem.setOnClickListener(this);
                mTypeItem = (FilterSlideMenuItem) menu.findViewById(R.id.scenic_slide_type);
                mTypeItem.setOnClickListener(this);
                mPriceItem = (FilterSlideMenuItem) menu.findViewById(R.id.scenic_slide_price);
                mPriceItem.setOnClickListener(this);
        }

        /**
         * Keeps the action bar title in step with the visible tab; index is the tab position and
         * must be inside scenic_classify.
         */
        @Override
        public void onTabSelected(int index) {
                mActionbar.setTitle(getResources().getStringArray(R.array.scenic_classify)[index]);
        }

        @Override
        public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                case R.id.scenic_slidemenu_submit:
                        // Every list gets the same map, not just the visible tab, so all four
                        // orderings show the same filtered set.
                        for (int i = 0; i < mFragmentList.size(); i++) {
                                ScenicListFragment fragment = (ScenicListFragment) mFragmentList.get(i);
                                fragment.refreshByFilter(mFilterMap);
                        }
                        // Closes the menu after the lists are asked to refresh.
                        mSlidingMenu.toggle();
                        break;
                case R.id.scenic_slide_region:
                        // title is passed as a string resource id, list as the labels to choose
                        // from, and current as the label now shown, for the chooser to mark.
                        intent = new Intent(getActivity(), SingleChoiceActivity.class);
                        intent.putExtra("title", R.string.filt_region);
                        intent.putExtra("list", getResources().getStringArray(R.array.filter_region));
                        intent.putExtra("current", mRegionItem.getValue());
                        startActivityForResult(intent, REQUEST_CODE_FOR_REGION);
                        break;
                case R.id.scenic_slide_level:
                        intent = new Intent(getActivity(), SingleChoiceActivity.class);
                        intent.putExtra("title", R.string.filt_scenic_level);
                        intent.putExtra("list", getResources().getStringArray(R.array.scenic_level));
                        intent.putExtra("current", mLevelItem.getValue());
                        startActivityForResult(intent, REQUEST_CODE_FOR_LEVEL);
                        break;
                case R.id.scenic_slide_type:
                        intent = new Intent(getActivity(), SingleChoiceActivity.class);
                        intent.putExtra("title", R.string.filt_scenic_type);
                        intent.putExtra("list", getResources().getStringArray(R.array.scenic_type));
                        intent.putExtra("current", mTypeItem.getValue());
                        startActivityForResult(intent, REQUEST_CODE_FOR_TYPE);
                        break;
                case R.id.scenic_slide_price:
                        intent = new Intent(getActivity(), SingleChoiceActivity.class);
                        intent.putExtra("title", R.string.filt_price);
                        intent.putExtra("list", getResources().getStringArray(R.array.scenic_prices));
                        intent.putExtra("current", mPriceItem.getValue());
                        startActivityForResult(intent, REQUEST_CODE_FOR_PRICE);
                        break;
                // The action bar's right view (the filter icon) opens or closes the menu.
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
                int position = 0;
                switch (requestCode) {
                case REQUEST_CODE_FOR_REGION:
                        // A cancelled choice leaves both the displayed label and mFilterMap
                        // unchanged.
                        if (resultCode == Activity.RESULT_OK) {
                                // The same position indexes the label array and the value array,
                                // so the two arrays must line up. Position 0 means no filter:
                                // picking 0 shows label 0 and removes Location, while picking 2
                                // shows label 2 and puts value 2 under Location.
                                position = data.getExtras().getInt("position");
                                mRegionItem.setValue(getResources().getStringArray(R.array.filter_region)[position]);
                                if (position != 0) {
                                        mFilterMap.put(
                                                        "Location",
                                                        getResources().getStringArray(R.array.scenic_filter_region_value)[position]);
                                } else {
                                        mFilterMap.remove("Location");
                                }
                        }
                        break;
                case REQUEST_CODE_FOR_LEVEL:
                        if (resultCode == Activity.RESULT_OK) {
                                position = data.getExtras().getInt("position");
                                // As with region: label and AttrRating value come from parallel
                                // arrays, and position 0 clears the key.
                                mLevelItem.setValue(getResources().getStringArray(R.array.scenic_level)[position]);
                                if (position != 0) {
                                        mFilterMap.put(
                                                        "AttrRating",
                                                        getResources().getStringArray(R.array.scenic_level_value)[position]);
                                } else {
                                        mFilterMap.remove("AttrRating");
                                }
                        }
                        break;
                case REQUEST_CODE_FOR_TYPE:
                        if (resultCode == Activity.RESULT_OK) {
                                position = data.getExtras().getInt("position");
                                // As with region: position 0 clears AttrType; other positions take
                                // the matching entry of scenic_type_value.
                                mTypeItem.setValue(getResources().getStringArray(R.array.scenic_type)[position]);
                                if (position != 0) {
                                        mFilterMap.put(
                                                        "AttrType",
                                                        getResources().getStringArray(R.array.scenic_type_value)[position]);

                                } else {
                                        mFilterMap.remove("AttrType");
                                }
                        }
                        break;
                case REQUEST_CODE_FOR_PRICE:
                        if (resultCode == Activity.RESULT_OK) {
                                position = data.getExtras().getInt("position");
                                // As with region: position 0 clears PriceRange; other positions
                                // take the matching entry of scenic_prices_value.
                                mPriceItem.setValue(getResources().getStringArray(R.array.scenic_prices)[position]);
                                if (position != 0) {
                                        mFilterMap.put(
                                                        "PriceRange",
                                                        getResources().getStringArray(R.array.scenic_prices_value)[position]);
                                } else {
                                        mFilterMap.remove("PriceRange");
                                }
                        }
                        break;
                // Results for request codes this fragment did not issue are ignored.
                default:
                        break;
                }
        }
}
