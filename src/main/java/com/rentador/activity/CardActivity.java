/*
 * Edits a card on a working copy and saves it once a password is confirmed. Tapping an item opens
 * EditCardActivity for that index, and onStart refreshes the layout when the screen comes back.
 * The done button checks that every field is filled and asks for the password twice. On a match it
 * saves the working copy from a background thread while the waiting overlay shows. A successful
 * response copies the working copy into the real card, stores it and closes the screen.
 */
package com.rentador.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.Card;
import com.rentador.util.debug.D;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISCardItem;
import com.rentador.view.ISCardLayout;
import com.rentador.view.ISHeader;
import com.rentador.view.dialogs.DialogBuilder;

public class CardActivity extends BaseActivity implements ResponseListener
{
	String pin = "";
	
	ISHeader header = null;
	ISCardLayout cardLayout = null;
	
	View.OnClickListener viewListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// The tapped item's index travels as the card_item extra, so EditCardActivity knows
			// which field to edit.
			int card_item = ((ISCardItem)v).index;
			Intent intent = new Intent();
			D.e("TAG","CARD_ITEM = "+card_item);
			intent.setClass(CardActivity.this, EditCardActivity.class);
			intent.putExtra("card_item", card_item);
			startActivity(intent);
		}
	};
	
	View.OnClickListener doneButtonListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if (Card.getFakeInstance().isFilled() == true)
			{
				DialogInterface.OnClickListener pinListener = new DialogInterface.OnClickListener() 
				{
					// Null until the first password is entered. The same listener then handles the
					// confirm dialog and tells the two steps apart by this field.
					String pin_not_confirmed = null;
					
					public void onClick(DialogInterface dialog, int which) 
					{
						if (pin_not_confirmed == null)
						{
							pin_not_confirmed = DialogBuilder.tempPin;
							DialogBuilder.showPinDialog(CardActivity.this,this, "Confirm your password");
						}
						else
						{
							// Matching entries, e.g. 1234 twice, start the save; different entries
							// only show a toast.
							if (pin_not_confirmed.equals(DialogBuilder.tempPin) == true)
							{
								// saveCard runs off the UI thread. startWaitingDialog posts its
								// work with runOnUiThread, so it can be called here, after
								// saveCard has returned.
								new Thread(new Runnable()
								{
									public void run()
									{
										pin = DialogBuilder.tempPin;
										Card.getFakeInstance().saveCard(0,pin, CardActivity.this);
										startWaitingDialog();
									}
								}).start();
							}
							else
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Toast.makeText(CardActivity.this, "You entered different passwords", Toast.LENGTH_SHORT).show();
									}
								});
							}
							
						}
					}
				};
				
				DialogBuilder.showPinDialog(CardActivity.this, pinListener, "Enter your password");
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(CardActivity.this, "fill all card fields", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent(); 
		if (intent != null && intent.getExtras() != null)
		{
			// A missing pin extra becomes an empty string, so pin does not start as null.
			pin = intent.getExtras().getString("pin");
			if (pin == null)
				pin = "";
		}
		
		// Edits go to the fake card. They are copied back to the real card only after a save
		// response with status RESPONCE_OK.
		Card.realDataToFake();
		
		header = new ISHeader(this);
		header.setHeaderText("Card");
		header.setDoneButtonVisible();
		header.setDoneButtonListener(doneButtonListener);
		
		cardLayout = new ISCardLayout(this);
		cardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		cardLayout.setViewListener(viewListener);
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		Button back = new Button(this);
		back.setText("back");
		back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent data = new Intent();
				data.putExtra("temp", 777);
				setResult(555, data);
			}
		});
		View view = getLayoutInflater().inflate(R.layout.card_layout, null);
		linearLayout.addView(back);
		linearLayout.addView(view);
		
		View ContentView = createContentView();
		setContentView(ContentView);
	}
	
	public View createContentView()
	{
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.addView(header);
		linearLayout.addView(cardLayout);
		return linearLayout;
	}
	
	protected void onStart()
	{
		super.onStart();
		
		// Also runs when returning from EditCardActivity, so edited fields show up.
		if (cardLayout != null)
			cardLayout.updateDate();
	}
	
	public void onResponseCome(ResponseData data,int status)
	{
		// The overlay is hidden for both outcomes, before the status is checked.
		stopWaitingDialog();
		if (status == RESPONCE_OK)
		{
			final TennisXMLParser parser = new TennisXMLParser(data.getString());
			// The toast shows parser.err_msg after parseCheckResponseCode. It is posted before
			// finish, and the card is saved whatever that message says.
			parser.parseCheckResponseCode();
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(CardActivity.this, parser.err_msg, Toast.LENGTH_LONG).show();
				}
			});
			// Order matters: the working copy must reach the real card before it is saved, or the
			// old values would be stored.
			Card.fakeDataToReal();
			Card.getInstance().save(CardActivity.this);
			finish();
		}
		else if (status == RESPONCE_ERROR)
		{
			showNotification(data.getString());
		}
	}
}
