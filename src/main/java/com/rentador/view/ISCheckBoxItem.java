/*
 * Bare LinearLayout that stores its context and declares a RadioGroup field; it adds no child
 * views.
 */
package com.rentador.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class ISCheckBoxItem extends LinearLayout {

	RadioGroup group;
	
	Context context = null;
	
	public ISCheckBoxItem(Context context) {
		super(context);
		this.context = context;
		
	}
}
