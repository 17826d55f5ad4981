/*
 * Shows two buttons under a "Subscribe & Pay" header: one opens SubscriptionActivity, the other
 * opens CardActivity. With no stored card, CardActivity opens at once with an empty PIN; otherwise
 * a PIN dialog comes first. Confirming the dialog sends the PIN to the server. A correct PIN
 * resets the shared Card.attampts counter to 3 and passes the PIN on. A wrong PIN lowers the
 * counter and prompts again, and when the counter reaches zero the stored card is deleted.
 */
package com.rentador.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.Card;
import com.rentador.util.Settings;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISCardButton;
import com.rentador.view.ISHeader;
import com.rentador.view.dialogs.DialogBuilder;

public class SettingsActivity extends BaseActivity implements ResponseListener, DialogInterface.OnClickListener
{
	ISHeader header = null;
	ISCardButton subscribeButton = null;
	ISCardButton cardDetailsButton = null;
	
	private View.OnClickListener subscribeListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(SettingsActivity.this, SubscriptionActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener cardDetailsListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			// The prompt shows the remaining tries from the static Card.attampts, e.g. "Enter your
			// password(3)" on a first try; this activity is the dialog's click listener.
			if(Card.isExist()) 
			{
				DialogBuilder.showPinDialog(SettingsActivity.this, SettingsActivity.this, "Enter your password("+Card.attampts+")");
			}else
			{
				// With no stored card there is no PIN to check, so CardActivity gets an empty
				// "pin" extra.
				startCardActivity("");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    header = new ISHeader(this);
	    header.setHeaderText("Subscribe & Pay");
	    View view = createContentView();
	    setContentView(view);
	}

	private View createContentView()
	{
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(header);
		
		subscribeButton = new ISCardButton(this);
		subscribeButton.setBg(R.drawable.subscribe_button);
		subscribeButton.setListener(subscribeListener);
		
		cardDetailsButton = new ISCardButton(this);
		cardDetailsButton.setBg(R.drawable.card_details_button);
		cardDetailsButton.setListener(cardDetailsListener);
		
		subscribeButton.setInnerPaddin(10, 100, 10, 10);
		cardDetailsButton.setInnerPaddin(10, 10, 10, 10);
		
		linearLayout.addView(subscribeButton);
		linearLayout.addView(cardDetailsButton);
		linearLayout.setBackgroundResource(R.drawable.availible_now_bg);
		
		return linearLayout;
	}

	/**
	 * Empty; the PIN check in onClick uses its own anonymous listener rather than this one.
	 */
	@Override
	public void onResponseCome(ResponseData resposnse, int status) 
	{
		
	}
	
	private void startCardActivity(String pin) 
	{
		Intent intent = new Intent();
		intent.setClass(this, CardActivity.class);
		intent.putExtra("pin", pin);
		startActivity(intent);
	}

	// Called when the PIN dialog is confirmed: verifies the entered PIN with the server
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// The which argument is not checked, so any button that reports to this listener starts a
		// check.
		startWaitingDialog();
		ResponseListener listener = new ResponseListener() 
		{
			
			@Override
			public void onResponseCome(ResponseData response, int status) 
			{
				if(status == RESPONCE_OK)
				{
					TennisXMLParser parser = new TennisXMLParser(response.getString());
					stopWaitingDialog();
					if(parser.parseCheckResponseCode()) 
					{
						// Success resets the shared counter and opens CardActivity with the PIN
						// that was just verified.
						Card.attampts = 3;
						startCardActivity(DialogBuilder.tempPin);
					}else
					{
						Card.attampts--;
						if(Card.attampts > 0)
						{
							// The dialog is posted to the UI thread because dialogs must be shown
							// there.
							runOnUiThread(new Runnable() 
							{
								
								@Override
								public void run() 
								{
									DialogBuilder.showPinDialog(SettingsActivity.this, SettingsActivity.this, "Enter your password("+Card.attampts+")");
								}
							});
							
						}else
						{
							// Starting from 3, three wrong PINs in a row go 3 → 2 → 1 → 0, and the
							// third deletes the stored card instead of prompting again.
							Card.getInstance().deleteCard(SettingsActivity.this);
						}
					}
				}else if(status == RESPONCE_ERROR)
				{
					stopWaitingDialog();
					showNotification(response.getString());
				}
			}
		};
		// Checks DialogBuilder.tempPin, the PIN held statically by DialogBuilder; the same value
		// goes to CardActivity on success.
		RequesterDirector.requestCheckPin(Settings.SESSION_ID, DialogBuilder.tempPin, 1, listener);
	}
	
}
