/*
 * Wraps a button inflated from an XML layout inside a full-width, horizontally centred
 * LinearLayout, so callers style and wire the inner button through this wrapper. The one-argument
 * constructor uses the card layout; the two-argument one picks the icon layout for 1 or the
 * gallery layout for 2. Listener, background and size calls go to the inner button, while padding
 * goes to the wrapper.
 */
package com.rentador.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentador.activity.R;

public class ISCardButton extends LinearLayout {

	Context context = null;
	
	Button button = null;
	
	LinearLayout linearLayout = null;

	public ISCardButton(Context context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the root layout params from the XML, so the wrapper's
		// own addView supplies default params instead.
		linearLayout = (LinearLayout) inflater.inflate(R.layout.card_button, null);
		button = (Button) linearLayout.findViewById(R.id.button);
			
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		addView(linearLayout);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public ISCardButton(Context context, int vertion) {
		super(context);

		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch(vertion) {
			case 1:
				linearLayout = (LinearLayout) inflater.inflate(R.layout.icon_button, null);
				button = (Button) linearLayout.findViewById(R.id.icon_btn);
				break;
				
			case 2:
				linearLayout = (LinearLayout) inflater.inflate(R.layout.gallery_button, null);
				button = (Button) linearLayout.findViewById(R.id.gallery_btn);
				break;
				
			default:		
		}
			
					
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		addView(linearLayout);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setListener(OnClickListener listener) {
				
		button.setOnClickListener(listener);
		
	}
	
	public void setBg(int res) {
		button.setBackgroundResource(res);
	}
	
	public void setInnerPaddin(int l, int t, int r, int b) {
		setPadding(l, t, r, b);	
	}
	
	public void setImageSize(int width, int height) {
		// Replaces the button's layout params outright, so any margins or weight from the XML are
		// lost.
		button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}
}
