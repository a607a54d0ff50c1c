package com.talnolin.Travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnolin.adapter.SingleChoiceAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.widget.ActionBar;

/**
 * List picker that shows the "list" string array under the title resource from the intent and
 * highlights the "current" entry. A tap highlights the chosen row and returns its index as
 * "position" with RESULT_OK, then closes. The caller maps the index back to its own array.
 */
public class SingleChoiceActivity extends BaseActivity{
	
	private ListView mListView;
	private SingleChoiceAdapter mAdapter;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View item, int position,
				long id) {
			// Updates the highlight before finishing, so the choice is visible while the screen
			// closes.
			mAdapter.setCurrentSelectedString(mAdapter.getItem(position));
			mAdapter.notifyDataSetChanged();
			
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_single_choice);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setDisplayTitleEnabled(true);
		// "title" is a string resource id, not text.
		int titleId = getIntent().getExtras().getInt("title");
		actionbar.setTitle(titleId);
		
		mListView = (ListView)findViewById(R.id.list_view);
		String[] list = getIntent().getExtras().getStringArray("list");
		String current = getIntent().getExtras().getString("current");
		mAdapter = new SingleChoiceAdapter(this, list);
		mAdapter.setCurrentSelectedString(current);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}

}
