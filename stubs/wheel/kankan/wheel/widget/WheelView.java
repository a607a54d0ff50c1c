/*
 * Stand-in for Android Wheel (kankan.wheel.widget.WheelView): a vertical column of the adapter's
 * items, visible-items rows high, with the current item in the middle row and highlighted. A tap on
 * an item makes it current (a cyclic wheel wraps around its ends, a plain one shows empty rows past
 * them). Each change of the current item is told to the changing listeners with the old and new
 * index.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

	private int visibleItems = 5;
	private boolean cyclic;
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		showItems();
	}

	/** Shows the adapter's items; a current item past the new items moves to the last one. */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		int count = adapter.getItemsCount();
		if (currentItem >= count && count > 0) {
			changeCurrentItem(count - 1);
		}
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index past the ends wraps around on a cyclic wheel and stops at the end on a plain one. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			changeCurrentItem(index);
			showItems();
		}
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Rebuilds the rows around the current item. */
	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int above = visibleItems / 2;
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - above + row;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				index = -1;
			}
			TextView item = adapter.getItem(index);
			if (row == above) {
				item.setTextColor(Color.BLACK);
				item.setTypeface(Typeface.DEFAULT_BOLD);
				item.setBackgroundColor(0xFFE8E8E8);
			} else {
				item.setTextColor(Color.GRAY);
			}
			if (index >= 0) {
				final int tapped = index;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(tapped);
					}
				});
			}
			addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
