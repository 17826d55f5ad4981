/*
 * Serves as the start screen: it sizes layout constants from screen density, shows a splash, and
 * loads the stored card and cached content. It then runs a request chain through onResponseCome in
 * order: auth for a session id, welcome image, RSA key, then subscription expiration. When the
 * image arrives, the splash becomes a layout with info, settings and gallery buttons, using the
 * image as its background. Any request error opens a Retry/Exit dialog; Retry restarts the chain
 * from auth. A single background thread, guarded by the static isUpdating flag, later refreshes
 * categories, expiration date and the welcome image. UI changes always go through the handler
 * handlr.
 */
package com.rentador.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentador.layouts.BaseContentLayout;
import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.Card;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.util.debug.D;
import com.rentador.util.encrypters.RSAEncrypter;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISCardButton;
import com.rentador.view.ISContentItem;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class WelcomActivity extends BaseActivity implements ResponseListener {
	// Response Ids
	public static final int RESPONSE_AUTH = 100;
	public static final int RESPONSE_WELCOM_IMAGE = 200;
	public static final int RESPONSE_RSA_KEY = 300;
	public static final int RESPONSE_EXPIRATION_DATE = 400;

	/**
	 * Written by response callbacks and read by handlr when it sets the background.
	 */
	public Bitmap serverBitmap = null;
	/**
	 * Stays null until the content layout is shown, so an image update that arrives earlier is
	 * ignored.
	 */
	View contView = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view is built, because ISContentItem and BaseContentLayout sizes read
		// these static values.
		initConstats();
		D.e(this, "ON_CREATE!!!WELCOME ACTIVITY");

		View splashView = createSplashLayout();
		setContentView(splashView);

		Card.getInstance().loadCard(this);
		DataController.getInstance().loadMediaUrls(this);
		DataController.getInstance().loadMyContentArticles(this);
		// Starts the request chain, whose replies come back to onResponseCome in order.
		requestServerData();
		startUpdating();
		startWaitingDialog();
	}

	private void initConstats() {
		DisplayMetrics metrix = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrix);
		float density = metrix.density;
		D.e(this, "m3-Log-density = " + density);
		// The cast truncates toward zero: at density 1.5, 133 gives 199 pixels rather than 199.5.
		BaseContentLayout.globalImageHeight = (int) (density * 133);
		BaseContentLayout.imageHeight = (int) (density * 133);
		BaseContentLayout.imagePadding = (int) (density * 5);
		BaseContentLayout.logoSize = (int) (density * 72);
		ISContentItem.itemPadding = (int) (density * 7);
		ISContentItem.imageSize = (int) (density * 33);
	}

	View.OnClickListener infoButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WelcomActivity.this, InfoActivity.class);
			startActivity(intent);
		}
	};
	View.OnClickListener settingsButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WelcomActivity.this, SettingsActivity.class);
			startActivity(intent);
		}
	};
	View.OnClickListener galleryButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WelcomActivity.this, ContentTabsActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * The flag is static, so it blocks a second refresh thread even from a new instance, until
	 * onDestroy of the instance that started the thread clears it.
	 */
	private static boolean isUpdating = false;
	private Thread updater = null;

	private void startUpdating() {
		if (!isUpdating) {
			isUpdating = true;
			updater = new Thread(new Runnable() {
				// Only successful image replies update the background; failed refreshes are
				// dropped silently.
				ResponseListener updateImageResponseListener = new ResponseListener() {

					@Override
					public void onResponseCome(ResponseData data, int statusCode) {
						if (statusCode == RESPONCE_OK) {
							D.e("TAG", "m3-Log-UPDATIND-IMAGE-ON-WELCOM-SCREEN");
							serverBitmap = data.getBitmap();
							handlr.sendEmptyMessage(RESPONSE_UPDATE_IMAGE);
						}
					}
				};

				@Override
				public void run() {
					while (true) {
						D.e("TAG", "m3-Log-UPDATE-START");
						// Sleep comes before each round, so the first refresh runs a full period
						// after startup; the first data comes from the auth chain.
						try {
							// refresh every 30 minutes
							Thread.sleep(1800000L);
						} catch (InterruptedException e) {
							// interrupted in onDestroy: the refresh ends with this screen
							return;
						}
						// These two requests use the activity as listener, so their replies land
						// in onResponseCome and update DataController and Settings.
						RequesterDirector.requestAllCategoriesByStatus(WelcomActivity.this);
						RequesterDirector.requestSubscriptionExpiration(Settings.SESSION_ID,
								RESPONSE_EXPIRATION_DATE, WelcomActivity.this);
						RequesterDirector.requestWelcomeImage(Settings.SESSION_ID,
								RESPONSE_WELCOM_IMAGE, updateImageResponseListener);
					}
				}
			});
			updater.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The next WelcomActivity, after a restart or a rotation, starts its own refresh.
		if (updater != null) {
			updater.interrupt();
			isUpdating = false;
		}
	}

	private View createSplashLayout() {
		LinearLayout splashLayout = new LinearLayout(this);
		splashLayout.setBackgroundResource(R.drawable.splash);
		splashLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return splashLayout;
	}

	private View createContentLayout() {
		int img_size = 75;
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.welcome_bg);
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		ISCardButton infoButton = new ISCardButton(this, 1);
		infoButton.setBg(R.drawable.info_button);
		infoButton.setListener(infoButtonClickListener);
		infoButton.setImageSize(img_size, img_size);

		ISCardButton settingsButton = new ISCardButton(this, 1);
		settingsButton.setBg(R.drawable.settings_button);
		settingsButton.setListener(settingsButtonClickListener);
		settingsButton.setImageSize(img_size, img_size);

		// Id 1 lets the info button's LEFT_OF rule find this button, placing both at the top
		// right.
		settingsButton.setId(1);
		RelativeLayout.LayoutParams settLayPar = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		settLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(settingsButton, settLayPar);

		RelativeLayout.LayoutParams laypar = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		laypar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		laypar.addRule(RelativeLayout.LEFT_OF, 1);
		relativeLayout.addView(infoButton, laypar);

		ISCardButton galleryButton = new ISCardButton(this, 2);
		galleryButton.setBg(R.drawable.gallery_button_selector);
		galleryButton.setListener(galleryButtonClickListener);
		RelativeLayout.LayoutParams galLayPar = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		galLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		galLayPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(galleryButton, galLayPar);
		return relativeLayout;
	}

	/**
	 * These are message codes for handlr, distinct from the request ids above.
	 */
	private static final int RESPONSE_CONTENT_LAYOUT = 1;
	private static final int RESPONSE_SHOW_MESSAGE = 2;
	private static final int RESPONSE_UPDATE_IMAGE = 3;

	/**
	 * The handler is bound to the main thread when the activity is constructed, so view changes
	 * triggered by replies from other threads run there.
	 */
	private Handler handlr = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_CONTENT_LAYOUT:
				contView = createContentLayout();
				setContentView(contView);
				break;
			case RESPONSE_SHOW_MESSAGE:
				AlertDialog.Builder builder = new AlertDialog.Builder(WelcomActivity.this);
				// The title is the error text taken from the failed response.
				builder.setTitle((String) msg.obj);
				builder.setCancelable(false);
				DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestServerData();
					}
				};

				builder.setPositiveButton("Retry", retryListener);
				DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				builder.setNegativeButton("Exit", exitListener);
				final AlertDialog alert = builder.create();
				// This applies to the built dialog, after the builder's setCancelable(false), so
				// the back key can dismiss it without choosing Retry or Exit.
				alert.setCancelable(true);
				alert.show();
				break;
			case RESPONSE_UPDATE_IMAGE:
				if (serverBitmap != null) {
					if (contView != null) {
						contView.setBackgroundDrawable(new BitmapDrawable(serverBitmap));
					}
				}
				break;
			}
		}
	};

	private void requestServerData() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id from TelephonyManager is the only credential sent with the auth request.
		String imei = manager.getDeviceId();
		RequesterDirector.requestAuth(imei, RESPONSE_AUTH, this);
	}

	@Override
	public synchronized void onResponseCome(ResponseData data, int statusCode) {
		if (statusCode == RESPONCE_OK) {
			switch (data.getId()) {
			case RESPONSE_AUTH:
				TennisXMLParser parser = new TennisXMLParser(data.getString());
				TennisXMLParser.AuthResponse authResponse = parser.parseAuth();
				Settings.SESSION_ID = authResponse.session_id;
				RequesterDirector.requestWelcomeImage(Settings.SESSION_ID, RESPONSE_WELCOM_IMAGE,
						this);
				break;
			case RESPONSE_WELCOM_IMAGE:
				// Messages are handled in the order they are sent, so contView exists before the
				// image message sets its background.
				handlr.sendEmptyMessage(RESPONSE_CONTENT_LAYOUT);
				serverBitmap = data.getBitmap();
				handlr.sendEmptyMessage(RESPONSE_UPDATE_IMAGE);
				RequesterDirector.requestSecureKey(Settings.SESSION_ID, RESPONSE_RSA_KEY, this);
				break;
			case RESPONSE_RSA_KEY:
				parser = new TennisXMLParser(data.getString());
				TennisXMLParser.RSAKey key = parser.parseRSAKey();
				// A key failure is only printed; the chain continues to the expiration request
				// anyway.
				try {
					RSAEncrypter.getInstance().constructPublicKey(key.n, key.e);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (InvalidKeySpecException e) {
					e.printStackTrace();
				}
				RequesterDirector.requestSubscriptionExpiration(Settings.SESSION_ID,
						RESPONSE_EXPIRATION_DATE, this);
				break;
			case RESPONSE_EXPIRATION_DATE:
				parser = new TennisXMLParser(data.getString());
				String date = parser.parseExpirationDate();
				Settings.EXPIRATION_DATE = date;
				break;
			// These ids come from ContentTabsActivity and must differ from the ids above, or the
			// switch will not compile. My content is parsed as articles; the other three are
			// parsed as categories.
			case ContentTabsActivity.MY_CONTENT_STATUS:
				parser = new TennisXMLParser(data.getString());
				DataController.getInstance().myContent = parser.parseArticlesList();
				break;
			case ContentTabsActivity.AVAILIBLE_NOW_STATUS:
				parser = new TennisXMLParser(data.getString());
				DataController.getInstance().availibelNowList = parser.parseCategoriesList();
				break;
			case ContentTabsActivity.COMING_SOON_STATUS:
				parser = new TennisXMLParser(data.getString());
				DataController.getInstance().comingSoonList = parser.parseCategoriesList();
				break;
			case ContentTabsActivity.LAST_CHANSE_TO_SEE_STATUS:
				parser = new TennisXMLParser(data.getString());
				DataController.getInstance().lastChanseToSeeList = parser.parseCategoriesList();
				break;
			}

		} else if (statusCode == RESPONCE_ERROR) {
			// Errors from every request, including the refresh thread's category and expiration
			// requests, open the same Retry/Exit dialog, and Retry restarts from auth.
			Message msg = new Message();
			msg.obj = data.getString();
			msg.what = RESPONSE_SHOW_MESSAGE;
			handlr.sendMessage(msg);
		}
	}

}
