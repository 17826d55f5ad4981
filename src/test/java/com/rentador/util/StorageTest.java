/*
 * Exercises file-backed storage through the application context. It covers DataController's saved
 * article lists and media files and their reload after the singleton is dropped, as well as Card's
 * save, load, delete and isFilled rules. It also checks which items ArticleItemsList counts as
 * media. forgetSingleton stands in for a restart, so the reloads can only see what earlier calls
 * wrote to the files directory.
 */
package com.rentador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentador.AppTestBase;
import com.rentador.util.articles.ArticleItem;
import com.rentador.util.articles.ArticleItemsList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** DataController's saved articles and media, Card's storage and checks, ArticleItemsList's media. */
public class StorageTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	private static ArticleItem item(String type, String content) {
		ArticleItem item = new ArticleItem();
		item.type = type;
		item.content = content;
		return item;
	}

	@Test
	public void articleMediaAreTheNonBlankAudioVideoAndImageContents() {
		ArticleItemsList list = new ArticleItemsList();
		for (ArticleItem item : new ArticleItem[] {item("image", "a.png"), item("text", "story"),
				item("audio", " b.wav"), item("video", "   "), item("Image", "c.png"), item("video", "d.mp4"),
				item("image", "a.png")})
			list.add(item);
		// Only lowercase image, audio and video types count, so "Image" is dropped. Blank content
		// is skipped, but " b.wav" keeps its leading space. Duplicates are kept, and so is the
		// order.
		assertEquals(List.of("a.png", " b.wav", "d.mp4", "a.png"), list.getArticleMedia());
	}

	@Test
	public void savedArticlesAndTheirMediaSurviveARestartAndAreDeletedTogether() throws Exception {
		DataController data = DataController.getInstance();
		String path = data.saveMedia(context, "img1.png", new ByteArrayInputStream(new byte[] {1, 2, 3}));
		// saveMedia returns the full path of a file that sits directly in the files directory;
		// only the parent is checked, not the file's name.
		assertEquals(new File(context.getFilesDir(), path.substring(path.lastIndexOf('/') + 1)).getPath(), path);
		assertEquals(3, new File(path).length());
		ArticleItemsList list = new ArticleItemsList();
		list.add(item("image", "img1.png"));
		data.saveArticleItemsList(context, "101", list);

		// Dropping the singleton makes the next getInstance start empty, so the two loads below
		// succeed only by reading what was saved.
		forgetSingleton(DataController.class, "dataController");
		DataController restarted = DataController.getInstance();
		assertTrue(restarted.loadMyContentArticles(context));
		assertTrue(restarted.loadMediaUrls(context));
		assertEquals("img1.png", restarted.getArticleItemsList("101").list.get(0).content);
		assertEquals(path, restarted.getMediaUrl("img1.png"));

		// Deleting a saved article also removes its media record and file, and reloading
		// afterwards finds no saved articles.
		restarted.deleteArticleItemsList(context, "101");
		assertNull(restarted.getArticleItemsList("101"));
		assertNull(restarted.getMediaUrl("img1.png"));
		assertFalse(new File(path).exists());
		restarted.loadMyContentArticles(context);
		assertTrue(restarted.savedArticles.isEmpty());

		// a record whose file is already gone is dropped, but nothing was deleted
		restarted.mediaUrls.put("gone.png", new File(context.getFilesDir(), "x").getPath());
		// removeMedia returns false when the file is already gone, but it still drops the record.
		assertFalse(restarted.removeMedia(context, "gone.png"));
		assertNull(restarted.getMediaUrl("gone.png"));
	}

	@Test
	public void aFailedMediaWriteLeavesNoFileNorRecord() {
		DataController data = DataController.getInstance();
		InputStream broken = new InputStream() {
			int sent = 0;

			@Override
			public int read() throws IOException {
				// The stream yields 3000 bytes before it fails, so the failure comes partway
				// through writing the file rather than before it.
				if (sent++ < 3000)
					return 7;
				throw new IOException("connection reset");
			}
		};
		try {
			data.saveMedia(context, "clip.mp4", broken);
			fail();
		} catch (IOException e) {
			assertEquals("connection reset", e.getMessage());
		}
		assertNull(data.getMediaUrl("clip.mp4"));
		// Apart from the entry named media, the files directory must be empty afterwards: the
		// half-written file must be removed and no record kept.
		assertEquals(0, context.getFilesDir().listFiles((dir, name) -> !name.equals("media")).length);
	}

	@Test
	public void cardIsFilledOnlyWithEveryRequiredField() {
		Card card = Card.getFakeInstance();
		fillCard(card);
		assertTrue(card.isFilled());
		// isFilled fails on an empty csv and on a null card type. It also fails on a null second
		// address line, even though an empty one is accepted.
		card.csv = "";
		assertFalse(card.isFilled());
		card.csv = "123";
		card.address2 = null;
		assertFalse(card.isFilled());
		card.address2 = "";
		card.cardType = null;
		assertFalse(card.isFilled());
	}

	@Test
	public void cardIsSavedLoadedAndDeletedThroughTheApplicationContext() throws Exception {
		Card.getInstance().firstName = "Ann";
		Card.getInstance().cardType = Card.CardType.VisaDebit;
		assertTrue(Card.getInstance().save(context));
		assertTrue(Card.isExist());

		forgetSingleton(Card.class, "card");
		// Clearing the flag as well leaves loadCard as the only thing that can set it again.
		Card.setExist(false);
		assertTrue(Card.getInstance().loadCard(context));
		assertTrue(Card.isExist());
		assertEquals("Ann", Card.getInstance().firstName);
		assertEquals("Visa Debit", Card.getInstance().cardType.getStringValue());
		assertEquals(2, Card.getInstance().cardType.getIndex());

		// attampts is set to 1 so that the reset to 3 on deletion can be seen.
		Card.attampts = 1;
		assertTrue(Card.getInstance().deleteCard(context));
		// Idling the main looper lets the toast posted by the deletion show before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(Card.isExist());
		assertEquals(3, Card.attampts);
		// Deletion also resets the in-memory card to an empty name and the Maestro type. Because
		// the card file is removed, a later loadCard fails and the flag stays false.
		assertEquals("", Card.getInstance().firstName);
		assertEquals(Card.CardType.Maestro, Card.getInstance().cardType);
		assertFalse(new File(context.getFilesDir(), "card").exists());
		assertFalse(Card.getInstance().loadCard(context));
		assertFalse(Card.isExist());
	}
}
