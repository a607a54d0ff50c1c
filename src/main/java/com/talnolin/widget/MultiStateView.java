package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talnolin.Travel.R;

/**
 * 多状态布局：在内容、加载中、出错、无数据四种状态之间切换。
 * The children given in the layout are the content; the loading, error and empty views are
 * inflated from loading_view, error_view and empty_view the first time their state is shown.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, ERROR, EMPTY
	}

	private View mLoadingView;
	private View mErrorView;
	private View mEmptyView;

	public MultiStateView(Context context) {
		super(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the view of the given state and hides the others. CONTENT shows every child that is
	 * not one of the three state views.
	 */
	public void setViewState(ViewState state) {
		View shown = null;
		switch (state) {
		case LOADING:
			if (mLoadingView == null) {
				mLoadingView = inflateStateView(R.layout.loading_view);
			}
			shown = mLoadingView;
			break;
		case ERROR:
			if (mErrorView == null) {
				mErrorView = inflateStateView(R.layout.error_view);
			}
			shown = mErrorView;
			break;
		case EMPTY:
			if (mEmptyView == null) {
				mEmptyView = inflateStateView(R.layout.empty_view);
			}
			shown = mEmptyView;
			break;
		default:
			break;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isStateView = child == mLoadingView || child == mErrorView
					|| child == mEmptyView;
			if (isStateView) {
				child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
			} else {
				// 内容视图只在 CONTENT 状态下显示
				child.setVisibility(state == ViewState.CONTENT ? View.VISIBLE : View.GONE);
			}
		}
	}

	private View inflateStateView(int layoutId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(view);
		return view;
	}
}
