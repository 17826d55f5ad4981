/*
 * Covers buying an article, entering and editing a card, the PIN gate with its three tries,
 * subscribing and the My Content list, all against the host server. Helpers open Settings from the
 * welcome screen's first card button, fill and save a card through two PIN dialogs, and buy the
 * paid article, reusing GalleryJobsTest's navigation. The server declines payments until a test
 * calls server.approvePayments, so each purchase test goes through the refusal first and then the
 * approved path.
 */
package com.rentador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.rentador.AppTestBase;
import com.rentador.parsers.TennisXMLParser.Bought;
import com.rentador.util.Card;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.view.ArrowButton;
import com.rentador.view.ISCardButton;
import com.rentador.view.ISCardItem;
import com.rentador.view.ISContentItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J10 buying, J11 card, J12 PIN gate, J13 subscription, J14 My Content. */
public class PurchaseJobsTest extends AppTestBase {

	/**
	 * This PIN saves the card; any other value counts as a wrong try.
	 */
	static final String PIN = "2468";
	/**
	 * This is the title of the paid article in Court Craft, which is stored under id 108 once
	 * bought.
	 */
	static final String LOCKER_ROOM = "Inside the Locker Room";

	/** Settings' buttons in order: Subscribe, Card details. */
	static void pressSettingsButton(SettingsActivity settings, int index) {
		findAll(findAll(settings.findViewById(android.R.id.content), ISCardButton.class).get(index), Button.class)
				.get(0).performClick();
	}

	static SettingsActivity openSettings(WelcomActivity welcome) {
		// Index 0 of the welcome screen's card buttons opens Settings.
		findAll(findAll(welcome.contView, ISCardButton.class).get(0), Button.class).get(0).performClick();
		return next(welcome, SettingsActivity.class);
	}

	/** Fills the card screen's fields and saves the card with the PIN. */
	static void saveCard(CardActivity card, String pin) throws InterruptedException {
		// Fills Card.getFakeInstance directly, skipping the edit screens that the card test goes
		// through.
		fillCard(Card.getFakeInstance());
		card.header.findViewById(R.id.done).performClick();
		// Saving asks for the PIN twice, the second time to confirm it, and the two must match.
		enterPin("Enter your password", pin);
		enterPin("Confirm your password", pin);
		// Both the toast and the screen finishing are awaited, because the save completes after
		// the dialogs close.
		runUntil(() -> "Card saved".equals(ShadowToast.getTextOfLatestToast()) && card.isFinishing());
	}

	static WelcomActivity startWithCard() throws InterruptedException {
		WelcomActivity welcome = startApp();
		SettingsActivity settings = openSettings(welcome);
		pressSettingsButton(settings, 1);
		// Card details is button 1, and with no card saved yet it opens the card screen without
		// asking for a PIN.
		saveCard(next(settings, CardActivity.class), PIN);
		return welcome;
	}


	/** Taps the paid article and answers the PIN dialog. */
	static void buy(ContentActivity content, String attempts, String pin) throws InterruptedException {
		GalleryJobsTest.row(content, LOCKER_ROOM).performClick();
		// The title carries the tries left in brackets: 3 on a fresh start, one fewer after each
		// wrong PIN.
		AlertDialog dialog = awaitDialog("Enter your password(" + attempts + ")");
		// The dialog also says that the article is chargeable.
		assertTrue(texts(shadowOf(dialog).getView()).contains("This is chargeable article."));
		enterPin("Enter your password(" + attempts + ")", pin);
	}

	/**
	 * Waits for the list that a purchase reloads: the overlay gone and the row shown as bought. The
	 * overlay goes before the new list arrives.
	 */
	static void awaitBought(ContentActivity content) throws InterruptedException {
		runUntil(() -> !waiting(content) && findAll(content.itemsList, ISContentItem.class).stream().anyMatch(row ->
				texts(row).contains(LOCKER_ROOM) && findAll(row, ArrowButton.class).get(0).isBought == Bought.YES));
	}

	static void acknowledge(String message) throws InterruptedException {
		press(awaitDialog(message), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void buyingAPaidArticleAsksForACardThenThePinAndIsDeclinedUntilPaymentsAreApproved() throws Exception {
		ContentActivity content = GalleryJobsTest.openCategory(GalleryJobsTest.openGallery(), "Court Craft");
		GalleryJobsTest.row(content, LOCKER_ROOM).performClick();
		// With no card saved, the purchase first offers the card screen, and confirming opens it
		// from the content screen.
		press(awaitDialog("You have no card"), AlertDialog.BUTTON_POSITIVE);
		saveCard(next(content, CardActivity.class), PIN);

		// The wrong PIN 1111 uses one try, so the next dialog shows (2).
		buy(content, "3", "1111");
		buy(content, "2", PIN);
		acknowledge("Payment declined: the account is unpaid");
		// A right PIN brings the tries back to 3 even though the server declined the payment.
		assertEquals(3, Card.attampts);

		// After approval the same steps succeed, the row turns bought and the article opens.
		server.approvePayments();
		buy(content, "3", PIN);
		acknowledge("The article is yours");
		awaitBought(content);
		GalleryJobsTest.read(content, LOCKER_ROOM);
	}

	@Test
	public void cardFieldsAreEditedCheckedAndSavedWithAConfirmedPin() throws Exception {
		SettingsActivity settings = openSettings(startApp());
		pressSettingsButton(settings, 1);
		ActivityController<CardActivity> controller = nextController(settings, CardActivity.class);
		CardActivity card = controller.get();
		List<ISCardItem> rows = findAll(card.cardLayout, ISCardItem.class);
		// There are 15 rows, one per Settings.cardItems entry, with CSV last.
		assertEquals(15, rows.size());
		assertTrue(texts(rows.get(14)).contains("CSV"));

		card.header.findViewById(R.id.done).performClick();
		// Done with empty fields only shows a toast and asks for no PIN.
		assertEquals("fill all card fields", ShadowToast.getTextOfLatestToast());

		int year = Calendar.getInstance().get(Calendar.YEAR);
		// For each row index, a string is typed into a text field, including empty strings for the
		// second address line and the postcode; null rows use other widgets: 8 the country
		// spinner, 9 the card-type radio group, and 12 and 13 the date wheels.
		String[] typed = {"Ann", "Lee", "ann@example.com", "1 Court Road", "", "London", "London", "",
				null, null, "4111111111111111", "ANN LEE", null, null, "123"};
		for (int i = 0; i < 15; i++) {
			rows.get(i).performClick();
			EditCardActivity edit = next(card, EditCardActivity.class);
			assertTrue(texts(edit.header).contains(Settings.cardItems[i]));
			if (i == 2) {
				((EditText) edit.view).setText("ann@example");
				edit.saveClickListener.onClick(null);
				assertEquals("not valid email", ShadowToast.getTextOfLatestToast());
				assertFalse(edit.isFinishing());
			}
			if (typed[i] != null)
				((EditText) edit.view).setText(typed[i]);
			else if (i == 8)
				((Spinner) edit.view).setSelection(List.of(Settings.countries).indexOf("Ireland"));
			else if (i == 9)
				((RadioButton) ((RadioGroup) edit.view).getChildAt(1)).setChecked(true);
			else {
				List<WheelView> wheels = findAll(edit.view, WheelView.class);
				// The start date uses month item 2 and year item 18, and the expiry uses 10 and 3;
				// they are shown below as 3/(year-2) and 11/(year+3), so month item n is month
				// n+1, the start year wheel begins 20 years back and the expiry wheel begins at
				// this year.
				wheels.get(0).setCurrentItem(i == 12 ? 2 : 10);
				wheels.get(1).setCurrentItem(i == 12 ? 18 : 3);
			}
			edit.saveClickListener.onClick(null);
			assertTrue(edit.isFinishing());
			// Cycling the card screen from pause to resume, as returning from the edit screen
			// would, makes it show the value just saved.
			controller.pause().stop().restart().start().resume();
		}
		String[] shown = {"Ireland", "Visa", "3/" + (year - 2), "11/" + (year + 3)};
		for (int i = 0; i < 4; i++)
			assertTrue(texts(rows.get(i + (i < 2 ? 8 : 10))).contains(shown[i]));

		card.header.findViewById(R.id.done).performClick();
		enterPin("Enter your password", PIN);
		enterPin("Confirm your password", "1357");
		// A mismatched confirmation only shows a toast; the card is not saved and done can be
		// pressed again.
		assertEquals("You entered different passwords", ShadowToast.getTextOfLatestToast());

		card.header.findViewById(R.id.done).performClick();
		enterPin("Enter your password", PIN);
		enterPin("Confirm your password", PIN);
		runUntil(() -> "Card saved".equals(ShadowToast.getTextOfLatestToast()) && card.isFinishing());
		assertTrue(Card.isExist());
		// Radio child 1 gives Visa, the second entry of Settings.cardTypes.
		assertEquals(Card.CardType.Visa, Card.getInstance().cardType);
		assertTrue(new File(card.getFilesDir(), "card").isFile());
	}

	@Test
	public void cardDetailsAskThePinAndThreeWrongOnesDeleteTheCard() throws Exception {
		SettingsActivity settings = openSettings(startWithCard());
		pressSettingsButton(settings, 1);
		// With a card saved, Card details asks for the PIN first and opens the card screen only
		// after the check succeeds.
		enterPin("Enter your password(3)", PIN);
		// peek leaves the intent queued so that next can take it.
		runUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		CardActivity card = next(settings, CardActivity.class);
		// The accepted PIN is handed on to the card screen.
		assertEquals(PIN, card.pin);
		assertTrue(texts(card.cardLayout).contains("Ann"));

		pressSettingsButton(settings, 1);
		// Three wrong PINs count the tries down through 3, 2 and 1, and the third one deletes the
		// card.
		enterPin("Enter your password(3)", "1111");
		enterPin("Enter your password(2)", "2222");
		enterPin("Enter your password(1)", "3333");
		// the PIN check's thread clears the card, posts the toast and then deletes the card's file
		File cardFile = new File(settings.getFilesDir(), "card");
		runUntil(() -> "Card deleted".equals(ShadowToast.getTextOfLatestToast()) && !cardFile.exists());
		assertFalse(Card.isExist());
		// No card screen is started after the failed tries.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void aPinCheckThatCannotReachTheServerSaysSoAndFreesTheScreen() throws Exception {
		SettingsActivity settings = openSettings(startWithCard());
		// With the server stopped, the PIN check's connection fails; the error appears in a dialog
		// and the waiting overlay must still go away.
		server.stop();
		pressSettingsButton(settings, 1);
		enterPin("Enter your password(3)", PIN);
		awaitDialog("Connection refused");
		runUntil(() -> !waiting(settings));
	}

	@Test
	public void subscriptionIsDeclinedUntilPaymentsAreApprovedThenShowsTheExpiryDate() throws Exception {
		SettingsActivity settings = openSettings(startApp());
		pressSettingsButton(settings, 0);
		SubscriptionActivity subscription = next(settings, SubscriptionActivity.class);
		assertTrue(texts(subscription.linearLayout).contains(subscription.getString(R.string.subscription_text)));
		Button subscribe = findAll(subscription.subscribeButton, Button.class).get(0);
		subscribe.performClick();
		// Subscribing without a card offers the card screen, just as buying does.
		press(awaitDialog("You have no card"), AlertDialog.BUTTON_POSITIVE);
		saveCard(next(subscription, CardActivity.class), PIN);

		subscribe.performClick();
		// The PIN dialog names the subscription as chargeable.
		assertTrue(texts(shadowOf(awaitDialog("Enter your password(3)")).getView())
				.contains("This is chargeable subscription."));
		enterPin("Enter your password(3)", PIN);
		acknowledge("Payment declined: the account is unpaid");

		server.approvePayments();
		subscribe.performClick();
		enterPin("Enter your password(3)", PIN);
		acknowledge("Subscribed");
		Calendar expiry = Calendar.getInstance();
		// Calendar.add clamps the day to the last day of the target month when that month is
		// shorter.
		expiry.add(Calendar.MONTH, 1);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime());
		runUntil(() -> texts(subscription.linearLayout).containsAll(List.of("Expiration date", date)));
		assertTrue(texts(subscription.linearLayout).contains(subscription.getString(R.string.month_subscription_text)));
	}

	@Test
	public void myContentListsBoughtArticlesAndDeletesTheCheckedOnes() throws Exception {
		WelcomActivity welcome = startWithCard();
		server.approvePayments();
		ContentTabsActivity tabs = GalleryJobsTest.openGallery(welcome);
		ContentActivity content = GalleryJobsTest.openCategory(tabs, "Court Craft");
		buy(content, "3", PIN);
		acknowledge("The article is yours");
		awaitBought(content);
		GalleryJobsTest.read(content, LOCKER_ROOM);
		// Reading the bought article stores its items under id 108 and downloads img6.png to a
		// local file, which the deletion below must remove.
		assertNotNull(DataController.getInstance().getArticleItemsList("108"));
		File image = new File(DataController.getInstance().getMediaUrl("img6.png"));
		assertTrue(image.isFile());

		// a second tap while the list loads leaves no overlay behind; the first reply hides the
		// overlay, and the list is used once the second has drawn it again
		View myContentTab = tabs.contentTabs.findViewById(R.id.four_button);
		myContentTab.performClick();
		myContentTab.performClick();
		// Both requests from the double tap are allowed to finish before the list is checked.
		awaitAppIdle();
		runUntil(() -> findAll(tabs.myItems, ISContentItem.class).size() == 1 && !waiting(tabs));
		assertTrue(texts(tabs.myItems).contains(LOCKER_ROOM));
		Button selectAll = tabs.myItems.findViewById(R.id.select_all);
		Button delete = tabs.myItems.findViewById(R.id.delete);

		delete.performClick();
		// Delete with nothing checked shows no dialog.
		assertNull(dialog());
		// Select All toggles: the first tap checks the row and relabels the button, the second
		// unchecks it, and the third checks it again.
		selectAll.performClick();
		runUntil(() -> findAll(tabs.myItems, CheckBox.class).get(0).isChecked());
		assertEquals("Unselect All", selectAll.getText().toString());
		selectAll.performClick();
		runUntil(() -> !findAll(tabs.myItems, CheckBox.class).get(0).isChecked());
		selectAll.performClick();
		runUntil(() -> findAll(tabs.myItems, CheckBox.class).get(0).isChecked());

		delete.performClick();
		// Confirming the deletion shows Deleted, empties the list, and removes both the article's
		// stored items and its image file.
		press(awaitDialog("Are you sure you want to delete this item(s)?"), AlertDialog.BUTTON_POSITIVE);
		acknowledge("Deleted");
		runUntil(() -> findAll(tabs.myItems, ISContentItem.class).isEmpty());
		assertNull(DataController.getInstance().getArticleItemsList("108"));
		assertFalse(image.exists());
	}
}
