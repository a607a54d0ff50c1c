package com.talnolin.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnolin.Travel.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * Pulling down at the top beyond the header's height and releasing calls onRefresh; while
 * refreshing, the header's cancel button hides the header and calls onCancel. Scrolling to the
 * last row (or clicking the footer) calls onLoadMore, unless COMPLETION_OF_THE_LOAD is 1.
 * onRefreshComplete ends both a refresh and a load-more; stopLoadMore ends a load-more.
 */
public class HandyRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 0: more pages may follow; 1: everything is loaded, the footer says so and load-more is
	 * no longer called. A new pull-to-refresh sets it back to 0.
	 */
	public int COMPLETION_OF_THE_LOAD = 0;

	// 头部状态
	private static final int HEADER_HIDDEN = 0;
	private static final int HEADER_PULL = 1;
	private static final int HEADER_READY = 2;
	private static final int HEADER_REFRESHING = 3;

	/** The header moves half as far as the finger. */
	private static final float PULL_RATIO = 2.0f;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderLoading;
	private TextView mHeaderTitle;
	private ImageView mHeaderCancel;
	private int mHeaderHeight;
	private int mHeaderState = HEADER_HIDDEN;
	/** Shown height of the header while it is pulled. */
	private float mPullDistance;
	private float mLastY = -1;

	private View mFooterView;
	private ProgressBar mFooterLoading;
	private TextView mFooterHint;
	private boolean mIsLoadingMore;

	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private OnCancelListener mOnCancelListener;

	public HandyRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public HandyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HandyRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.include_pull_to_refreshing_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.refreshing_header_iv_arrow);
		mHeaderLoading = (ProgressBar) mHeaderView.findViewById(R.id.refreshing_header_iv_loading);
		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.refreshing_header_htv_title);
		mHeaderCancel = (ImageView) mHeaderView.findViewById(R.id.refreshing_header_iv_cancel);
		mHeaderCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消刷新
				setHeaderState(HEADER_HIDDEN);
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel();
				}
			}
		});
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.include_pull_to_refreshing_footer, this, false);
		mFooterLoading = (ProgressBar) mFooterView.findViewById(R.id.refreshing_footer_iv_loading);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		setHeaderState(HEADER_HIDDEN);
		updateFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	/**
	 * Ends a refresh (the header hides) and a load-more (the footer shows whether more can be
	 * loaded).
	 */
	public void onRefreshComplete() {
		if (mHeaderState != HEADER_HIDDEN) {
			setHeaderState(HEADER_HIDDEN);
		}
		mIsLoadingMore = false;
		updateFooter();
	}

	/**
	 * Ends a load-more. With COMPLETION_OF_THE_LOAD set to 1 the footer says that everything is
	 * loaded.
	 */
	public void stopLoadMore() {
		mIsLoadingMore = false;
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mHeaderState != HEADER_REFRESHING && isAtTop()
					&& (mPullDistance > 0 || deltaY > 0)) {
				mPullDistance = Math.max(0, mPullDistance + deltaY / PULL_RATIO);
				if (mPullDistance > 0) {
					setHeaderState(mPullDistance >= mHeaderHeight ? HEADER_READY : HEADER_PULL);
					// The first row below the header goes down by the pulled height, which lays the
					// grown header out above it.
					setSelectionFromTop(getHeaderViewsCount(),
							(int) mPullDistance + getDividerHeight());
					return true;
				}
				if (mHeaderState != HEADER_HIDDEN) {
					setHeaderState(HEADER_HIDDEN);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderState == HEADER_READY || mHeaderState == HEADER_PULL) {
				if (mHeaderState == HEADER_READY) {
					startRefresh();
				} else {
					setHeaderState(HEADER_HIDDEN);
				}
				// The list saw no move of this pull, so it must not take the release for a click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到最后一项时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * True when the first row below the header is shown at the list's top. The hidden header has
	 * no height, so the list may lay it out or not.
	 */
	private boolean isAtTop() {
		int first = getFirstVisiblePosition();
		if (first > getHeaderViewsCount()) {
			return false;
		}
		View firstRow = getChildAt(getHeaderViewsCount() - first);
		return firstRow == null || firstRow.getTop() >= getListPaddingTop();
	}

	private void startRefresh() {
		setHeaderState(HEADER_REFRESHING);
		// A refresh reloads the list, so later pages may be loaded again.
		COMPLETION_OF_THE_LOAD = 0;
		mIsLoadingMore = false;
		updateFooter();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (mIsLoadingMore || mHeaderState == HEADER_REFRESHING || COMPLETION_OF_THE_LOAD == 1
				|| mOnLoadMoreListener == null || dataCount <= 0) {
			return;
		}
		mIsLoadingMore = true;
		updateFooter();
		mOnLoadMoreListener.onLoadMore();
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		int shown;
		switch (state) {
		case HEADER_PULL:
			shown = (int) mPullDistance;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderCancel.setVisibility(View.GONE);
			mHeaderTitle.setText("下拉刷新");
			break;
		case HEADER_READY:
			shown = (int) mPullDistance;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(180);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderCancel.setVisibility(View.GONE);
			mHeaderTitle.setText("松开立即刷新");
			break;
		case HEADER_REFRESHING:
			mPullDistance = 0;
			shown = mHeaderHeight;
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderLoading.setVisibility(View.VISIBLE);
			mHeaderCancel.setVisibility(View.VISIBLE);
			mHeaderTitle.setText("正在刷新...");
			break;
		default:
			mPullDistance = 0;
			shown = 0;
			break;
		}
		// 通过负的上边距隐藏头部
		mHeaderView.setPadding(0, shown - mHeaderHeight, 0, 0);
	}

	private void updateFooter() {
		if (mIsLoadingMore) {
			mFooterLoading.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.listview_footer_hint_loading);
		} else if (COMPLETION_OF_THE_LOAD == 1) {
			mFooterLoading.setVisibility(View.GONE);
			mFooterHint.setText(R.string.listview_footer_hint_complate);
		} else {
			mFooterLoading.setVisibility(View.GONE);
			mFooterHint.setText(R.string.listview_footer_hint_normal);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnCancelListener {
		public void onCancel();
	}
}
