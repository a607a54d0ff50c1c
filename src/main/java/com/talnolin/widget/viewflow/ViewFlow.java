/*
 * Shows one adapter item at a time as a horizontally paged strip of at most three children: the
 * item at mCurrentPosition at scroll 0 and its neighbours one width to either side. Drags scroll
 * the strip between those bounds. On release snapTo animates the scroll to -width, 0 or width, and
 * when a slide to a neighbour ends, resetViews shifts the position and rebuilds the three children
 * around it with the scroll back at 0. A main-thread Handler reposts the auto-flow runnable,
 * touches pause it, and the adapter observer and the indicator follow every rebuild.
 */
package com.talnolin.widget.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 广告轮播：一次显示适配器的一项，左右滑动翻页，startAutoFlowTimer 后每隔几秒自动翻到下一项。
 * The views of the neighbouring positions are laid out left and right of the current one, so a
 * swipe shows them sliding in.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 自动翻页间隔 */
	private static final int AUTO_FLOW_INTERVAL = 3000;
	/**
	 * Milliseconds of each snap slide, the same whether it moves a full width or only returns a
	 * short drag.
	 */
	private static final int SNAP_DURATION = 400;
	/** An indicator shows at most this many dots. */
	private static final int MAX_INDICATED_ITEMS = 20;

	/**
	 * mCurrentPosition is the adapter position of mCurrentView; mPrevView and mNextView are null
	 * at the first and last positions, and all three are null when there are no items.
	 */
	private Adapter mAdapter;
	private int mCurrentPosition;
	private View mPrevView, mCurrentView, mNextView;
	private CircleFlowIndicator mIndicator;

	/** The running slide to a view, null when none runs. */
	private ValueAnimator mSnapAnimator;
	/**
	 * Obtained on the first touch event and recycled on up or cancel, so it spans one gesture.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * How far the finger must move from mDownX before the gesture counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * Minimum speed in px per second that turns a short drag into a page change.
	 */
	private final int mMinFlingVelocity;
	/**
	 * mLastMotionX is the previous x used for per-move scroll deltas; mDownX stays at the press
	 * point to measure the slop.
	 */
	private float mLastMotionX;
	private float mDownX;
	/**
	 * Set while a horizontal drag is under way; onInterceptTouchEvent returns it to take the
	 * gesture from the children.
	 */
	private boolean mIsBeingDragged;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Remembers that auto-flow was started, so onAttachedToWindow can resume it after a detach
	 * removed the callback.
	 */
	private boolean mAutoFlow;
	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances only while a next item exists and the view has a width; at the last item,
			// or before layout, the tick does nothing but reschedule.
			if (mAdapter != null && mCurrentPosition < mAdapter.getCount() - 1 && getWidth() > 0) {
				snapTo(1);
			}
			// Reposts itself every interval, so the timer runs until its callbacks are removed.
			mHandler.postDelayed(this, AUTO_FLOW_INTERVAL);
		}
	};

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// When the data shrinks below the current position, the index is pulled to the new
			// last item: position 4 with 3 items becomes 2, and with 0 items it becomes 0.
			int count = mAdapter.getCount();
			if (mCurrentPosition >= count) {
				mCurrentPosition = Math.max(0, count - 1);
			}
			resetViews();
		}

		@Override
		public void onInvalidated() {
			// On invalidation the position is kept and the views are rebuilt from whatever the
			// adapter now reports.
			resetViews();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * @param initialPosition the position shown first
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		// The observer moves from the old adapter to the new one, so changes in the old data no
		// longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Negative start positions are raised to 0.
		mCurrentPosition = Math.max(0, initialPosition);
		resetViews();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator gets the current dot and the count at once, without waiting for a rebuild.
		updateIndicator();
	}

	/**
	 * Flips to the next view every few seconds, until the view is detached.
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing any pending post first keeps repeated calls from stacking several timers.
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, AUTO_FLOW_INTERVAL);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public void setSelection(int position) {
		mCurrentPosition = position;
		resetViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached view stops ticking; mAutoFlow stays set, so reattaching restarts the timer.
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	/**
	 * Rebuilds the previous, current and next views around mCurrentPosition.
	 */
	private void resetViews() {
		// A running slide is cancelled before its children are removed; the cancel marks that
		// slide, so its end listener does not shift the position a second time.
		stopSnap();
		removeAllViewsInLayout();
		mPrevView = mCurrentView = mNextView = null;
		// The current child is laid at x 0, so the scroll returns to 0 on every rebuild;
		// otherwise, after a slide to the next item, the scroll would still be one width and show
		// the item after it.
		scrollTo(0, 0);
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			mCurrentView = makeView(mCurrentPosition);
			if (mCurrentPosition > 0) {
				mPrevView = makeView(mCurrentPosition - 1);
			}
			if (mCurrentPosition < count - 1) {
				mNextView = makeView(mCurrentPosition + 1);
			}
		}
		updateIndicator();
		requestLayout();
		invalidate();
	}

	private View makeView(int position) {
		// getView is called with no view to reuse, so each rebuild creates up to three new
		// children.
		View child = mAdapter.getView(position, null, this);
		LayoutParams params = child.getLayoutParams();
		// Children without layout params fill the whole ViewFlow.
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Added without a layout request per child; resetViews requests one layout after all three
		// are in place.
		addViewInLayout(child, -1, params, true);
		return child;
	}

	/**
	 * Items the indicator shows: the adapter's count, or for an endless adapter (more positions
	 * than dots can show, e.g. HomeADAdapter) the items it answers getItem with before null.
	 */
	private int getIndicatedCount() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// With at most 20 positions, every position gets a dot.
		if (count <= MAX_INDICATED_ITEMS) {
			return count;
		}
		int items = 0;
		// Otherwise items are counted from position 0 until getItem returns null or 20 are found;
		// an adapter with a huge count whose getItem answers 5 positions yields 5 dots.
		while (items < MAX_INDICATED_ITEMS && mAdapter.getItem(items) != null) {
			items++;
		}
		return items;
	}

	private void updateIndicator() {
		if (mIndicator != null) {
			int count = getIndicatedCount();
			// The modulo maps positions of an endless adapter onto the dots, e.g. position 12 with
			// 5 dots marks dot 2; with no items, dot 0 and a count of 0 are sent.
			mIndicator.setCurrent(count == 0 ? 0 : mCurrentPosition % count, count);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The ViewFlow takes its size from its own spec, then each child is measured exactly to
		// that size, so every page fills the view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		if (mPrevView != null) {
			// Neighbours sit one width outside the visible area; scrolling the whole group by plus
			// or minus one width brings one of them into view.
			mPrevView.layout(-width, 0, 0, height);
		}
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, width, height);
		}
		if (mNextView != null) {
			mNextView.layout(width, 0, width * 2, height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A touch that lands while a slide is still running is taken at once, so the finger
			// catches the moving page instead of a child receiving the tap.
			mIsBeingDragged = mSnapAnimator != null;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance is checked; once past the slop the gesture is taken from
			// the children, and mLastMotionX restarts here so the scroll does not jump by the
			// slop.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no items there is nothing to drag, and returning false lets the touch pass on.
		if (mCurrentView == null) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时暂停自动翻页
			mHandler.removeCallbacks(mAutoFlowRunnable);
			// A press stops a running slide where it is, and the auto-flow callback stays removed
			// until release.
			stopSnap();
			mDownX = mLastMotionX = ev.getX();
			// Claiming the down event makes the following move and up events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				// Moving the finger left gives a positive delta and scrolls toward the next item.
				int deltaX = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				int scrollX = getScrollX() + deltaX;
				// No scrolling past the first or the last view.
				int min = mPrevView != null ? -getWidth() : 0;
				int max = mNextView != null ? getWidth() : 0;
				// For example, width 300 at the first item gives the range 0 to 300, and a lone
				// item allows no scroll at all.
				scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second; a leftward fling is negative.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			int scrolled = getScrollX();
			int direction = 0;
			// A page change needs a drag past a third of the width or a fling in the drag's
			// direction: at width 300 a drag of 120 moves on, while a drag of 50 moves on only if
			// the finger left faster than the fling minimum.
			if (scrolled > getWidth() / 3 || (scrolled > 0 && velocity < -mMinFlingVelocity)) {
				direction = mNextView != null ? 1 : 0;
			} else if (scrolled < -getWidth() / 3
					|| (scrolled < 0 && velocity > mMinFlingVelocity)) {
				// Without a neighbour on the chosen side the direction stays 0, so the strip
				// slides back.
				direction = mPrevView != null ? -1 : 0;
			}
			// Direction 0 still animates, returning a partial drag to the current item.
			snapTo(direction);
			mIsBeingDragged = false;
			// The timer restarts with a full interval after each gesture, so an automatic flip
			// does not follow right after a swipe.
			if (mAutoFlow) {
				mHandler.removeCallbacks(mAutoFlowRunnable);
				mHandler.postDelayed(mAutoFlowRunnable, AUTO_FLOW_INTERVAL);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Slides to the previous (-1) or next (1) view, or back to the current one (0); at the end of
	 * a slide to a neighbour, that neighbour becomes the current view.
	 */
	private void snapTo(final int direction) {
		stopSnap();
		// The slide runs from the present scroll to the target slot, e.g. from 120 to 300 for the
		// next item at width 300, or back to 0.
		mSnapAnimator = ValueAnimator.ofInt(getScrollX(), direction * getWidth());
		mSnapAnimator.setDuration(SNAP_DURATION);
		mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mSnapAnimator.addListener(new AnimatorListenerAdapter() {
			// Per-slide flag: onAnimationEnd also runs after a cancel, and only a slide that
			// finished on its own may change the position.
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The field is cleared only if it still holds this animator, so a slide started
				// later is not forgotten.
				if (mSnapAnimator == animation) {
					mSnapAnimator = null;
				}
				// 滑动结束：切换当前项
				if (!mCanceled && direction != 0) {
					// Shifting by one and rebuilding puts the reached neighbour at scroll 0
					// without a visible jump, since it already filled the same screen area.
					mCurrentPosition += direction;
					resetViews();
				}
			}
		});
		mSnapAnimator.start();
	}

	/**
	 * Stops a running slide where it is.
	 */
	private void stopSnap() {
		if (mSnapAnimator != null) {
			// The field is cleared before the cancel, so the cancel's end callback already finds
			// it null; the scroll stays wherever the slide reached.
			ValueAnimator animator = mSnapAnimator;
			mSnapAnimator = null;
			animator.cancel();
		}
	}
}
