/*
 * Drives the gallery flow against the host server. It opens the welcome screen, taps its third
 * card button to reach the status tabs, picks a category and opens articles, then checks the
 * layout, media and stored data each article gives. The static helpers chain these steps, each
 * taking the last started intent with next and waiting with runUntil until the new screen's list
 * or media have arrived, and PurchaseJobsTest reuses them. Assertions read visible texts, the view
 * ids the layouts assign and the top-left pixel of drawn bitmaps.
 */
package com.rentador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentador.AppTestBase;
import com.rentador.layouts.FourImageLayout;
import com.rentador.layouts.OneImageLayout;
import com.rentador.layouts.PDFLayout;
import com.rentador.layouts.SixImageLayout;
import com.rentador.layouts.TwoImageLayout;
import com.rentador.layouts.VideoContentLayout;
import com.rentador.util.DataController;
import com.rentador.view.ISCardButton;
import com.rentador.view.ISCategoryItem;
import com.rentador.view.ISContentItem;
import com.rentador.view.ISMusicView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/** J4 gallery tabs, J5 category, J6 reading an article, J7 image viewer, J8 video, J9 music. */
public class GalleryJobsTest extends AppTestBase {

	/**
	 * This is the title of the free one-image article that several tests open.
	 */
	static final String LONGEST_MATCH = "The Longest Match";

	static ContentTabsActivity openGallery() throws InterruptedException {
		return openGallery(startApp());
	}

	static ContentTabsActivity openGallery(WelcomActivity welcome) throws InterruptedException {
		// Card buttons are taken in tree order; index 2 opens the gallery, and the click goes to
		// the Button inside it.
		List<ISCardButton> buttons = findAll(welcome.contView, ISCardButton.class);
		findAll(buttons.get(2), Button.class).get(0).performClick();
		ContentTabsActivity tabs = next(welcome, ContentTabsActivity.class);
		// The tabs screen gets its categories from the server after it starts, so the helper
		// returns only once a row is drawn.
		runUntil(() -> findAll(tabs.items, ISCategoryItem.class).size() > 0);
		return tabs;
	}

	static ISCategoryItem category(ContentTabsActivity tabs, String name) {
		// The name must match exactly and the first such row wins; if none matches, the test fails
		// with the name it asked for.
		for (ISCategoryItem item : findAll(tabs.items, ISCategoryItem.class))
			if (name.equals(item.getContentName()))
				return item;
		throw new AssertionError("no category " + name);
	}

	static ContentActivity openCategory(ContentTabsActivity tabs, String name) throws InterruptedException {
		category(tabs, name).performClick();
		ContentActivity content = next(tabs, ContentActivity.class);
		// The category's articles also arrive after the screen starts, so the helper waits for the
		// first row.
		runUntil(() -> findAll(content.itemsList, ISContentItem.class).size() > 0);
		return content;
	}

	static ISContentItem row(ContentActivity content, String title) {
		// A row matches when one of its visible texts equals the title exactly, not when it only
		// starts with it.
		for (ISContentItem item : findAll(content.itemsList, ISContentItem.class))
			if (texts(item).contains(title))
				return item;
		throw new AssertionError("no article " + title);
	}

	/** Opens the article from the list and waits until its media have arrived. */
	static PieceOfContentActivity read(ContentActivity content, String title) throws InterruptedException {
		row(content, title).performClick();
		PieceOfContentActivity piece = next(content, PieceOfContentActivity.class);
		// Both checks are needed: contentLayout stays null until a layout is picked, and the
		// waiting dialog turns GONE only when loading is done.
		runUntil(() -> piece.contentLayout != null && piece.waitingDialog.getVisibility() == View.GONE);
		return piece;
	}

	static int colour(Drawable drawable) {
		// Only pixel (0, 0) is compared, so images are told apart only where their top-left pixels
		// differ; a drawable that is not a BitmapDrawable throws.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	@Test
	public void galleryTabsListTheCategoriesOfEachStatus() throws Exception {
		ContentTabsActivity tabs = openGallery();
		assertTrue(texts(tabs.header).contains("Available Now"));
		// Each category row also shows a number: 3 for both of these, and 0 further down for the
		// one that cannot be opened.
		assertTrue(texts(category(tabs, "Grand Slam Stories")).contains("3"));
		assertTrue(texts(category(tabs, "Court Craft")).contains("3"));

		// two_button is the Last Chance to See tab, as the header check below confirms.
		Button lastChance = tabs.contentTabs.findViewById(R.id.two_button);
		lastChance.performClick();
		// the tab shows the last list it drew until its own arrives
		runUntil(() -> findAll(tabs.items, ISCategoryItem.class).size() == 2 && texts(tabs.items).contains("Doubles Archive")
				&& texts(category(tabs, "Doubles Archive")).contains("0"));
		assertTrue(texts(tabs.header).contains("Last Chance to See"));
		// The tapped tab's background is checked by its top-left pixel.
		assertEquals(0xFFE65100, colour(lastChance.getBackground()));
		ISCategoryItem empty = category(tabs, "Doubles Archive");
		ISCategoryItem finals = category(tabs, "Classic Finals");
		// The grey text is waited for rather than asserted at once, because it may be applied
		// after the row is drawn.
		runUntil(() -> findAll(empty, TextView.class).get(0).getCurrentTextColor() == Color.GRAY);
		// A row whose number is 0 gets no click listener, while a category with articles does.
		assertFalse(empty.hasOnClickListeners());
		assertTrue(finals.hasOnClickListeners());
		assertEquals(Color.BLACK, findAll(finals, TextView.class).get(0).getCurrentTextColor());

		tabs.contentTabs.findViewById(R.id.three_button).performClick();
		// three_button is the Coming Soon tab, and it holds one category.
		runUntil(() -> findAll(tabs.items, ISCategoryItem.class).size() == 1);
		assertTrue(texts(tabs.header).contains("Coming Soon"));
		assertTrue(texts(category(tabs, "Next Season")).contains("1"));
	}

	@Test
	public void categoryListsItsArticlesAndComingSoonOnesDoNotOpen() throws Exception {
		ContentTabsActivity tabs = openGallery();
		ContentActivity content = openCategory(tabs, "Grand Slam Stories");
		assertTrue(texts(content.header).contains("Grand Slam Stories"));
		ISContentItem row = row(content, LONGEST_MATCH);
		assertTrue(texts(row).containsAll(List.of("Sponsored by Baseline Sports", "2026-11-02", "Free")));
		// The category lists exactly three articles.
		assertEquals(3, findAll(content.itemsList, ISContentItem.class).size());
		// the icon downloaded from the server: icon1.png is 48 pixels wide
		ImageView icon = findAll(row, ImageView.class).get(0);
		// The icon arrives later, so the wait covers both a BitmapDrawable being set and its
		// bitmap being present.
		runUntil(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		tabs.contentTabs.findViewById(R.id.three_button).performClick();
		runUntil(() -> findAll(tabs.items, ISCategoryItem.class).size() == 1);
		ContentActivity comingSoon = openCategory(tabs, "Next Season");
		row(comingSoon, "The New Calendar").performClick();
		// Tapping a Coming Soon article starts no screen, so nothing is queued.
		assertNull(shadowOf(comingSoon).getNextStartedActivity());
	}

	@Test
	public void readingAnArticleShowsItsTextImageMusicAndSavesIt() throws Exception {
		ContentActivity content = openCategory(openGallery(), "Grand Slam Stories");
		PieceOfContentActivity piece = read(content, LONGEST_MATCH);
		// This article uses the one-image layout.
		assertTrue(piece.contentLayout instanceof OneImageLayout);
		List<String> texts = texts(piece.contentLayout);
		assertTrue(texts.containsAll(List.of(LONGEST_MATCH, "Sponsored by Baseline Sports")));

		// the story is split between the text beside the image and the text below it
		runUntil(() -> texts(piece.contentLayout).stream().filter(t -> t.startsWith("Three days")).count() == 1
				&& texts(piece.contentLayout).stream().anyMatch(t -> t.endsWith("main show courts.")
						&& !t.startsWith("Three days")));

		// the image is read back from the file the download wrote
		String localImage = DataController.getInstance().getMediaUrl("img1.png");
		// getMediaUrl gives a local path, and the download must have written a file there.
		assertTrue(new File(localImage).isFile());
		// The layouts give their image views numeric ids counting from 1, so here 1 is the image
		// and 4 and 6 below are the last images of the larger layouts.
		ImageView image = piece.contentLayout.findViewById(1);
		assertEquals(0xFFC62828, colour(image.getDrawable()));
		// The music view is visible because this article has audio.
		assertEquals(View.VISIBLE, findAll(piece.contentLayout, ISMusicView.class).get(0).getVisibility());

		// Reading the article also stores it: DataController keeps its items under id 101, and a
		// mycontent file appears in the app's files directory.
		assertNotNull(DataController.getInstance().getArticleItemsList("101"));
		assertTrue(new File(piece.getFilesDir(), "mycontent").isFile());
	}

	@Test
	public void eachLayoutShowsItsArticle() throws Exception {
		ContentTabsActivity tabs = openGallery();
		ContentActivity slams = openCategory(tabs, "Grand Slam Stories");
		// Each article's data choose its layout class: two and four and six images here, then the
		// PDF layout from the Last Chance tab.
		assertTrue(read(slams, "Grass Court Kings").contentLayout instanceof TwoImageLayout);
		ContentActivity craft = openCategory(tabs, "Court Craft");
		PieceOfContentActivity four = read(craft, "Four Surfaces");
		assertTrue(four.contentLayout instanceof FourImageLayout);
		assertEquals(0xFFF9A825, colour(((ImageView) four.contentLayout.findViewById(4)).getDrawable()));
		PieceOfContentActivity six = read(craft, "Six Great Rackets");
		assertTrue(six.contentLayout instanceof SixImageLayout);
		assertEquals(0xFF00838F, colour(((ImageView) six.contentLayout.findViewById(6)).getDrawable()));
		assertTrue(texts(six.contentLayout).contains("Modern frame"));

		tabs.contentTabs.findViewById(R.id.two_button).performClick();
		// Waiting for Classic Finals makes sure the Last Chance list, and not the list drawn
		// before it, is on screen.
		runUntil(() -> findAll(tabs.items, ISCategoryItem.class).size() == 2 && texts(tabs.items).contains("Classic Finals"));
		assertTrue(read(openCategory(tabs, "Classic Finals"), "Final Programme").contentLayout instanceof PDFLayout);
	}

	@Test
	public void anArticleIsRefusedWithoutFreeSpace() throws Exception {
		ContentActivity content = openCategory(openGallery(), "Grand Slam Stories");
		// The data directory gets 1000 blocks with none free or available, so
		// getAvailableSpaceBytes returns 0 and the app refuses the article.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
		row(content, LONGEST_MATCH).performClick();
		// The refusal dialog is read right after the click with no wait, so the check must happen
		// on the click itself.
		assertEquals("Not enough free space for this article.", dialogText());
		assertNull(shadowOf(content).getNextStartedActivity());
	}

	@Test
	public void imageViewerShowsTheTappedImageAndStopsAtTheEnds() throws Exception {
		ContentActivity content = openCategory(openGallery(), "Court Craft");
		PieceOfContentActivity piece = read(content, "Four Surfaces");
		// Tapping image 3 opens the viewer on that image, titled Hard court.
		piece.contentLayout.findViewById(3).performClick();
		ImageViewerActivity viewer = next(piece, ImageViewerActivity.class);
		assertTrue(texts(viewer.header).contains("Hard court"));
		assertTrue(texts(viewer.footer).contains("Surface Guide, USA, 2019"));

		View nextButton = viewer.footer.findViewById(R.id.done);
		View prevButton = viewer.footer.findViewById(R.id.back);
		// From image 3, two next taps stop at image 4, Carpet, instead of wrapping round; five
		// back taps then stop at image 1, Clay, and one next gives image 2, Grass.
		nextButton.performClick();
		nextButton.performClick();
		assertTrue(texts(viewer.header).contains("Carpet"));
		assertTrue(texts(viewer.footer).contains("Surface Guide, Sweden, 1990"));
		for (int i = 0; i < 5; i++)
			prevButton.performClick();
		assertTrue(texts(viewer.header).contains("Clay"));
		nextButton.performClick();
		assertTrue(texts(viewer.header).contains("Grass"));
	}

	@Test
	public void videoThumbnailOpensThePlayerOnTheDownloadedFile() throws Exception {
		ContentActivity content = openCategory(openGallery(), "Grand Slam Stories");
		PieceOfContentActivity piece = read(content, "Serve in Slow Motion");
		assertTrue(piece.contentLayout instanceof VideoContentLayout);
		// Every image with a click listener is tapped; next then takes the first screen that was
		// started.
		for (ImageView view : findAll(piece.contentLayout, ImageView.class))
			if (view.hasOnClickListeners())
				view.performClick();
		ViewVideoActivity video = next(piece, ViewVideoActivity.class);
		String local = DataController.getInstance().getMediaUrl("clip.mp4");
		// The player gets the local file from getMediaUrl rather than a server address, and that
		// file must be non-empty.
		assertEquals(local, shadowOf(video.videoView).getVideoPath());
		assertTrue(new File(local).length() > 0);
		// The player is already playing because onCreate calls start right after setVideoPath.
		assertTrue(video.videoView.isPlaying());
	}

	@Test
	public void musicPlaysPausesAndSeeks() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener runs for each MediaPlayer the app creates and keeps each one, so that the
		// latest can be checked at the end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// a call in a state the player doesn't take fails as it does on a device
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		ContentActivity content = openCategory(openGallery(), "Grand Slam Stories");
		PieceOfContentActivity piece = read(content, LONGEST_MATCH);
		ISMusicView music = findAll(piece.contentLayout, ISMusicView.class).get(0);
		Button play = findAll(music, Button.class).get(0);
		SeekBar seekBar = findAll(music, SeekBar.class).get(0);
		// The bar spans 3000; the checks below expect at least 1000 after 1000 ms of looper time,
		// then at least 2500 after a seek to 2000 and 500 ms more.
		assertEquals(3000, seekBar.getMax());

		play.performClick();
		// Playing and paused give the button different backgrounds, and each is checked by its
		// top-left pixel.
		assertEquals(0xFFE65100, colour(play.getBackground()));
		// The main looper's clock is moved ahead 1000 ms so that the player and its poller can
		// advance the bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		runUntil(() -> seekBar.getProgress() >= 1000);

		// The listener is called directly with fromUser set to true, as a drag would be, and the
		// colour check right after shows that seeking pauses playback.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
		assertEquals(0xFF2E7D32, colour(play.getBackground()));
		// the seek completes before play is tapped, as it does between two touches
		shadowOf(Looper.getMainLooper()).idle();
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		runUntil(() -> seekBar.getProgress() >= 2500);
		// A second tap pauses the music again.
		play.performClick();
		assertEquals(0xFF2E7D32, colour(play.getBackground()));

		// once the layout has stopped it, play starts the music again
		music.stop();
		play.performClick();
		// The latest player the listener recorded must be playing after the tap that follows stop.
		assertTrue(players.get(players.size() - 1).isPlaying());
		// the music ends with the test, and its poller with it
		play.performClick();
	}
}
