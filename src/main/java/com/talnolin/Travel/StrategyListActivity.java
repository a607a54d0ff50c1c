/*
 * Lists posts found for a keyword and opens one on tap. initWidget wires the list view, builds a
 * StrategyAdapter over mStrategyDataList and requests the "keyword" extra; onCompletedSucceed
 * appends parsed StrategyEntity rows to that list and switches the MultiStateView between EMPTY
 * and CONTENT, while a failed load shows ERROR. onRefresh clears the list before asking again, and
 * onLoadMore compares mCurrentPage with mPageCount to decide whether to load more.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.adapter.StrategyAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.StrategyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.HandyRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyListActivity extends BaseActivity implements
		DataLoader.OnCompletedListener, HandyRefreshListView.OnRefreshListener,
		HandyRefreshListView.OnCancelListener,
		HandyRefreshListView.OnLoadMoreListener {

	/**
	 * 攻略列表
	 */
	private static final int LOAD_STRATEGY_LIST_ID = 1;

	private MultiStateView mMultiStateView;

	/** 攻略列表 **/
	public HandyRefreshListView mListView;

	public StrategyAdapter mAdapter;

	/**
	 * 当前页数
	 */
	public int mCurrentPage = 1;

	/**
	 * 分页的页面大小
	 */
	public int mPageSize = 10;

	/**
	 * Set by onCompletedSucceed: 1 when the last reply had rows, 0 when it had none.
	 */
	private int mPageCount;

	/**
	 * Passed to the StrategyAdapter; onCompletedSucceed appends here and then calls
	 * notifyDataSetChanged.
	 */
	private List<StrategyEntity> mStrategyDataList = new ArrayList<StrategyEntity>();

	private String mKeyword;

	/** {@inheritDoc} */
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_strategy);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mListView = (HandyRefreshListView) findViewById(R.id.stragety_listview);
		mListView.setOnCancelListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mAdapter = new StrategyAdapter(app_manager, this, mStrategyDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** {@inheritDoc} */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StrategyEntity strategy = (StrategyEntity) parent
						.getItemAtPosition(position);
				// The null check skips rows with no item behind them; the post id travels as the
				// "id" extra that StrategyDetailActivity reads.
				if (strategy != null) {
					Intent intent = new Intent(StrategyListActivity.this,
							StrategyDetailActivity.class);
					intent.putExtra("id", strategy.getPostId());
					startActivity(intent);
				}
			}
		});
		// Kept in mKeyword so refresh and load-more repeat the same search.
		mKeyword = getIntent().getExtras().getString("keyword");
		loaderData(mKeyword);
	}

	/** {@inheritDoc} */
	@Override
	public void widgetClick(View v) {

	}

	/** {@inheritDoc} */
	@Override
	public void asnycThread(Message msg) {

	}

	private void loaderData(String keyword) {
		DataLoader dataLoader = new DataLoader(this, LOAD_STRATEGY_LIST_ID,
				"http://www.city-travel.example/sns/echoWeibaPost.php");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// Only "t" and "kw" are sent; the detail screen sends "false" with a post id instead.
		params.addQueryStringParameter("t", "true");
		params.addQueryStringParameter("kw", keyword);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray json_list = object.getJSONArray("result");
			/** 计算新加的页数是多少 **/
			if (json_list.length() > 0) {
				mPageCount = 1;

				for (int i = 0; i < json_list.length(); i++) {
					StrategyEntity strategy = new StrategyEntity();
					JSONObject temp = json_list.getJSONObject(i);
					strategy.setPostId(temp.getString("post_id"));
					strategy.setMpCover(temp.getString("mp_cover"));
					strategy.setTitle(temp.getString("title"));
					strategy.setUname(temp.getString("uname"));
					strategy.setReadCount(temp.getString("read_count"));
					strategy.setReplyCount(temp.getString("reply_count"));
					// Rows are appended, not replaced; onRefresh clears the list first so a
					// refresh doesn't duplicate them.
					mStrategyDataList.add(strategy);
				}
			} else {
				mPageCount = 0;
			}
			// With no rows the view shows EMPTY and the adapter is not notified.
			if (mPageCount == 0) {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			// A reply that fails to parse changes no view state.
			e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletedFailed(int id, String error) {
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}

	/** {@inheritDoc} */
	@Override
	public void onLoadMore() {
		// Worked case: after a reply with rows mPageCount is 1 and mCurrentPage starts at 1, so 1
		// < 1 is false and the else branch ends loading.
		if (mCurrentPage < mPageCount) {
			mCurrentPage++;
			loaderData(mKeyword);
		} else {
			mListView.COMPLETION_OF_THE_LOAD = 1;
			mListView.stopLoadMore();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCancel() {

	}

	/** {@inheritDoc} */
	@Override
	public void onRefresh() {
		mStrategyDataList.clear();
		mCurrentPage = 1;
		// LOADING covers the list until the reply sets EMPTY, CONTENT or ERROR.
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		loaderData(mKeyword);
	}

}
