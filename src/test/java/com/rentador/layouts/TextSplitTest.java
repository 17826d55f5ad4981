/*
 * Measures with the TextView's own paint so the expected split does not depend on the font. It
 * then checks the character count that OneImageLayout.getBlockPos returns for a given height and
 * width.
 */
package com.rentador.layouts;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.rentador.activity.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** getBlockPos: how much of a text fits in the lines beside an image. */
@RunWith(RobolectricTestRunner.class)
public class TextSplitTest {

	@Test
	public void wholeWordsFillTheLinesBesideTheImageAndALineBreakEndsALine() {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		OneImageLayout layout = new OneImageLayout(activity);
		TextView text = new TextView(activity);
		float word = text.getPaint().measureText("abcd");
		float space = text.getPaint().measureText(" ");
		// two words and a space fit on a line, with the 5 pixels of slack
		int width = (int) (2 * word + space) + 6;
		int twoLines = 2 * text.getLineHeight();

		text.setText("abcd abcd abcd abcd abcd abcd");
		// Two line heights hold two lines of two words each, which is 20 characters including the
		// trailing space. One pixel less leaves room for only one line, which is 10 characters.
		assertEquals("abcd abcd abcd abcd ".length(), layout.getBlockPos(text, twoLines, width));
		assertEquals("abcd abcd ".length(), layout.getBlockPos(text, twoLines - 1, width));

		text.setText("abcd\nabcd abcd");
		// The newline ends the first line, so one line height takes only "abcd\n", which is 5
		// characters.
		assertEquals("abcd\n".length(), layout.getBlockPos(text, twoLines / 2, width));
		text.setText("ab");
		// For the two-character text "ab" the result is 3, one past the text's length.
		assertEquals(3, layout.getBlockPos(text, twoLines, width));
	}
}
