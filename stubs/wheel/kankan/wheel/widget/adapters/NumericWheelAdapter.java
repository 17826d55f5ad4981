/*
 * Stand-in for the kankan wheel widget library (no registry serves it): the adapter for a
 * WheelView over the whole numbers from minValue to maxValue.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, range(minValue, maxValue));
	}

	private static String[] range(int minValue, int maxValue) {
		// A maxValue below minValue gives an empty wheel here, while the library's adapter does
		// not check for this.
		String[] values = new String[Math.max(0, maxValue - minValue + 1)];
		for (int i = 0; i < values.length; i++)
			values[i] = String.valueOf(minValue + i);
		return values;
	}
}
