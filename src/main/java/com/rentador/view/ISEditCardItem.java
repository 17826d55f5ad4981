/*
 * Holds a text view followed by a button in one horizontal row; this class gives neither child any
 * text, size or listener.
 */
package com.rentador.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ISEditCardItem extends LinearLayout{ 
	
	TextView textView = null;
	Button button = null;
	Context context = null;
	
	public ISEditCardItem(Context context) {
		super(context);
		this.context = context;
		// the child views must exist before they are added
		build();
		init();
		
	}
	
	private void build() {
		setOrientation(HORIZONTAL);
		
		textView = new TextView(context);
		button = new Button(context);
		
	}
	
	private void init() {
		addView(textView);
		addView(button);
		
	}

	
}
