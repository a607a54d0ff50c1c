/*
 * Stand-in for Android Wheel (kankan.wheel.widget.adapters.ArrayWheelAdapter): the items of a
 * WheelView, given as an array; it makes the text view that shows one item.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** A view showing the item at index, or an empty row of the same size for an index outside the items. */
	public TextView getItem(int index) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setSingleLine();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setText(index >= 0 && index < items.length && items[index] != null ? items[index].toString() : "");
		return view;
	}
}
