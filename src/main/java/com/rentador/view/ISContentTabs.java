/*
 * Builds a strip of four tab buttons over a background image. The buttons come from an inflated
 * layout, take their labels from the first four entries of ContentTabsActivity.tabsString, and get
 * a left, middle or right background. Callers attach click handlers with setTabsListeners and mark
 * the current tab with selectButton. selectButton resets every button to its normal background
 * before giving one button the pressed variant. The background view is sized in the constructor to
 * span the wrapper's height, which depends on the wrapper id that build() assigns.
 */
package com.rentador.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentador.activity.ContentTabsActivity;
import com.rentador.activity.R;

public class ISContentTabs extends RelativeLayout{
	
	Context context = null;
	Button availibleNowButton = null;
	Button lastChanseButton = null;
	Button comingSoonButton = null;
	Button myContentButton = null;
	LinearLayout wrapperLayout = null; 
	ImageView bgView = null;
	int buttonsHeight = 100;
	
	
	final static int TAB_FONT_SIZE = 11;
	
	public ISContentTabs(Context context) {
		super(context);
		this.context = context;
		// init() must run first because build() adds the views that init() creates, and the align
		// rules below need the id that build() sets.
		init();
		build();
		RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning both the top and the bottom to the wrapper stretches the background to exactly
		// the buttons' height. The rules refer to id 1, so they only work once build() has run.
		pars.addRule(RelativeLayout.ALIGN_TOP, wrapperLayout.getId());
		pars.addRule(RelativeLayout.ALIGN_BOTTOM, wrapperLayout.getId());
		bgView.setLayoutParams(pars);
	}

	private void build() {
		wrapperLayout.setId(1);
		// The background is added before the wrapper, so it is drawn underneath the buttons.
		addView(bgView);
		addView(wrapperLayout);
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		bgView = new ImageView(context);
		bgView.setBackgroundResource(R.drawable.green_bg);

		// Inflating with a null parent gives the root no layout params from a container, so they
		// are set explicitly on the next line.
		wrapperLayout = (LinearLayout) inflater.inflate(R.layout.tabs_buttons_layout, null);

		wrapperLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		availibleNowButton = (Button)wrapperLayout.findViewById(R.id.one_button);
		// tabsString must hold at least four entries. Indexes 0 to 3 map to the four buttons from
		// left to right.
		availibleNowButton.setText(ContentTabsActivity.tabsString[0]);
		availibleNowButton.setTextColor(Color.WHITE);
		availibleNowButton.setBackgroundResource(R.drawable.tab_item_left_bg);
		availibleNowButton.setTextSize(TAB_FONT_SIZE);
		
		
		lastChanseButton = (Button)wrapperLayout.findViewById(R.id.two_button);
		lastChanseButton.setText(ContentTabsActivity.tabsString[1]);
		lastChanseButton.setTextColor(Color.WHITE);
		lastChanseButton.setBackgroundResource(R.drawable.tab_item_bg);
		lastChanseButton.setTextSize(TAB_FONT_SIZE);
		
		comingSoonButton = (Button)wrapperLayout.findViewById(R.id.three_button);
		comingSoonButton.setText(ContentTabsActivity.tabsString[2]);
		comingSoonButton.setTextColor(Color.WHITE);
		comingSoonButton.setBackgroundResource(R.drawable.tab_item_bg);
		comingSoonButton.setTextSize(TAB_FONT_SIZE);
		
		myContentButton = (Button)wrapperLayout.findViewById(R.id.four_button);
		myContentButton.setText(ContentTabsActivity.tabsString[3]);
		myContentButton.setTextColor(Color.WHITE);
		myContentButton.setBackgroundResource(R.drawable.tab_item_right_bg);
		myContentButton.setTextSize(TAB_FONT_SIZE);
		
		setButtonsText();
		
	}
	
	/**
	 * Clears the padding on all four buttons and does nothing else. The labels themselves are set
	 * in init().
	 */
	public void setButtonsText(){
	    availibleNowButton.setPadding(0, 0, 0, 0);
	    lastChanseButton.setPadding(0, 0, 0, 0);
	    comingSoonButton.setPadding(0, 0, 0, 0);
	    myContentButton.setPadding(0, 0, 0, 0);
	}
	
	
	/**
	 * Expects exactly four handlers, in tab order 0 to 3. A null array or any other length is
	 * ignored, and the current handlers stay attached.
	 */
	public void setTabsListeners(View.OnClickListener[] listeners){
		if(listeners == null || listeners.length != 4)
			return;
		availibleNowButton.setOnClickListener(listeners[0]);
		lastChanseButton.setOnClickListener(listeners[1]);
		comingSoonButton.setOnClickListener(listeners[2]);
		myContentButton.setOnClickListener(listeners[3]);
	}
	
	/**
	 * Restores the same non-pressed backgrounds that init() gave each button, keeping the left and
	 * right edge shapes.
	 */
	private void unselectAllButtons(){
		availibleNowButton.setBackgroundResource(R.drawable.tab_item_left_bg);
		lastChanseButton.setBackgroundResource(R.drawable.tab_item_bg);
		comingSoonButton.setBackgroundResource(R.drawable.tab_item_bg);
		myContentButton.setBackgroundResource(R.drawable.tab_item_right_bg);
	}
	
	/**
	 * Only indexes 0 to 3 change anything; any other value leaves the current highlight untouched.
	 * For example, selectButton(2) resets all four buttons and then gives the third one
	 * tab_item_bg_pressed.
	 */
	public void selectButton(int index){
		switch(index){
		case 0:
			unselectAllButtons();
			availibleNowButton.setBackgroundResource(R.drawable.tab_item_left_bg_pressed);	
			break;
		case 1:
			unselectAllButtons();
			lastChanseButton.setBackgroundResource(R.drawable.tab_item_bg_pressed);
			break;
		case 2:
			unselectAllButtons();
			comingSoonButton.setBackgroundResource(R.drawable.tab_item_bg_pressed);
			break;
		case 3:
			unselectAllButtons();
			myContentButton.setBackgroundResource(R.drawable.tab_item_right_bg_pressed);
			break;
		}
	}
	
}
