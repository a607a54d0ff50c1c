package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.entity.SearchEntity;
import com.talnolin.fragment.SearchListFragment;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

/**
 * Keyword search for the map. Each search shows a SearchListFragment of type TYPE_SEARCH (the map
 * POI search, checked against the own server); on leaving, the page it shows goes back to the map
 * as "current_page", "page_count" and "data".
 */
public class SearchActivity extends BaseFragmentActivity {

	private EditText mSearchEdit;

	private SearchListFragment mSearchListFragment;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_search);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("搜索");
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightText("搜索");
		actionbar.setRightViewOnClickListener(this);

		mSearchEdit = (EditText) findViewById(R.id.search_edit);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			String keyword = mSearchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				break;
			}
			// A new search starts again from page 0.
			mSearchListFragment = new SearchListFragment(SearchListFragment.TYPE_SEARCH, 0,
					new ArrayList<SearchEntity>(), 0, keyword);
			getSupportFragmentManager().beginTransaction().replace(R.id.iss_contentFrame, mSearchListFragment)
					.commit();
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public void finish() {
		// The map centres on the first entry it gets back, so results are only handed back when
		// there are some.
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
