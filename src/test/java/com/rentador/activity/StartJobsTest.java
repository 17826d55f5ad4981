/*
 * Drives WelcomActivity and InfoActivity through Robolectric against the server held by
 * AppTestBase. The three tests cover the start with a saved card, the retry-and-exit dialog when
 * the server is down, and the Info screen's round trip. Each test builds its activity itself, then
 * polls the main looper with runUntil or awaitDialog before asserting on results that appear only
 * later. The button helper finds welcome-screen buttons by their position among the ISCardButton
 * children.
 */
package com.rentador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rentador.AppTestBase;
import com.rentador.util.Card;
import com.rentador.util.Settings;
import com.rentador.view.ISCardButton;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1 start, J2 start with the server unreachable, J3 Info. */
public class StartJobsTest extends AppTestBase {

	/**
	 * Takes the index-th ISCardButton in contView, then the first Button inside it. Adding or
	 * reordering cards on the welcome screen therefore changes which button each test presses.
	 */
	private static Button button(WelcomActivity welcome, int index) {
		// children of the welcome screen in the order they are added: Settings, Info, Gallery
		return findAll(findAll(welcome.contView, ISCardButton.class).get(index), Button.class).get(0);
	}

	@Test
	public void startLoadsTheSavedCardAndShowsTheWelcomeScreenOverTheServersImage() throws Exception {
		Card.getInstance().firstName = "Ann";
		Card.getInstance().save(RuntimeEnvironment.getApplication());
		// The flag is cleared after saving, so the later assertTrue(Card.isExist()) can pass only
		// if starting the activity reloads the card from storage.
		Card.setExist(false);

		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// The test waits for a BitmapDrawable background, not just a non-null contView, so the
		// width check runs only once the downloaded image is in place.
		runUntil(() -> welcome.contView != null && welcome.contView.getBackground() instanceof BitmapDrawable);
		assertTrue(Card.isExist());
		assertEquals("Ann", Card.getInstance().firstName);
		assertEquals(320, ((BitmapDrawable) welcome.contView.getBackground()).getBitmap().getWidth());
		assertEquals(3, findAll(welcome.contView, ISCardButton.class).size());
		assertEquals(75, button(welcome, 1).getLayoutParams().width);
		assertEquals(75, button(welcome, 0).getLayoutParams().height);
		assertTrue(Settings.SESSION_ID.length() > 0);
		runUntil(() -> "".equals(Settings.EXPIRATION_DATE));
	}

	@Test
	public void unreachableServerShowsRetryAndExit() throws Exception {
		// With the shared server stopped, every request fails with a refused connection. The
		// server is started again at the end so that later tests can reach it.
		server.stop();
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		AlertDialog first = awaitDialog("Connection refused");
		View splash = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		// the splash placeholder's colour stays under the dialog
		assertEquals(0xFF1B5E20, ((BitmapDrawable) splash.getBackground()).getBitmap().getPixel(0, 0));
		assertEquals("Retry", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Exit", first.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// Retry must build a new dialog rather than reuse the first, which assertNotSame checks.
		// Exit on that second dialog must finish the activity.
		press(first, AlertDialog.BUTTON_POSITIVE);
		AlertDialog second = awaitDialog("Connection refused");
		assertNotSame(first, second);
		press(second, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(welcome.isFinishing());
		server.start();
	}

	@Test
	public void infoOpensTheInfoScreenAndBackClosesIt() throws Exception {
		WelcomActivity welcome = startApp();
		button(welcome, 1).performClick();
		InfoActivity info = next(welcome, InfoActivity.class);

		View screen = info.findViewById(android.R.id.content);
		List<String> texts = texts(screen);
		assertTrue(texts.contains("Info"));
		assertTrue(texts.contains(info.getString(R.string.info)));
		// getCreatedFromResId identifies the drawable by its resource id, so this passes only if
		// the first ImageView on the Info screen was set from tennis_gallery.
		assertEquals(R.drawable.tennis_gallery,
				shadowOf(findAll(screen, ImageView.class).get(0).getDrawable()).getCreatedFromResId());

		// The first Button on the Info screen acts as back, and pressing it must finish
		// InfoActivity.
		findAll(screen, Button.class).get(0).performClick();
		assertTrue(info.isFinishing());
	}
}
