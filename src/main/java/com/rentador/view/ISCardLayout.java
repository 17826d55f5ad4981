/*
 * Scrollable card form with one ISCardItem per entry in Settings.cardItems, stacked vertically.
 * init builds the rows, labelling each from Settings.cardItems and filling its value from the Card
 * instance by position, then build adds them; updateDate later re-reads every value. The setters
 * address rows by position, catch failures such as an out-of-range index, and report them by
 * returning false.
 */
package com.rentador.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rentador.activity.R;
import com.rentador.util.Card;
import com.rentador.util.Settings;

public class ISCardLayout extends ScrollView {

	Context context = null;
	
	LinearLayout linearLayout = null;
	
	ISCardItem[] cardItems = null;
	
	public ISCardLayout(Context context) {
		super(context);
		
		this.context = context;
		
		init();
		build();
		
		setBackgroundResource(R.drawable.availible_now_bg);
		setPadding(10, 10, 10, 10);
	}
	
	private void build() {
		
		for(int i = 0; i < cardItems.length; ++i) {
			linearLayout.addView(cardItems[i]);
		}
		addView(linearLayout);
	}
	
	private void init() {
		
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
	
		// Row count follows Settings.cardItems; rows past position 14 get a dashed placeholder
		// value from getCardItemByPos.
		cardItems = new ISCardItem[Settings.cardItems.length];
		
		for(int i = 0; i < cardItems.length; ++i) {
			
			ISCardItem cardItem = new ISCardItem(context, i);
			cardItem.setItemName(Settings.cardItems[i]);
			cardItem.setItemValue(getCardItemByPos(i));
			
			int res = R.drawable.item_bg;
			// First row gets the top background, last the bottom, others the middle; with only one
			// row the else-if leaves it the top background.
			if(i == 0) 
				res = R.drawable.item_up_bg;
			else if(i == cardItems.length - 1)
				res = R.drawable.item_down_bg;
		
			cardItem.setBackgroundResource(res);
			
			cardItems[i] = cardItem;
		}
		
	}
	
	/**
	 * Maps row position to a Card field, e.g. 2 gives emailAddress and 9 the card type's string
	 * value; any other position yields the dashed placeholder.
	 */
	private String getCardItemByPos(int i) {
		String temp;
		switch(i) {
			case 0:
				temp = Card.getFakeInstance().firstName;
				break;
				
			case 1:
				temp = Card.getFakeInstance().lastName;
				break;
				
			case 2:
				temp = Card.getFakeInstance().emailAddress;
				break;
				
			case 3:
				temp = Card.getFakeInstance().address1;
				break;
				
			case 4:
				temp = Card.getFakeInstance().address2;
				break;
				
			case 5:
				temp = Card.getFakeInstance().town_city;
				break;
				
			case 6:
				temp = Card.getFakeInstance().country_state;
				break;
				
			case 7:
				temp = Card.getFakeInstance().postcode;
				break;
				
			case 8:
				temp = Card.getFakeInstance().country;
				break;
				
			case 9:
				temp = Card.getFakeInstance().cardType.getStringValue();
				break;
				
			case 10:
				temp = Card.getFakeInstance().cardNumber;
				break;
				
			case 11:
				temp = Card.getFakeInstance().cardHolderName;
				break;
				
			case 12:
				temp = Card.getFakeInstance().startDate;
				break;
				
			case 13:
				temp = Card.getFakeInstance().expireDate;
				break;
				
			case 14:
				temp = Card.getFakeInstance().csv;
				break;
							
				default:
					temp = "--------";
		}
		
		return temp;
	}
	
	/**
	 * Returns false when itemIndex is outside the rows, after printing the caught exception.
	 */
	public boolean setCardItemName(int itemIndex, String cardItemName) {
		
		boolean rval = false;
		try {
			cardItems[itemIndex].setItemName(cardItemName);
			
			rval = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rval;
	}
	
	public boolean setCardItemValue(int itemIndex, String cardItemValue) {
		
		boolean rval = false;
		try {
			cardItems[itemIndex].setItemValue(cardItemValue);
			
			rval = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rval;
	}
	
	public void setViewListener(OnClickListener listener) {
		
		try {
			for(ISCardItem cardItem : cardItems) {
				cardItem.setViewListener(listener);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Refreshes every row's value from the Card instance by position; names stay as set, including
	 * any changed through setCardItemName.
	 */
	public void updateDate() {
		
		for(int i = 0; i < cardItems.length; ++i) {
			cardItems[i].setItemValue(getCardItemByPos(i));
		}
	}
}
