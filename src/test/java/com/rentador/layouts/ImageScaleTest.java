/*
 * Writes a PNG to the files directory and checks that OneImageLayout.setLayoutImage, given its
 * path, shows it at its own size when its longer side already equals
 * BaseContentLayout.imageHeight. Native graphics mode is set so that compressing and decoding the
 * bitmap keep real pixel sizes.
 */
package com.rentador.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rentador.activity.InfoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** setLayoutImage: a downloaded image is scaled so that its longer side is the image height. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScaleTest {

	@Test
	public void anImageAlreadyAtTheImageHeightIsShownAsItIs() throws Exception {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		OneImageLayout layout = new OneImageLayout(activity);
		int side = BaseContentLayout.imageHeight;
		File file = new File(activity.getFilesDir(), "photo");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The image is side wide and side / 2 high, so its width is the longer side. With that
			// side equal to imageHeight the scale is 1, and a 200 by 100 image, for example, must
			// come back as 200 by 100.
			Bitmap.createBitmap(side, side / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = new ImageView(activity);
		layout.setLayoutImage(view, file.getPath());
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The bitmap on the view must still be usable, not recycled, after the scaling step.
		assertFalse(shown.isRecycled());
		assertEquals(side, shown.getWidth());
		assertEquals(side / 2, shown.getHeight());
	}
}
