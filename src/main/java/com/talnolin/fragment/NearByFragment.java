/*
 * Builds the nearby screen from two parts. The first is an action bar whose left menu button is
 * handled by the host ContentActivity. The second is a tabbed page holding five NearbyListFragment
 * lists, one per nearby category. The tabs go into iss_contentFrame through the child fragment
 * manager, so they live inside this fragment rather than in the activity.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

/**
 * 周边
 */
@SuppressLint("ValidFragment")
public class NearByFragment extends Fragment {
    private ArrayList<Fragment> mFragmentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);

        ActionBar actionbar = (ActionBar) fragmentView.findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setLeftImage(R.drawable.menu);
        actionbar.setLeftText("");
        // Casts the host to ContentActivity, so this fragment works only inside one.
        actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
        actionbar.setDisplayTitleEnabled(true);
        actionbar.setTitle("周边");
        actionbar.setDisplayRightViewEnabled(false);

        // A new list and new page fragments are built on every onCreateView call, in the order
        // scenic, hotel, restaurant, shopping, fun. The tab titles come from the nearby_classify
        // string array.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new NearbyListFragment(NearbyListFragment.TYPE_SCENIC));
        mFragmentList.add(new NearbyListFragment(NearbyListFragment.TYPE_HOTEL));
        mFragmentList.add(new NearbyListFragment(NearbyListFragment.TYPE_RESTAURANT));
        mFragmentList.add(new NearbyListFragment(NearbyListFragment.TYPE_SHOPPING));
        mFragmentList.add(new NearbyListFragment(NearbyListFragment.TYPE_FUN));
        CommonTabListFragment fragment = new CommonTabListFragment(getResources()
                .getStringArray(R.array.nearby_classify), 0, mFragmentList);

        FragmentManager fragmentManager = getChildFragmentManager();
        // replace: a restored tab fragment has no pages, so it gives way to this one
        fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();

        return fragmentView;
    }
}
