/*
 * Shows the reviews for one item named by the "code" and "type" extras, loading them a page at a
 * time. Each response supplies four overall grades, shown as text and star levels, and a page of
 * comments appended to one shared list. Pull-to-refresh clears the list and starts again at page
 * 1. Load-more asks for the next page until the page count from the last response is reached. A
 * failed request switches the view to its error state.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnolin.adapter.CommentAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.CommentEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.StarView;
import com.talnolin.widget.listview.HandyRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements DataLoader.OnCompletedListener, HandyRefreshListView.OnRefreshListener, HandyRefreshListView.OnCancelListener, HandyRefreshListView.OnLoadMoreListener {
	public final static String LINE_COMMENT_TYPE = "2";// 行程
	public final static String SCENIC_COMMENT_TYPE = "7";// 景点
	public final static String HOTEL_COMMENT_TYPE = "1";// 酒店
	private static final int LOAD_COMMENT_LIST_ID = 1;
	
	private StarView mGrade1Star;
	private StarView mGrade2Star;
	private StarView mGrade3Star;
	private StarView mGrade4Star;
	private TextView mGrade1Tv;
	private TextView mGrade2Tv;
	private TextView mGrade3Tv;
	private TextView mGrade4Tv;
	
	private MultiStateView mMultiStateView;
	public HandyRefreshListView mListView;
	public CommentAdapter mAdapter;
	
	/**
	 * One-based page number sent as PageIndex; onLoadMore advances it and onRefresh resets it.
	 */
	public int mCurrentPage = 1;
	public int mPageSize = 10;
	/**
	 * Derived from TotalCount in each response; it is 0 until the first response, so an earlier
	 * load-more stops at once.
	 */
	private int mPageCount;
	/**
	 * The adapter is given this same list, so comments are appended here in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<CommentEntity> mCommentDataList = new ArrayList<CommentEntity>();
	
	private String mType;
	private String mCode;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_comment);
		
		mGrade1Tv = (TextView) findViewById(R.id.grade1);
		mGrade2Tv = (TextView) findViewById(R.id.grade2);
		mGrade3Tv = (TextView) findViewById(R.id.grade3);
		mGrade4Tv = (TextView) findViewById(R.id.grade4);
		
		mGrade1Star = (StarView) findViewById(R.id.grade1_star);
		mGrade2Star = (StarView) findViewById(R.id.grade2_star);
		mGrade3Star = (StarView) findViewById(R.id.grade3_star);
		mGrade4Star = (StarView) findViewById(R.id.grade4_star);
		
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mListView = (HandyRefreshListView) findViewById(R.id.comment_listview);
		mListView.setOnCancelListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		
		mAdapter = new CommentAdapter(app_manager, this, mCommentDataList);
		mListView.setAdapter(mAdapter);
		
		// Both values must be set before loaderData, because they are written into the query.
		mCode = getIntent().getExtras().getString("code");
		mType = getIntent().getExtras().getString("type");
		
		loaderData();
	}

	@Override
	public void widgetClick(View v) {
	
	}

	@Override
	public void asnycThread(Message msg) {
	
	}
	
	private void loaderData() {
		DataLoader dataLoader = new DataLoader(this, LOAD_COMMENT_LIST_ID, "http://www.city-travel.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "15");
		params.addQueryStringParameter("dataCategoryParm", "3");
		// For code A1, page 2 and type 7, the condition is
		// {"Code":"A1","PageIndex":"2","PageSize":"10","Type":"7"}.
		params.addQueryStringParameter("conditionParm", "{\"Code\":\"" + mCode + "\",\"PageIndex\":\"" + mCurrentPage + "\",\"PageSize\":\"" + mPageSize + "\",\"Type\":\"" + mType + "\"}");
		
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Rounds up: TotalCount 13 with page size 10 gives 2 pages.
			mPageCount = (jsonObject.optInt("TotalCount") + mPageSize - 1) / mPageSize;
			// getString throws if a grade is missing, which skips the rest of this response.
			String grade1 = jsonObject.getString("Grade1");
			String grade2 = jsonObject.getString("Grade2");
			String grade3 = jsonObject.getString("Grade3");
			String grade4 = jsonObject.getString("Grade4");
			
			mGrade1Tv.setText(getString(R.string.grade1_text, grade1));
			mGrade2Tv.setText(getString(R.string.grade2_text, grade2));
			mGrade3Tv.setText(getString(R.string.grade3_text, grade3));
			mGrade4Tv.setText(getString(R.string.grade4_text, grade4));
			
			// Each overall grade string is converted by Utils.formatScore into a star image level.
			mGrade1Star.setImageLevel(Utils.formatScore(grade1));
			mGrade2Star.setImageLevel(Utils.formatScore(grade2));
			mGrade3Star.setImageLevel(Utils.formatScore(grade3));
			mGrade4Star.setImageLevel(Utils.formatScore(grade4));
			
			JSONArray commentListJson = jsonObject.getJSONArray("CommentDetailList");
			int length = commentListJson.length();
			LogUtils.i("length = " + length);
			// An empty comment page, even one fetched by load-more, switches the whole view to
			// EMPTY and returns before onRefreshComplete.
			if (length != 0) {
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			} else {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return;
			}
			
			for (int i = 0; i < length; i++) {
				JSONObject commentObject = (JSONObject) commentListJson.get(i);
				CommentEntity comment = new CommentEntity();
				// The display name falls back from Name to NickName, then to "未知" when both are
				// empty.
				String name = commentObject.getString("Name");
				if (TextUtils.isEmpty(name)) {
					name = commentObject.getString("NickName");
				}
				if (TextUtils.isEmpty(name)) {
					name = "未知";
				}
				comment.setUserName(name);
				comment.setUserImage(null);
				comment.setCommentTime(commentObject.getString("CommentDate"));
				comment.setCommentScore(commentObject.getString("ColligationScore"));
				
				// Per-comment grades go through the local formatScore, so an empty or "null" grade
				// shows as "0.0".
				comment.setGrade1(formatScore(commentObject.getString("Grade1")));
				comment.setGrade2(formatScore(commentObject.getString("Grade2")));
				comment.setGrade3(formatScore(commentObject.getString("Grade3")));
				comment.setGrade4(formatScore(commentObject.getString("Grade4")));
				
				comment.setCommentInfo(commentObject.getString("CommentContent"));
				
				// Comments are appended, never replaced; only onRefresh clears the list.
				mCommentDataList.add(comment);
			}
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {
		// Any failed load, first page or later, shows the error state.
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}
	
	@Override
	public void onLoadMore() {
		// With mPageCount 2, a load-more on page 1 fetches page 2, and a load-more on page 2 stops
		// loading.
		if (mCurrentPage < mPageCount) {
			mCurrentPage++;
			loaderData();
		} else {
			mListView.COMPLETION_OF_THE_LOAD = 1;
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRefresh() {
		// The list is cleared and the page reset before reloading, so the refreshed results
		// replace the old ones instead of adding to them.
		mCommentDataList.clear();
		mCurrentPage = 1;
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		loaderData();
	}
	
	private String formatScore(String score) {
		// Maps an empty or literal "null" score to "0.0" and passes any other string through
		// unchanged.
		return TextUtils.isEmpty(score) || "null".equals(score) ? "0.0" : score;
	}
}
