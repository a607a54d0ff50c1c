/*
 * Hosts two child fragments in one container and switches between them with two tab buttons.
 * onCreateView sets up the action bar, marks the airline tab selected and adds only the airline
 * fragment. onClick then hides whichever fragment mContent points at and adds or shows the chosen
 * one, so each child is added at most once and keeps its state while hidden.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;

public class TrafficFragment extends Fragment implements View.OnClickListener {

    private Button mAirlineBtn;
    private Button mTrainBtn;
    
    // 机票 航班查询
    private AviationFragment mAirlineFragment;
    // 高铁查询
    private RailwayStationFragment mTrainFragment;
    /**
     * Tracks the child fragment now visible; onClick hides it before showing the other, so it must
     * be updated after every switch.
     */
    private Fragment mContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic, container, false);
        
        ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
        actionbar.setDisplayLeftViewEnabled(true);
        actionbar.setLeftImage(R.drawable.menu);
        actionbar.setLeftText("");
        actionbar.setTitle("行在武汉");
        // The menu icon delegates to the hosting activity, which must be a ContentActivity or the
        // cast fails.
        actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
        actionbar.setDisplayRightViewEnabled(false);
        
        mAirlineBtn = (Button) view.findViewById(R.id.airline_btn);
        mTrainBtn = (Button) view.findViewById(R.id.train_btn);
        
        mAirlineBtn.setOnClickListener(this);
        mTrainBtn.setOnClickListener(this);
        
        // The selected flag marks which tab is active; both buttons are set on every switch, so
        // exactly one stays selected.
        mAirlineBtn.setSelected(true);
        mTrainBtn.setSelected(false);

        mAirlineFragment = new AviationFragment();
        mTrainFragment = new RailwayStationFragment();
        
        FragmentManager fragmentManager = getChildFragmentManager();
        // Only the airline page is added now; the train page is added on its first tap.
        fragmentManager.beginTransaction().add(R.id.traffic_content, mAirlineFragment).commit();
        mContent = mAirlineFragment;
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.airline_btn:
                mAirlineBtn.setSelected(true);
                mTrainBtn.setSelected(false);
                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();
                // The isAdded check picks add for a first visit and show for later ones, so a
                // fragment is never added twice to the same container.
                if (!mAirlineFragment.isAdded()) {
                    transaction.hide(mContent).add(R.id.traffic_content, mAirlineFragment)
                            .commit();
                } else {
                    transaction.hide(mContent).show(mAirlineFragment).commit();
                }
                mContent = mAirlineFragment;
                break;
            case R.id.train_btn:
                mAirlineBtn.setSelected(false);
                mTrainBtn.setSelected(true);
                transaction = getChildFragmentManager()
                        .beginTransaction();
                if (!mTrainFragment.isAdded()) {
                    transaction.hide(mContent).add(R.id.traffic_content, mTrainFragment)
                            .commit();
                } else {
                    transaction.hide(mContent).show(mTrainFragment).commit();
                }
                mContent = mTrainFragment;
                break;
        }
    }

}
