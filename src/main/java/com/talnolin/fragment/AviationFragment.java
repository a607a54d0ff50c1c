package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.R;

/**
 * 航空: the airline page of TrafficFragment, an introduction to the city's airport.
 */
public class AviationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aviation, container, false);
	}
}
