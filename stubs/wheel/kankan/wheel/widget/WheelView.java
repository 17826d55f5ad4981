/*
 * Stand-in for the kankan wheel widget library (no registry serves it): a wheel picker that shows
 * its current item between the previous and the next one, built through the adapter, and moves
 * by a vertical drag, calling the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {
	private ArrayWheelAdapter<?> adapter = null;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float touchStartY = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index past either end stops at that end. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		// An index past either end is clamped to that end here, while the library's WheelView,
		// when not cyclic, ignores such an index and keeps its item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = currentItem;
		currentItem = index;
		showItems();
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null)
			return;
		// At most three items are built, while the library's wheel shows five by default.
		for (int i = currentItem - 1; i <= currentItem + 1; i++) {
			if (i < 0 || i >= adapter.getItemsCount())
				continue;
			View item = adapter.getItem(i, null, this);
			if (i != currentItem)
				item.setAlpha(0.4f);
			addView(item);
		}
	}

	/** Dragging up by one item's height moves to the next item, dragging down to the previous. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getY();
			return true;
		// The item changes only on release, by whole items, with none of the library's scrolling
		// or fling.
		case MotionEvent.ACTION_UP:
			int itemHeight = Math.max(1, getHeight() / 3);
			setCurrentItem(currentItem + Math.round((touchStartY - event.getY()) / itemHeight));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
