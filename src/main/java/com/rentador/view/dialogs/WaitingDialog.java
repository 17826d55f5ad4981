/*
 * Covers its parent with a dimmed layer and a centered progress spinner while swallowing touch and
 * trackball input, so views beneath cannot be used while it shows; init relies on the context
 * stored just before it is called.
 */
package com.rentador.view.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WaitingDialog extends LinearLayout{
	private Context context=null;


	public WaitingDialog(Context context) {
		super(context);
		this.context=context;
		setFocusable(true);
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch keeps it from reaching views behind.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	private void init() {
		ProgressBar pb = new ProgressBar(context);
		this.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.argb(100, 0, 0, 0));

		this.addView(pb);
		setFocusable(true);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
