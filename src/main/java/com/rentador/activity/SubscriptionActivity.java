/*
 * Shows the subscription screen: a header plus either a subscribe page, when
 * Settings.EXPIRATION_DATE is null or empty, or an extend page showing the stored date. Both
 * buttons open a PIN dialog only when Card.isExist() is true; otherwise they open the create-card
 * dialog. Confirming the PIN dialog calls onClick(DialogInterface, int), which sends a purchase
 * request with the session id and DialogBuilder.tempPin. Its private listener stores the new date,
 * counts wrong PINs in the static Card.attampts, and deletes the card when they run out. Screen
 * changes go through updateHanldel, which rebuilds the whole content view.
 */
package com.rentador.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.Card;
import com.rentador.util.Settings;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISCardButton;
import com.rentador.view.ISContentItem;
import com.rentador.view.ISHeader;
import com.rentador.view.dialogs.DialogBuilder;

public class SubscriptionActivity extends BaseActivity implements ResponseListener, DialogInterface.OnClickListener {

	/**
	 * The same header instance is added to every rebuilt root layout, so it must be detached from
	 * the old root before it can be added again.
	 */
	ISHeader header = null;
	TextView textView = null;
	ISCardButton subscribeButton = null;
	/**
	 * The current root layout, kept so updateContentView can empty it before building a new one.
	 */
	LinearLayout linearLayout = null;
	
	public static final String subscriptionText = "Our Internet information research system is called " +
	"tennis. The cost for this service is $100.00 per month if paid by check or blabla account. There " +
	"is a $25.00 per month discount if the fees are paid by blabla which reduces the monthly cost to " +
	"$75.00. The fees can be paid monthly or yearly.";
	
	/**
	 * Ids compared with data.getId() in onResponseCome; the purchase in onClick also tags its
	 * request with RESPONSE_SUBSCRIBE, but its reply goes to a separate listener.
	 */
	public static final int RESPONSE_PROLONG = 1;
	public static final int RESPONSE_SUBSCRIBE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        header = new ISHeader(this);
		header.setHeaderText("Subscription");
		
		View view = createContentView();
		setContentView(view);
	}
	
	private View createContentView() {
		
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		linearLayout.addView(header);
		View view = null;
		// An empty string counts as no subscription, so either a null or an empty EXPIRATION_DATE
		// selects the subscribe page.
		if(Settings.EXPIRATION_DATE == null || "".equals(Settings.EXPIRATION_DATE)) {
			view = createSubscribeView();
		} else {
			view = createProlongView();
		}
		
		view.setLayoutParams(new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		view.setBackgroundResource(R.drawable.availible_now_bg);
		linearLayout.addView(view);
		return linearLayout;
	}

	@Override
	public void onResponseCome(ResponseData data, int statusCode) {
		// Only RESPONSE_PROLONG triggers a rebuild here; RESPONSE_SUBSCRIBE stores the parsed date
		// without redrawing, so the page changes on the next rebuild.
		if(statusCode == RESPONCE_OK) {
			switch(data.getId()) {
			case RESPONSE_PROLONG:
				TennisXMLParser parser = new TennisXMLParser(data.getString());
				String expiration_date = parser.parseExpirationDate();
				Settings.EXPIRATION_DATE = expiration_date;
				updateHanldel.sendEmptyMessage(0);
				break;
			case RESPONSE_SUBSCRIBE:
				 parser = new TennisXMLParser(data.getString());
				 Settings.EXPIRATION_DATE = parser.parseExpirationDate();
			}
			
		} else if(statusCode == RESPONCE_ERROR) {
			showNotification(data.getString());
		}
	}

	private View createSubscribeView() {
		LinearLayout linLayout = new LinearLayout(this);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		textView = new TextView(this);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(10, 10, 10, 10);
		textView.setText(R.string.subscription_text);
		linLayout.addView(textView);
		
		// The button's listener is subscribeClickListener, which shows the PIN dialog with the
		// chargeable-subscription note.
		subscribeButton = new ISCardButton(this);
        subscribeButton.setBg(R.drawable.subscribe_button);
        subscribeButton.setListener(subscribeClickListener);
        subscribeButton.setPadding(10, 10, 10, 10);
        linLayout.addView(subscribeButton);
        
        scrollView.addView(linLayout);
		return scrollView;
	}
	
	private View createProlongView() {
        // All optional parts are hidden, so the item shows only the "Expiration date" title and
        // the stored date.
        ISContentItem item = new ISContentItem(this, ViewGroup.LayoutParams.FILL_PARENT);
        item.hideCheckBox();
        item.hideImage();
        item.hideArrowButton();
        item.hideSecondRow();
        
        item.setTitle("Expiration date");
        item.setDate(Settings.EXPIRATION_DATE);
        
        TextView textView = new TextView(this);
        textView.setText(R.string.month_subscription_text);
        // itemPadding is set in WelcomActivity from screen density (density times 7, truncated),
        // so at density 1.5 it is 10 and the side padding here is 30 pixels.
        textView.setPadding(3 * ISContentItem.itemPadding,
        		10, 
        		3 * ISContentItem.itemPadding,  
        		30);
        textView.setTextColor(Color.BLACK);
        
        ISCardButton button = new ISCardButton(this);
        button.setBg(R.drawable.extend_button);
        button.setListener(prolongClickListener);
        button.setInnerPaddin(10, 10, 10, 10);
        
        ScrollView scrollView = new ScrollView(this);
        LinearLayout linLayout = new LinearLayout(this);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayout.addView(item);
        linLayout.addView(textView);
        linLayout.addView(button);
        
        scrollView.addView(linLayout);
        
        
        return scrollView;
	}
	
	View.OnClickListener prolongClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Card.attampts is shown in the prompt, so the user sees how many PIN tries remain,
			// e.g. "Enter your password(3)".
			if(Card.isExist()) {
				DialogBuilder.showPinDialog(SubscriptionActivity.this, 
						SubscriptionActivity.this, 
						"Enter your password("+Card.attampts+")");
			} else {
				DialogBuilder.showCreateCardDialog(SubscriptionActivity.this, "You have no card");
			}
		}
	};

	View.OnClickListener subscribeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(Card.isExist()) {
				DialogBuilder.showPinDialogWithText(SubscriptionActivity.this, 
						SubscriptionActivity.this, 
						"Enter your password("+Card.attampts+")", 
						"This is chargeable subscription.");
			} else {
				DialogBuilder.showCreateCardDialog(SubscriptionActivity.this, "You have no card");
			}
		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The waiting dialog stays up until the listener below calls stopWaitingDialog, which it
		// does first on every reply.
		startWaitingDialog();
		ResponseListener listener = new ResponseListener() {
			
			@Override
			public void onResponseCome(ResponseData data, int statusCode) {
				stopWaitingDialog();
				if(statusCode == RESPONCE_OK) {
					TennisXMLParser parser = new TennisXMLParser(data.getString());
					String expirationDate = parser.parseExpirationDate();
					// err_code is compared as a string: "200" means success, "400" means a wrong
					// PIN, and any other code shows err_msg.
					if(parser.err_code.equals("200")) {
						// A success restores the full three tries before the new date is stored
						// and the page is rebuilt.
						Card.attampts = 3;
						Settings.EXPIRATION_DATE = expirationDate;
						final String msg = parser.err_msg;
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DialogBuilder.showCreatePopup(SubscriptionActivity.this, msg, null);
							}
						});
						updateHanldel.sendEmptyMessage(0);
						
					} else if(parser.err_code.equals("400")) {
						// Example: from 3, a wrong PIN leaves 2 and the dialog asks again with
						// "(2)". After the third wrong PIN the count reaches 0 and the stored card
						// is deleted instead.
						Card.attampts--;
						if(Card.attampts > 0) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									DialogBuilder.showPinDialogWithText
									(SubscriptionActivity.this, 
											SubscriptionActivity.this, 
											"Enter your password("+Card.attampts+")", 
											"This is chargeable subscription.");
								}
							});
						} else {
							Card.getInstance().deleteCard(SubscriptionActivity.this);
						}
					} else {
						SubscriptionActivity.this.showNotification(parser.err_msg);
					}
					
					
				} else if(statusCode == RESPONCE_ERROR) {
					showNotification(data.getString());
				}
			}
		};
		// The button index is never read; the PIN is taken from DialogBuilder.tempPin.
		RequesterDirector.requestBuySubscription
		(Settings.SESSION_ID, DialogBuilder.tempPin, RESPONSE_SUBSCRIBE, listener);
	}

	/**
	 * The handler is created with the activity on the main thread, so callers can request a
	 * rebuild from any thread by sending an empty message.
	 */
	private Handler updateHanldel = new Handler() {
		public void handleMessage(Message msg) {
			updateContentView();
		};
	};
	
	private void updateContentView() {
		// Removing all views detaches the shared header; adding a view that still has a parent
		// throws IllegalStateException in Android.
		if(linearLayout != null)
			linearLayout.removeAllViews();
		setContentView(createContentView());
	}
}
