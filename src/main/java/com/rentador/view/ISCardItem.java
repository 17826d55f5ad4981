/*
 * One row of a card form: a bold name above a value in a vertical column, with an arrow button at
 * the row's right end. The constructor must set index before init, because init hands it to the
 * ArrowButton.
 */
package com.rentador.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentador.activity.R;

public class ISCardItem extends LinearLayout {

	Context context;
	
	LinearLayout linearLayout = null;
	
	TextView itemNameTextView = null;
	
	TextView itemValueTextView = null;
	
	public int index = -1;
	
	ArrowButton editItemButton = null;
	
	public ISCardItem(Context context, int indx) {
		super(context);
		
		this.context = context;
		
		index = indx;
		
		init();
		build();
	}
	
	private void build() {
	
		linearLayout.addView(itemNameTextView);
		linearLayout.addView(itemValueTextView);
		
		addView(linearLayout);
		addView(editItemButton);
	}
	
	private void init() {
		
		// initialize
		linearLayout = new LinearLayout(context);
		// Weight 1 lets the text column take the row's spare width, pushing the arrow button to
		// the far edge of the horizontal row.
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		linearLayout.setOrientation(VERTICAL);
		itemNameTextView = new TextView(context);
		itemNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
		itemNameTextView.setTextColor(Color.BLACK);
		itemValueTextView = new TextView(context);
		itemValueTextView.setTextColor(Color.BLACK);
		editItemButton = new ArrowButton(context, index);
		editItemButton.setBackgroundResource(R.drawable.arrow);
		
		
		ISCardItem.this.setPadding(10, 0, 0, 0);
	}
	
	public void setItemName(String name) {
		itemNameTextView.setText(name);
	}
	
	public void setItemValue(String value) {
		itemValueTextView.setText(value);
	}
	
	public void setButtonListener(OnClickListener listener) {
		editItemButton.setOnClickListener(listener);
	}
	
	/**
	 * Sets the listener on the whole row, separate from the arrow button's own listener from
	 * setButtonListener.
	 */
	public void setViewListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

}
