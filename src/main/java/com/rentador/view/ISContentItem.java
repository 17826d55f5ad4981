/*
 * Content row with an optional thumbnail, a checkbox, a title and description column, a date and
 * price column and an arrow button, all in one inner layout with a framed background. It also acts
 * as a response listener: a finished download hands over an image file path, which goes through a
 * Handler so the bitmap is decoded and set on the thread that created the row. The checkbox state
 * doubles as the row's selected state, and the hide and show methods switch parts between GONE and
 * VISIBLE.
 */
package com.rentador.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentador.activity.R;
import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

public class ISContentItem extends LinearLayout implements ResponseListener {
	
	/**
	 * Static and mutable, so a change affects every row built afterwards; build reads it for outer
	 * and inner padding.
	 */
	public static int itemPadding = 7;
	
	/**
	 * Read in init as the image's width and height in pixels, so changing it affects only rows
	 * created later.
	 */
	public static int imageSize = 33;
	
	public static final int titleFontSize = 13;
	
	public static final int descriptionFontSize = 11;
	
	public static final int dateFontSize = 10;
	
	public static final int priceFontSize = 11;
	
	Context context;
	
	ImageView imageView = null;
	
	CheckBox checkBox = null;
	
	LinearLayout leftLayout = null;
	
	LinearLayout rightLayout = null;
	
	TextView titleTextView = null;
	
	TextView descriptionTextView = null;
	
	TextView dateTextView = null;
	
	TextView priceTextView = null;
	
	ArrowButton viewContentButton = null;
	
	LinearLayout insideLayout = null; 
	
	int indx = -1;
	
	/**
	 * Starts as AVAILABLE here while ArrowButton starts at NO; setIsBought sets both so they
	 * agree.
	 */
	TennisXMLParser.Bought isBought = TennisXMLParser.Bought.AVAILABLE; 
	
	/**
	 * Bound to the constructing thread's looper; each message's obj must be a file path string,
	 * decoded into a bitmap here.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			setImageBitmap(new BitmapDrawable(BitmapFactory.decodeFile((String)msg.obj)));
		}
	};
	
	public ISContentItem(Context context, int article_id) {
		super(context);
		
		this.context = context;
		
		indx = article_id;
		
		// init must run before build, since build only adds the views init creates; indx must be
		// set first for the arrow button.
		init();
		build();
	}
	
	/**
	 * Changes only this row's stored id; the arrow button keeps the index it was given in init.
	 */
	public void setIndex(int article_id) {
		
		indx = article_id;
		
	}

	private void build() {
	
		leftLayout.addView(titleTextView);
		leftLayout.addView(descriptionTextView);
		
		rightLayout.addView(dateTextView);
		rightLayout.addView(priceTextView);
		
				insideLayout.setGravity(Gravity.CENTER_VERTICAL);
				ISContentItem.this.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
				insideLayout.setPadding(itemPadding, 0, itemPadding, 0);
				leftLayout.setPadding(itemPadding, 0, 0, 0);
				
					// Views join the inner layout in this order, so left to right the row reads
					// image, checkbox, text column, date and price column, arrow.
					insideLayout.addView(imageView);
				
				insideLayout.addView(checkBox);
				
				insideLayout.addView(leftLayout);
				insideLayout.addView(rightLayout);
				insideLayout.addView(viewContentButton);
		
		
		addView(insideLayout);
	}
	
	private void init() {
		
		// initialize
		leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 gives the title column the spare width so the date column and arrow sit at the
		// right edge.
		leftLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		
		imageView = new ImageView(context);
		imageView.setLayoutParams(new LayoutParams(imageSize,imageSize));
		
		checkBox = new CheckBox(context);
		
		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		titleTextView.setTextSize(titleFontSize);
		titleTextView.setSingleLine();
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionTextView = new TextView(context);
		descriptionTextView.setTextColor(Color.BLACK);
		descriptionTextView.setTextSize(descriptionFontSize);
		descriptionTextView.setSingleLine();
		descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
		dateTextView = new TextView(context);
		dateTextView.setTextColor(Color.GRAY);
		dateTextView.setTextSize(dateFontSize);
		priceTextView = new TextView(context);
		priceTextView.setTextColor(Color.RED);
		priceTextView.setGravity(Gravity.RIGHT);
		priceTextView.setTextSize(priceFontSize);
		viewContentButton = new ArrowButton(context, indx);
		viewContentButton.setBackgroundResource(R.drawable.arrow);
		
		insideLayout = new LinearLayout(context);
		insideLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		insideLayout.setBackgroundResource(R.drawable.content_item_bg);
		
	}
	
	public void setTitle(String title) {
		titleTextView.setText(title);
	}
	
	public void setDescription(String description) {
		descriptionTextView.setText(description);
	}
	
	public void setDate(String date) {
		dateTextView.setText(date);
	}

	public void setPrice(String price) {
		priceTextView.setText(price);
	}
	
	public void setButtonListener(OnClickListener listener) {
		viewContentButton.setOnClickListener(listener);
	}
	
	public void setItemListener(OnClickListener listener) {
		setOnClickListener(listener);
	}
	
	public void setImageBitmap(BitmapDrawable bitmap) {
		imageView.setImageDrawable(bitmap);
	}

	@Override
	public void onResponseCome(ResponseData data, int status) {
		
		if(data != null) {
			// the response carries the path of the downloaded image file
			Message msg = new Message();
			msg.obj = data.getString();
			handler.sendMessage(msg);
		}
	}
	
	public void setCheckBoxSelected(boolean selected) {
		
		checkBox.setChecked(selected);
	}

	/**
	 * Overrides View's selected state with the checkbox state, so isSelected reports whether the
	 * row is checked.
	 */
	@Override
	public boolean isSelected() {
		return checkBox.isChecked();
	}
	
	public void hideImage() {
		imageView.setVisibility(GONE);
	}

	public void showImage() {
		imageView.setVisibility(VISIBLE);
	}
	
	public void hideCheckBox() {
		checkBox.setVisibility(GONE);
	}
	
	public void hideArrowButton() {
		viewContentButton.setVisibility(GONE);
	}

	public void showCheckBox() {
		checkBox.setVisibility(VISIBLE);
	}
	
	public void setIsBought(TennisXMLParser.Bought isBought) {
		this.isBought = isBought;
		viewContentButton.setIsBought(isBought);
	}
	
	public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Leaves the title and date visible; the description and price collapse with GONE so they take
	 * no space.
	 */
	public void hideSecondRow() {
		
		descriptionTextView.setVisibility(GONE);
		priceTextView.setVisibility(GONE);
		
	}


}
