package com.talnolin.Travel;

import android.os.Bundle;

import com.talnolin.android.BaseWebActivity;

/**
 * Shows one city page. The callers pass the page title as "WebTitle" and its address as "WebUrl",
 * which BaseWebActivity loads.
 */
public class CitySituationWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar.setTitle(getIntent().getExtras().getString("WebTitle"));
	}

}
