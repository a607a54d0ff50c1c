/*
 * Stand-in for Android Wheel (kankan.wheel.widget.OnWheelChangedListener): told when a WheelView's
 * current item changes, with the old and the new index.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
