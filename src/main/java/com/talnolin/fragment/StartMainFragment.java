package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;

/**
 * First page of the "出行" section: one entry per travel service. Each entry shows the section's
 * own screen, which ContentActivity holds in its fragment list.
 */
public class StartMainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Positions of the section's screens in ContentActivity's fragment list, in menu order:
	 * trip planning, hotel, ticket and line booking, then the air, train, coach and bus pages.
	 */
	private static final int INDEX_TRIP = 13;
	private static final int INDEX_HOTEL = 14;
	private static final int INDEX_TICKET = 15;
	private static final int INDEX_LINE = 16;
	private static final int INDEX_AIR = 17;
	private static final int INDEX_TRAIN = 18;
	private static final int INDEX_COACH = 19;
	private static final int INDEX_BUS = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_main, container, false);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setLeftImage(R.drawable.menu);
		actionbar.setLeftText("");
		actionbar.setTitle("出行");
		actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		actionbar.setDisplayRightViewEnabled(false);

		view.findViewById(R.id.make_journey_tv).setOnClickListener(this);
		view.findViewById(R.id.hotel_btn).setOnClickListener(this);
		view.findViewById(R.id.ticket_btn).setOnClickListener(this);
		view.findViewById(R.id.line_btn).setOnClickListener(this);
		view.findViewById(R.id.air_layout).setOnClickListener(this);
		view.findViewById(R.id.station_layout).setOnClickListener(this);
		view.findViewById(R.id.coach_layout).setOnClickListener(this);
		view.findViewById(R.id.bus_layout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		ContentActivity activity = (ContentActivity) getActivity();
		switch (v.getId()) {
		case R.id.make_journey_tv:
			activity.displayView(INDEX_TRIP);
			break;
		case R.id.hotel_btn:
			activity.displayView(INDEX_HOTEL);
			break;
		case R.id.ticket_btn:
			activity.displayView(INDEX_TICKET);
			break;
		case R.id.line_btn:
			activity.displayView(INDEX_LINE);
			break;
		case R.id.air_layout:
			activity.displayView(INDEX_AIR);
			break;
		case R.id.station_layout:
			activity.displayView(INDEX_TRAIN);
			break;
		case R.id.coach_layout:
			activity.displayView(INDEX_COACH);
			break;
		case R.id.bus_layout:
			activity.displayView(INDEX_BUS);
			break;
		}
	}
}
