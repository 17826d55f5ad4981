/*
 * Category row showing a bold name over sponsor text, then a count and an arrow button along the
 * horizontal row. Greying out and restoring the row goes through a Handler, so enable can be
 * called from any thread while the colour change runs on the thread that created the view.
 */
package com.rentador.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentador.activity.R;

public class ISCategoryItem extends LinearLayout {

	Context context;
	
	LinearLayout linearLayout = null;
	
	TextView contentNameTextView = null;
	
	TextView sponsorTextView = null;
	
	TextView contetnsCountTextView = null;
	
	/**
	 * Set in the constructor before init, which passes it to the arrow button.
	 */
	public int index = -1;
	
	ArrowButton viewContentButton = null;
	
	/**
	 * Created with no looper argument, so it binds to the constructing thread's looper; message 1
	 * greys the name and sponsor, message 2 turns them black, and other codes are ignored.
	 */
	Handler updateHanlder = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 1) {
				sponsorTextView.setTextColor(Color.GRAY);
				contentNameTextView.setTextColor(Color.GRAY);
			} else if(msg.what == 2) {
				sponsorTextView.setTextColor(Color.BLACK);
				contentNameTextView.setTextColor(Color.BLACK);
			}
			 
		}
	};
	
	public ISCategoryItem(Context context, int indx) {
		super(context);
		
		this.context = context;
		
		index = indx;
		
		init();
		build();
	}
	
	private void build() {
	
		linearLayout.addView(contentNameTextView);
		linearLayout.addView(sponsorTextView);
		
		addView(linearLayout);
		addView(contetnsCountTextView);
		addView(viewContentButton);
	}
	
	private void init() {
		
		// initialize
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		contentNameTextView = new TextView(context);
		contentNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
		contentNameTextView.setTextColor(Color.BLACK);
		contentNameTextView.setTextSize(13);
		sponsorTextView = new TextView(context);
		sponsorTextView.setTextColor(Color.BLACK);
		sponsorTextView.setTextSize(11);
		contetnsCountTextView = new TextView(context);
		contetnsCountTextView.setTypeface(Typeface.DEFAULT_BOLD);
		contetnsCountTextView.setTextColor(Color.GRAY);
		viewContentButton = new ArrowButton(context, index);
		viewContentButton.setBackgroundResource(R.drawable.arrow);
		
		ISCategoryItem.this.setPadding(10, 0, 0, 0);
	}
	
	public String getContentName() {
		// Returns an empty string only if init has not yet created the view.
		return contentNameTextView == null ? "" : contentNameTextView.getText().toString();
	}
	
	public void setContentName(String name) {
		contentNameTextView.setText(name);
	}

	public void setSponsorText(String text) {
		sponsorTextView.setText(text);
	}
	
	public void setContentCount(int count) {
		// Concatenating with an empty string turns the int into its decimal text, e.g. 12 becomes
		// "12"; setText(int) would treat it as a resource id.
		contetnsCountTextView.setText("" + count);
	}
	
	public void setButtonListener(OnClickListener listener) {
		viewContentButton.setOnClickListener(listener);
	}
	
	public void setItemListener(OnClickListener listener) {
		setOnClickListener(listener);
	}
	
	public void enable(boolean enable) {
		
		if(enable)
			updateHanlder.sendEmptyMessage(2);
		else 
			updateHanlder.sendEmptyMessage(1);
	}
	
}
