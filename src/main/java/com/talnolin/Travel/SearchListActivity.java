package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.entity.SearchEntity;
import com.talnolin.fragment.SearchListFragment;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

/**
 * List form of the map results. It hosts a SearchListFragment that continues from the page the
 * map shows ("type", "current_page", "page_count", "keyword", "data"), and on leaving hands the
 * page it shows back to the map as "current_page", "page_count" and "data".
 */
public class SearchListActivity extends BaseFragmentActivity {

	private SearchListFragment mSearchListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int type = intent.getIntExtra("type", SearchListFragment.TYPE_SCENIC);
		int currentPage = intent.getIntExtra("current_page", 0);
		int pageCount = intent.getIntExtra("page_count", 0);
		String keyword = intent.getStringExtra("keyword");
		ArrayList<SearchEntity> data = intent.getParcelableArrayListExtra("data");

		mSearchListFragment = new SearchListFragment(type, currentPage, data, pageCount, keyword);
		getSupportFragmentManager().beginTransaction().replace(R.id.iss_contentFrame, mSearchListFragment).commit();
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("列表");
		actionbar.setDisplayRightViewEnabled(false);
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public void finish() {
		// The map centres on the first entry it gets back, so a page is only handed back when it
		// holds entries.
		if (mSearchListFragment != null && mSearchListFragment.getData().size() > 0) {
			Intent data = new Intent();
			data.putExtra("current_page", mSearchListFragment.getCurrentPage());
			data.putExtra("page_count", mSearchListFragment.getPageCount());
			data.putParcelableArrayListExtra("data", mSearchListFragment.getData());
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
