/*
 * Holds static state that the screens read and write while the process lives: the session, status,
 * category and article ids and the layout id. It also holds fixed lists that other code indexes by
 * position, and it reports the free space on the data partition. Nothing here is saved or
 * synchronized, so every value starts over in a new process.
 */
package com.rentador.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Values shared by the screens while the app runs, the card's fixed lists and the free space of
 * the device's data storage.
 */
public class Settings {
	public static String SESSION_ID = "";
	public static String EXPIRATION_DATE = "";
	/** Holds a status id as text: 1 Available Now, 2 Coming Soon, 3 Last Chance to See, 0 My Content. */
	public static String CURRENT_STATUS_ID = "1";
	public static String CURRENT_CATEGORY_ID = "";
	public static String CURRENT_ARTICLE_ID = "";
	public static int LAYOUT_ID = 0;

	/** In the order of Card.CardType.getIndex and EditCardActivity's radio buttons. */
	public static final String[] cardTypes = {"Mastercard", "Visa", "Visa Debit", "Maestro"};

	/** In the order of ISCardLayout.getCardItemByPos and EditCardActivity's card_item. */
	public static final String[] cardItems = {"First name", "Last name", "Email", "Address line 1",
			"Address line 2", "Town/City", "County/State", "Postcode", "Country", "Card type",
			"Card number", "Card holder name", "Start date", "Expiry date", "CSV"};

	/**
	 * The card test picks a spinner row by this list's indexOf, so the spinner's rows follow this
	 * order.
	 */
	public static final String[] countries = {"Argentina", "Australia", "Austria", "Belgium",
			"Brazil", "Canada", "Croatia", "Czech Republic", "Denmark", "France", "Germany",
			"Greece", "Ireland", "Italy", "Japan", "Netherlands", "New Zealand", "Poland",
			"Portugal", "Russia", "Serbia", "South Africa", "Spain", "Sweden", "Switzerland",
			"United Kingdom", "United States"};

	public static long getAvailableSpaceBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The cast to long comes before the multiply, so the product is computed in 64 bits; in
		// int, 1,000,000 blocks of 4096 bytes would be 4,096,000,000 and overflow.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	public static long getAvailableSpaceMB() {
		// Integer division rounds down: 1,572,864 bytes (1.5 MB) gives 1, and anything under
		// 1,048,576 bytes gives 0.
		return getAvailableSpaceBytes() / (1024 * 1024);
	}
}
