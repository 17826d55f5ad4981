/*
 * Arrow button for list rows that records a row index and a purchase state; clicks start off,
 * though setting a click listener re-enables them.
 */
package com.rentador.view;

import android.content.Context;
import android.widget.Button;

import com.rentador.parsers.TennisXMLParser;

public class ArrowButton extends Button {

	public int index = -1;
	
	public TennisXMLParser.Bought isBought = TennisXMLParser.Bought.NO;
	
	public ArrowButton(Context context, int indx) {
		super(context);
		
		index = indx;
		
		setClickable(false);
	}
	
	public void setIsBought(TennisXMLParser.Bought isBought) {
		this.isBought = isBought;
	}

}
