/*
 * Shows a grid of choices passed in the launching Intent, lets the user toggle them, and returns
 * the picks to the caller. initWidget reads the title, the option array "list" and the preselected
 * "current" list, and builds the adapter from them. The adapter holds the selection state, and
 * widgetClick reads it back when the action bar's save text is pressed.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnolin.adapter.TripTypeChoiceAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

/**
 * @ClassName: TripTypeChoiceActivity
 * @Description: 旅程类型选择
 */
public class TripTypeChoiceActivity extends BaseActivity
{
	private TripTypeChoiceAdapter mAdapter;
	private GridView mTypeGridView;
	
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_trip_type_choice);
		String title = getIntent().getExtras().getString("title");
		String list[] = getIntent().getStringArrayExtra("list");
		ArrayList<String> currentList = getIntent().getStringArrayListExtra("current");

		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setDisplayTitleEnabled(true);
		actionbar.setTitle(title);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightText("保存");
		actionbar.setRightViewOnClickListener(this);

		mTypeGridView = (GridView)findViewById(R.id.grid_view);
		mAdapter = new TripTypeChoiceAdapter(this, list);
		mAdapter.setSelectedNameList(currentList);
		mTypeGridView.setAdapter(mAdapter);
		// Each tap is passed to the adapter by position; the grid keeps no selection of its own,
		// so the adapter is the only source for the result.
		mTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.clickItem(position);
			}
		});
	}

	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_right_layout:
				Intent intent = new Intent();
				// The caller receives the picks under the key "selected", together with RESULT_OK.
				intent.putStringArrayListExtra("selected", mAdapter.getSelectedList());
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void asnycThread(Message msg)
	{
	}
}
