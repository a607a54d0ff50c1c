/*
 * Backs a drag-sortable itinerary list whose rows are either day headers or points of interest
 * that belong to a day. The adapter keeps two lists: the shown list handed in by the caller and a
 * working copy. Drags and menu edits change the copy, and pastList then refills the shown list
 * from it before notifyDataSetChanged redraws. Both lists hold the same entity objects, so
 * renumbering days through the copy also changes the shown entries. Callers set the hidden
 * position, drag direction and row height, and getView uses them to hide the dragged row and slide
 * its neighbours.
 */
package com.talnolin.drag.list;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.Travel.R;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.DialogBase;
import com.talnolin.widget.TextViewWithLeftIcon;

import java.util.ArrayList;
import java.util.Iterator;

public class DragListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's own list object, so pastList also changes what the caller holds.
	 */
	private ArrayList<JourneyItemEntity> mJourneyItemList;
	private OnAddJourney mOnAddJourneyLinstener;
	// 隐藏的项
	public boolean mIsHidden;

	/**
	 * Row height in pixels, used as the slide distance for neighbouring rows.
	 */
	private int mHeight;
	// 隐藏项的位置
	private int mInvisilePosition = -1;
	private boolean mIsChanged = true;
	// 为true时显示被拖动的Item
	private boolean mShowItem = false;
	// 编辑操作使用的副本列表
	private ArrayList<JourneyItemEntity> mCopyList = new ArrayList<JourneyItemEntity>();
	private boolean mIsSameDragDirection = true;
	// 上一次list的拖动方向,初始值为-1,0为上，1为下
	private int mLastFlag = -1;
	private int mDragPosition = -1;
	/**
	 * Limit on points per day, checked before a point is added.
	 */
	public static final int MAX_POINT = 10;
	/**
	 * Limit on day headers; getDays is compared with it before a day is added.
	 */
	private static final int MAX_DAYS = 10;
	
	/**
	 * Kept in a field so each menu listener can dismiss the popup before it acts.
	 */
	private PopupWindow mPopupWindow = null;
	private View mPopContentView = null;
	
	/**
	 * Holds the most recently created dialog; its confirm listener dismisses whatever dialog this
	 * field holds at that moment.
	 */
	private DialogBase mDialogBase;

	public DragListAdapter(Context context,
			ArrayList<JourneyItemEntity> journeyItems) {
		this.mContext = context;
		this.mJourneyItemList = journeyItems;
		// Start the working copy from the initial data, so edits made before any drag see the same
		// entries.
		copyList();
	}

	public void showDropItem(boolean showItem) {
		mShowItem = showItem;
	}

	/***
	 * 在拖动开始的时候 隐藏该拖动的Item
	 * 
	 * @param position
	 *            拖动Item的位置
	 */
	public void setInvisiblePosition(int position) {
		mInvisilePosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row starts
		// with default visibility and no running animation.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.edit_journey_drag_list_item, null);
		final RelativeLayout journeyDayLayout = (RelativeLayout) view.findViewById(R.id.journey_day_layout);
		final TextView journeyDayTv = (TextView) view.findViewById(R.id.journey_day);
		final ImageView editBtn = (ImageView) view.findViewById(R.id.edit_day_btn);
		
		final RelativeLayout journeyNameLayout = (RelativeLayout) view.findViewById(R.id.journey_name_layout);
		final ImageView deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
		final TextView journeyNameTv = (TextView) view.findViewById(R.id.journey_name);
		final TextView journeyTypeTv = (TextView) view.findViewById(R.id.journey_type);
		final ImageView dragBtn = (ImageView) view.findViewById(R.id.drag_btn);
		
		final JourneyItemEntity journeyItem = mJourneyItemList.get(position);
		if (journeyItem != null) {
			// A value of "1" marks a day header; such rows show only the day label and the edit
			// menu button.
			if ("1".equals(journeyItem.getIsParentTitle())) {// 天
				journeyDayLayout.setVisibility(View.VISIBLE);
				final String day = journeyItem.getDay();
				journeyDayTv.setText("第" + day + "天");
				
				journeyNameLayout.setVisibility(View.GONE);
				
				editBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						showEditPopupWindow(position, editBtn, day);
					}
				});
			} else {// 兴趣点
				journeyDayLayout.setVisibility(View.GONE);
				journeyNameLayout.setVisibility(View.VISIBLE);
				journeyNameTv.setText(journeyItem.getName());

				// Type codes 0 to 4 pick the label; any other code leaves the label as the layout
				// set it.
				if ("0".equals(journeyItem.getType())) {
					journeyTypeTv.setText("景区");
				} else if ("1".equals(journeyItem.getType())) {
					journeyTypeTv.setText("酒店");
				} else if ("2".equals(journeyItem.getType())) {
					journeyTypeTv.setText("餐厅");
				} else if ("3".equals(journeyItem.getType())) {
					journeyTypeTv.setText("娱乐");
				} else if ("4".equals(journeyItem.getType())) {
					journeyTypeTv.setText("购物");
				}
				
				deleteBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						showDeleteDialog(position, journeyItem);
					}
				});
			}
		}
		
		if (mIsChanged) {
			// The dragged row keeps its slot but hides its content, leaving a gap, unless
			// showDropItem(true) asks to show it.
			if (position == mInvisilePosition && !mShowItem) {
				deleteBtn.setVisibility(View.INVISIBLE);
				journeyNameTv.setVisibility(View.INVISIBLE);
				journeyTypeTv.setVisibility(View.INVISIBLE);
				dragBtn.setVisibility(View.INVISIBLE);
			}
			// 动画效果
			if (mLastFlag != -1) {
				// Dragging down (1) slides the rows below the gap up by one row height; dragging
				// up (0) slides the rows above it down. With -1 no row moves.
				if (mLastFlag == 1) {
					if (position > mInvisilePosition) {
						Animation animation = getFromSelfAnimation(0, -mHeight);
						view.startAnimation(animation);
					}
				} else if (mLastFlag == 0) {
					if (position < mInvisilePosition) {
						Animation animation = getFromSelfAnimation(0, mHeight);
						view.startAnimation(animation);
					}
				}
			}
		}
		
		return view;
	}

	/**
	 * Moves the copy entry at startPosition to endPosition and shifts the entries between. Because
	 * the insert comes before the removal, the indexes are offset: for [A,B,C,D,E], exchange(1,3)
	 * adds B at 4 and then removes index 1, giving [A,C,D,B,E]; exchange(3,1) adds D at 1 and then
	 * removes index 4, giving [A,D,B,C,E]. Only the copy changes until pastList runs.
	 */
	public void exchange(int startPosition, int endPosition) {
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (JourneyItemEntity) startObject);
			mCopyList.remove(startPosition);
		} else {
			mCopyList.add(endPosition, (JourneyItemEntity) startObject);
			mCopyList.remove(startPosition + 1);
		}
		mIsChanged = true;
	}
	
	/**
	 * Rejects a drop that would put a point into a day that already has a point with the same
	 * code. The target day starts at the nearest header above lastPosition, or at index 0 if there
	 * is none. If startPosition already lies inside that day, the move stays within one day and no
	 * check is made. On a match, exchange(lastPosition, startPosition) moves the copy entry back.
	 * Entries are read from the shown list, not from the copy.
	 */
	public void disExchange(int startPosition, int lastPosition) {
		LogUtils.i("disExchange---startPosition = "+startPosition);
		LogUtils.i("disExchange---lastPosition = "+lastPosition);
		JourneyItemEntity startItem = (JourneyItemEntity) getItem(startPosition);
		if (startItem != null) {
			LogUtils.i("disExchange---startItem.getCode() = "+startItem.getCode());
			int startPos = 0;
			for (int i = lastPosition - 1; i >= 0; i--) {
				JourneyItemEntity item = (JourneyItemEntity) getItem(i);
				LogUtils.i("disExchange---i = "+i+", item.getIsParentTitle() = "+item.getIsParentTitle());
				if ("1".equals(item.getIsParentTitle())) {
					startPos = i;
					break;
				}
			}
			int endPos = mJourneyItemList.size() - 1;
			// Finds the next header after that one. If none exists, the day runs to the last
			// entry.
			for (int i = startPos + 1; i < mJourneyItemList.size(); i++) {
				if ("1".equals(((JourneyItemEntity)getItem(i)).getIsParentTitle())) {
					endPos = i;
					break;
				}
			}
			
			LogUtils.i("disExchange---startPos = "+startPos);
			LogUtils.i("disExchange---endPos = "+endPos);
			for (int i = startPos+1; i <= endPos; i++) {
				// This condition does not depend on i, so it either stops the scan on its first
				// pass or never fires.
				if (startPos < startPosition && startPosition <= endPos) {
					break;
				}
				JourneyItemEntity item = (JourneyItemEntity) getItem(i);
				LogUtils.i("disExchange---i = "+i+", item.getCode() = "+item.getCode());
				// The scan also reaches endPos, which is the next header when one exists.
				if (startItem.getCode().equals(item.getCode())) {
					Toast.makeText(mContext, "存在此兴趣点，不能移动", Toast.LENGTH_SHORT)
					.show();
					exchange(lastPosition, startPosition);
					return;
				}
			}
		}
	}
	
	/**
	 * Reads the working copy, whereas getItem reads the shown list.
	 */
	public Object getCopyItem(int position) {
		return mCopyList.get(position);
	}

	@Override
	public int getCount() {
		return mJourneyItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mJourneyItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Puts item in place of the shown entry at start; the copy is left untouched.
	 */
	public void addDragItem(int start, Object item) {
		mJourneyItemList.remove(start);
		mJourneyItemList.add(start, (JourneyItemEntity) item);
	}

	/**
	 * 复制数据源到一个公用的列表
	 */
	public void copyList() {
		// Only references are copied, so both lists share the same entity objects.
		mCopyList.clear();
		Iterator<JourneyItemEntity> it = mJourneyItemList.iterator();
		while (it.hasNext()) {
			mCopyList.add(it.next());
		}
	}

	/***
	 * 复制筛选数据后的数据源到源
	 */
	public void pastList() {
		mJourneyItemList.clear();
		Iterator<JourneyItemEntity> it = mCopyList.iterator();
		while (it.hasNext()) {
			mJourneyItemList.add(it.next());
		}
	}

	/***
	 * 设置拖动项是否同方向
	 * 
	 * @param value
	 */
	public void setIsSameDragDirection(boolean value) {
		mIsSameDragDirection = value;
	}

	/***
	 * 设置上一次拖动方向
	 * 
	 * @param flag
	 */
	public void setLastFlag(int flag) {
		mLastFlag = flag;
	}

	/***
	 * 这里传递的是ListView的自己设置的item的高度
	 * 
	 * @param value
	 */
	public void setHeight(int value) {
		mHeight = value;
	}

	/***
	 * 设置当前拖动的Position
	 * 
	 * @param position
	 */
	public void setCurrentDragPosition(int position) {
		mDragPosition = position;
	}

	/**
	 * Counts the day headers in the shown list.
	 */
	private int getDays() {
		int days = 0;
		for (JourneyItemEntity entity:mJourneyItemList) {
			if ("1".equals(entity.getIsParentTitle())) {// 天
				days++;
			}
		}
		return days;
	}
	
	public Animation getFromSelfAnimation(int x, int y) {
		// The row slides from its own place by (x, y) over 100 ms, and setFillAfter keeps it there.
		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		// This replaces the interpolator set above, so the motion only accelerates.
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Reverse of getFromSelfAnimation: the row starts offset by (x, y) and slides back to its own
	 * place over 100 ms.
	 */
	public Animation getToSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF,
				0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Receives the header's position and the points already listed for that day.
	 */
	public interface OnAddJourney {
		public void onAddJourneyClick(int dropPos, ArrayList<JourneyItemEntity> list);
	}
	
	public void setOnAddJourneyLinstener(OnAddJourney linstener) {
		this.mOnAddJourneyLinstener = linstener;
	}
	
	/**
	 * Confirming removes the entry at the row's position from the copy and republishes the list.
	 * The position is the one captured when the row was drawn.
	 */
	private void showDeleteDialog(final int position, final JourneyItemEntity journeyItem) {
		DialogBase.Builder builder = new DialogBase.Builder(mContext);
		builder.setTitle(R.string.prompt);
		builder.setMessage("确定要删除" + journeyItem.getName() + "吗？");
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogBase.dismiss();
						mCopyList.remove(position);
						pastList();
						notifyDataSetChanged();
					}
				});
		mDialogBase = builder.create();
		((BaseActivity)mContext).setCustomDialogSize(mDialogBase);
		mDialogBase.show();
	}
	
	/**
	 * Shows a menu under a day header's edit button with four actions on that day. The add-day and
	 * delete-day actions parse the day numbers of later entries with Integer.valueOf.
	 */
	private void showEditPopupWindow(final int position, final ImageView editBtn, final String day) {
		mPopContentView = LayoutInflater.from(mContext).inflate(
				R.layout.edit_trip_menu_pop_layout, null);

		mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.showAsDropDown(editBtn);
		TextViewWithLeftIcon addPreDayTv = (TextViewWithLeftIcon) mPopContentView.findViewById(R.id.add_pre_day_tv);
		TextViewWithLeftIcon addNextDayTv = (TextViewWithLeftIcon) mPopContentView.findViewById(R.id.add_next_day_tv);
		TextViewWithLeftIcon deleteDayTv = (TextViewWithLeftIcon) mPopContentView.findViewById(R.id.delete_day_tv);
		TextViewWithLeftIcon addProTv = (TextViewWithLeftIcon) mPopContentView.findViewById(R.id.add_pro_tv);
		addPreDayTv.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Only an exact count of MAX_DAYS blocks the insert.
				if (getDays() != MAX_DAYS) {// 最多10天
					int dayNumber = Integer.valueOf(day);
					JourneyItemEntity newJourneyItem = new JourneyItemEntity();
					newJourneyItem.setIsParentTitle("1");
					newJourneyItem.setDay(String.valueOf(dayNumber));
					// The new header takes this day's number and goes before the current header.
					// Every later entry, the current header included, then moves up by one day.
					// Example: with headers 1, 2, 3 and the edit made on day 2, the days become 1,
					// new 2, old 2 as 3, and 3 as 4.
					mCopyList.add(position, newJourneyItem);
					for (int i = position+1; i < mCopyList.size(); i++) {
						JourneyItemEntity oldJourney = mCopyList.get(i);
						String oldDay = oldJourney.getDay();
						oldJourney.setDay(String.valueOf(Integer.valueOf(oldDay)+1));
					}
					pastList();
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "行程不能超过10天",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		addNextDayTv.setOnClickListener(new View.OnClickListener() { 
			@Override  
			public void onClick(View v) { 
				mPopupWindow.dismiss();
				if (getDays() != MAX_DAYS) {// 最多10天
					int dayNumber = Integer.valueOf(day)+1;
					JourneyItemEntity newJourneyItem = new JourneyItemEntity();
					newJourneyItem.setIsParentTitle("1");
					newJourneyItem.setDay(String.valueOf(dayNumber));
					// Finds the last entry that still carries this day while raising every later
					// day by one, and the new header goes right after that entry. Example: day 2
					// header at 5, its points at 6 and 7, day 3 at 8: toPosition ends at 7, day 3
					// becomes 4, and the new day 3 header is inserted at 8.
					int toPosition = position;
					for (int i = position; i < mCopyList.size(); i++) {
						JourneyItemEntity oldJourney = mCopyList.get(i);
						String oldDay = oldJourney.getDay();
						if (day.equals(oldDay)) {
							toPosition = i;
						} else {
							oldJourney.setDay(String.valueOf(Integer.valueOf(oldDay)+1));
						}
					}
					mCopyList.add(toPosition+1, newJourneyItem);
					pastList();
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "行程不能超过10天",
							Toast.LENGTH_SHORT).show();
				}
			} 
		});
		deleteDayTv.setOnClickListener(new View.OnClickListener() { 
			@Override  
			public void onClick(View v) {
				mPopupWindow.dismiss();
				DialogBase.Builder builder = new DialogBase.Builder(mContext);
				builder.setTitle(R.string.prompt);
				builder.setMessage("确定要删除该天吗？");
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mDialogBase.dismiss();
								// Removes the header and every point with this day. i steps back
								// after each removal because the next entry slides into index i.
								// Later days drop by one.
								for (int i = position; i < mCopyList.size(); i++) {
									JourneyItemEntity oldJourney = mCopyList.get(i);
									String oldDay = oldJourney.getDay();
									if (day.equals(oldDay)) {
										mCopyList.remove(i);
										i--;
									} else {
										oldJourney.setDay(String.valueOf(Integer.valueOf(oldDay)-1));
									}
								}
								pastList();
								notifyDataSetChanged();
							}
						});
				mDialogBase = builder.create();
				((BaseActivity)mContext).setCustomDialogSize(mDialogBase);
				mDialogBase.show();
			} 
		});
		addProTv.setOnClickListener(new View.OnClickListener() { 
			@Override  
			public void onClick(View v) { 
				mPopupWindow.dismiss();
				if (mOnAddJourneyLinstener != null) {
					ArrayList<JourneyItemEntity> list = new ArrayList<JourneyItemEntity>();
					int count = 0;
					// Counts the points right after the header that share its day and stops at the
					// first entry of another day, such as the next header.
					for (int i = position + 1; i < mCopyList.size(); i++) {
						JourneyItemEntity oldJourney = mCopyList.get(i);
						String oldDay = oldJourney.getDay();
						if (day.equals(oldDay)) {// 同一天
							list.add(oldJourney);
							count++;
						} else {
							break;
						}
					}
					// With 9 points the host is asked to add one; with 10 the toast is shown
					// instead.
					if (count < MAX_POINT) {
						mOnAddJourneyLinstener.onAddJourneyClick(position, list);
					} else {
						Toast.makeText(mContext, "每天不能超过10个兴趣点",
								Toast.LENGTH_SHORT).show();
					}
				}
			} 
		});
	}

}
