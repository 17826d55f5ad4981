/*
 * Builds a title bar from an inflated table row holding a back button, a centred bold title and a
 * done button, over a green background. The back button finishes the hosting activity unless
 * another listener replaces it. The done button starts invisible and appears only after
 * setDoneButtonVisible. The other public methods change the two buttons' text, listeners and
 * backgrounds after construction.
 */
package com.rentador.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rentador.activity.R;

public class ISHeader extends RelativeLayout {

	public final static int buttonsHeight = 60;
	public final static int buttonsWidth = 120;
	Activity context = null;
	TextView textView = null;
	Button backButton = null;
	Button doneButton = null;
	TableRow wrapperLayout = null;
	ImageView bgView = null;

	public ISHeader(Activity context) {
		super(context);
		this.context = context;
		// init() has to come first, since build() works on the wrapper row and background view
		// that init() creates.
		init();
		build();
	}

	private void build() {
		wrapperLayout.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rules point at the id that init() gave the wrapper, making the background span the
		// wrapper's top to bottom.
		pars.addRule(RelativeLayout.ALIGN_TOP, wrapperLayout.getId());
		pars.addRule(RelativeLayout.ALIGN_BOTTOM, wrapperLayout.getId());
		bgView.setLayoutParams(pars);
		addView(wrapperLayout);
	}

	private void init() {

		// With a null parent the inflated row gets no container layout params, so they are
		// assigned right after.
		wrapperLayout = (TableRow) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.header_layout, null);

		wrapperLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		wrapperLayout.setId(1);

		bgView = new ImageView(context);
		bgView.setBackgroundResource(R.drawable.green_bg);
		

		// The header itself also carries the green background, behind every child view.
		setBackgroundResource(R.drawable.green_bg);

		textView = (TextView) wrapperLayout.findViewById(R.id.title);
		// A weight of 2.0 lets the title grow into the row's spare width in proportion to the
		// weights of the other children.
		TableRow.LayoutParams pars = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT,2.0f);
		textView.setLayoutParams(pars);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(Typeface.DEFAULT_BOLD);

		backButton = (Button) wrapperLayout.findViewById(R.id.back);
		backButton.setBackgroundResource(R.drawable.back_button);
		backButton.setText(R.string.back_button);
		backButton.setTextColor(Color.WHITE);
		backButton.setTypeface(Typeface.DEFAULT_BOLD);

		// The default back action closes the owning activity. setBackButtonListener replaces this
		// behaviour.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		doneButton = (Button) wrapperLayout.findViewById(R.id.done);
		// INVISIBLE rather than GONE keeps the done button's slot in the row, so the title keeps
		// its position when the button is shown later.
		doneButton.setVisibility(View.INVISIBLE);
		doneButton.setText(R.string.done_button);
		doneButton.setTextColor(Color.WHITE);
		doneButton.setTypeface(Typeface.DEFAULT_BOLD);
		doneButton.setBackgroundResource(R.drawable.done_button);
		
	}

	public void setHeaderText(String headerText) {
		if (textView != null)
			textView.setText(headerText);
	}

	public void setBackButtonListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void setDoneButtonListener(View.OnClickListener listener) {
		doneButton.setOnClickListener(listener);
	}

	public void setDoneButtonVisible() {
		doneButton.setVisibility(View.VISIBLE);
	}


	public void setBackButtonText(String str) {
		backButton.setText(str);
	}

	public void setDoneButtonText(String str) {
		doneButton.setText(str);
	}

	/**
	 * Takes a string resource id instead of literal text.
	 */
	public void setBackButtonText(int res) {
		backButton.setText(res);
	}

	/**
	 * Takes a string resource id instead of literal text.
	 */
	public void setDoneButtonText(int res) {
		doneButton.setText(res);
	}
	
	
	public void setBackButtonBg(int res) {
		backButton.setBackgroundResource(res);
	}

	public void setDoneButtonBg(int res) {
		doneButton.setBackgroundResource(res);
	}

}
