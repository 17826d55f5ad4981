/*
 * Gives every app test the same start and end. Before each test it clears the app's static
 * instances by reflection, resets the card flags, the PIN tries and the expiry date, and starts
 * the host server. After each test it drains the main looper until no app thread is working, then
 * stops the server. In between, helpers launch the welcome screen, follow started intents to the
 * next screen, search view trees by type, read visible texts and answer alert dialogs. Each wait
 * goes through runUntil with one shared limit.
 */
package com.rentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentador.activity.WelcomActivity;
import com.rentador.server.AppStart;
import com.rentador.server.ContentServer;
import com.rentador.server.HostRunner;
import com.rentador.util.Card;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.util.encrypters.RSAEncrypter;
import com.rentador.view.dialogs.WaitingDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts the host and the stand-in server for each test, with the app's singletons reset. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected ContentServer server;

	@Before
	public void startHost() throws Exception {
		// Nulling these static fields makes the app build fresh instances instead of reusing those
		// a previous test in the same process left behind.
		forgetSingleton(Card.class, "card");
		forgetSingleton(Card.class, "fakeCard");
		forgetSingleton(DataController.class, "dataController");
		forgetSingleton(RSAEncrypter.class, "instance");
		Card.setExist(false);
		// A fresh start allows three PIN tries, which is why the purchase tests expect the dialog
		// to show (3) first.
		Card.attampts = 3;
		// This is set to null, not empty, because startApp waits for the field to become non-null
		// as the sign that the expiry date has arrived.
		Settings.EXPIRATION_DATE = null;
		// The server is kept so that tests can stop it or approve payments, and so that stopHost
		// can stop it.
		server = AppStart.startHost();
	}

	/** Drops the app's shared instance, as a new start of the app would. */
	protected static void forgetSingleton(Class<?> type, String name) throws Exception {
		// getDeclaredField sees only fields declared on that class itself and throws
		// NoSuchFieldException for a wrong name; the null target works because these fields are
		// static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Lets the work that the test started end inside it: the main looper runs until no app thread
	 * is at work and nothing is left to handle, so that no late message runs in the next test's
	 * setup. The server stops after that.
	 */
	@After
	public void stopHost() throws InterruptedException {
		try {
			awaitAppIdle();
		} finally {
			// This is in finally so the server stops even when the wait times out and fails the
			// test.
			server.stop();
		}
	}

	/** Runs the main looper until no app thread is at work and nothing is left to handle. */
	protected static void awaitAppIdle() throws InterruptedException {
		// Both parts are checked in the same round, because a handled message can start a thread
		// and a finishing thread can post new messages.
		runUntil(() -> !appWorking() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Whether a thread other than the test's runs app code, such as a request, a layout's 100 ms
	 * wait or the music's poller, or has only just started. The welcome refresh, which sleeps for 30
	 * minutes and then refreshes for as long as the app runs, is left out.
	 */
	private static boolean appWorking() {
		// Walks a snapshot of every live thread with its frames, the top frame first and
		// Thread.run near the bottom.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] frames = thread.getValue();
			if (thread.getKey() == Thread.currentThread())
				continue;
			// A non-daemon thread with no frames counts as busy; a daemon thread with an empty
			// stack falls through and, having no frames, matches nothing below.
			if (frames.length == 0 && !thread.getKey().isDaemon())
				return true;
			// the frame below Thread.run is the thread's own task
			if (frames.length > 1 && frames[frames.length - 2].getClassName().startsWith(WelcomActivity.class.getName()))
				continue;
			// Any app frame anywhere in the stack marks the thread busy, but the server package is
			// excluded so the host's own threads never hold up the wait.
			for (StackTraceElement frame : frames)
				if (frame.getClassName().startsWith("com.rentador.") && !frame.getClassName().startsWith("com.rentador.server."))
					return true;
		}
		return false;
	}

	/** Fills every field the card needs; the second address line and the postcode stay empty. */
	protected static void fillCard(Card card) {
		card.firstName = "Ann";
		card.lastName = "Lee";
		card.emailAddress = "ann@example.com";
		card.address1 = "1 Court Road";
		card.town_city = "London";
		card.country_state = "London";
		card.country = "United Kingdom";
		card.cardNumber = "4111111111111111";
		card.cardHolderName = "ANN LEE";
		card.startDate = "1/2024";
		card.expireDate = "1/2030";
		card.csv = "123";
	}

	protected static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Fails the test with the message timed out when the condition is still false at the limit
		// passed to AppStart.runUntil.
		assertTrue("timed out", AppStart.runUntil(20000, condition));
	}

	/** Launches the app and waits for the welcome screen, the key and the expiry date. */
	protected static WelcomActivity startApp() throws InterruptedException {
		// setup drives the activity through create, start and resume before it is returned.
		WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// The key and the expiry date come from the server after the screen is up, so the launch
		// waits for both before any test taps a button.
		runUntil(() -> RSAEncrypter.getInstance().isKeyExist() && Settings.EXPIRATION_DATE != null);
		return activity;
	}

	/** Builds the screen that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return nextController(from, screen).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so a second call for the same
		// start finds nothing; with no intent, getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The target class is checked before the screen is built, so a wrong screen fails with a
		// clear mismatch.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	protected static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search is depth-first with the parent ahead of its children, so get(0) is the first
		// match in tree order, which the tests rely on.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** Whether a waiting overlay still covers the screen. */
	protected static boolean waiting(Activity activity) {
		// isShown is true only when the view and all its ancestors are visible and attached, so a
		// hidden overlay does not count.
		return findAll(activity.findViewById(android.R.id.content), WaitingDialog.class).stream().anyMatch(View::isShown);
	}

	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : findAll(root, TextView.class))
			if (view.isShown())
				texts.add(view.getText().toString());
		return texts;
	}

	protected static AlertDialog dialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// getLatestDialog keeps the last dialog even after it is dismissed, so the isShowing check
		// turns a closed dialog into null; the cast assumes that dialog was an AlertDialog.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The dialog's title, or the text of its own view. */
	protected static String dialogText() {
		AlertDialog dialog = dialog();
		// A dialog must be showing, because shadowOf fails on null; awaitDialog checks dialog()
		// first for this reason.
		CharSequence title = shadowOf(dialog).getTitle();
		if (title != null && title.length() > 0)
			return title.toString();
		// Untitled dialogs with their own view, such as the PIN dialog, are read as that view's
		// visible texts joined by spaces.
		return String.join(" ", texts(shadowOf(dialog).getView()));
	}

	/** Waits for a dialog showing the given text. */
	protected static AlertDialog awaitDialog(String text) throws InterruptedException {
		runUntil(() -> dialog() != null && dialogText().contains(text));
		return dialog();
	}

	protected static void press(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		// The condition is never true, so this only runs the looper up to the limit of 50, letting
		// the click's follow-up work happen; the false result is ignored.
		AppStart.runUntil(50, () -> false);
	}

	/** Types the PIN into the PIN dialog showing the given title, a text field, and confirms it. */
	protected static void enterPin(String title, String pin) throws InterruptedException {
		AlertDialog dialog = awaitDialog(title);
		EditText field = findAll(shadowOf(dialog).getView(), EditText.class).get(0);
		// The field must be a password text field, so a plain text field fails the test.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		field.setText(pin);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}
}
