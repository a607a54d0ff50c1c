package com.talnolin.drag.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnolin.Travel.R;

/**
 * 可拖动排序的行程列表：按住一行的拖动把手（drag_btn）上下拖动，松手后该行移到松手处。
 * While dragging, a picture of the row follows the finger and the row's own place is left empty
 * (DragListAdapter.setInvisiblePosition). On release the move goes through the adapter's working
 * copy: exchange, then disExchange (which undoes a move into a day that already holds the same
 * point), then pastList. Rows above the first day header cannot be dropped on.
 */
public class DragListView extends ListView {

	private DragListAdapter mDragAdapter;
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	/** Position the dragged row comes from, -1 when nothing is dragged. */
	private int mDragSrcPosition = -1;
	/** Position the dragged row would be dropped at. */
	private int mDragPosition = -1;
	/** Distance from the dragged row's top to the finger. */
	private int mDragOffsetY;
	private int mDragY;
	private int mItemHeight;

	public DragListView(Context context) {
		super(context);
		mDragPaint.setAlpha(180);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(180);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragSrcPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragTo((int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Starts a drag when (x, y) is on the drag handle of a shown row.
	 */
	private boolean startDrag(int x, int y) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof DragListAdapter)) {
			return false;
		}
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		View handle = item.findViewById(R.id.drag_btn);
		// 只有兴趣点行有可见的拖动把手，天数标题行不能拖动
		if (handle == null || !handle.isShown()) {
			return false;
		}
		Rect handleRect = new Rect();
		handle.getDrawingRect(handleRect);
		offsetDescendantRectToMyCoords(handle, handleRect);
		if (!handleRect.contains(x, y)) {
			return false;
		}

		mDragAdapter = (DragListAdapter) adapter;
		mDragSrcPosition = position;
		mDragPosition = position;
		mItemHeight = item.getHeight();
		mDragOffsetY = y - item.getTop();
		mDragY = y;
		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(),
				Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));

		mDragAdapter.copyList();
		mDragAdapter.setHeight(mItemHeight);
		mDragAdapter.setCurrentDragPosition(position);
		mDragAdapter.showDropItem(false);
		mDragAdapter.setInvisiblePosition(position);
		mDragAdapter.notifyDataSetChanged();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	private void dragTo(int y) {
		mDragY = y;
		// 拖到上下边缘时滚动列表
		int bound = getHeight() / 6;
		if (y < bound) {
			scrollListBy(-mItemHeight / 4);
		} else if (y > getHeight() - bound) {
			scrollListBy(mItemHeight / 4);
		}
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			View last = getChildAt(getChildCount() - 1);
			if (last != null && y >= last.getBottom()) {
				position = getCount() - 1;
			} else {
				position = mDragPosition;
			}
		}
		// 不能放到第一天的标题之前
		position = Math.max(1, position);
		if (position != mDragPosition) {
			mDragPosition = position;
			mDragAdapter.setCurrentDragPosition(position);
		}
		invalidate();
	}

	/**
	 * @param drop true to move the row to the drop position, false to leave the list as it was
	 */
	private void stopDrag(boolean drop) {
		int from = mDragSrcPosition;
		int to = mDragPosition;
		mDragSrcPosition = -1;
		mDragPosition = -1;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		if (drop && from != to) {
			mDragAdapter.exchange(from, to);
			mDragAdapter.disExchange(from, to);
			mDragAdapter.pastList();
		}
		mDragAdapter.setInvisiblePosition(-1);
		mDragAdapter.showDropItem(true);
		mDragAdapter.notifyDataSetChanged();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
		}
	}
}
