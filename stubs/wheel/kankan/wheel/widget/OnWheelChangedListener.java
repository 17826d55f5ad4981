/*
 * Stand-in for the kankan wheel widget library (no registry serves it): the listener that
 * WheelView calls when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
