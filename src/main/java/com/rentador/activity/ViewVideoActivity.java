/*
 * Shows a screen with a header titled Video above a VideoView that fills the rest of the space. In
 * onCreate it points the player at the static path and starts playback at once, so a caller must
 * set path before this activity starts.
 */
package com.rentador.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.rentador.view.ISHeader;

/**
 * Plays the downloaded video file whose path VideoContentLayout hands over in path.
 */
public class ViewVideoActivity extends BaseActivity {
	/**
	 * Static, so every instance shares one value and it keeps the last value set; onCreate reads
	 * it only once, at creation.
	 */
	public static String path = "";

	ISHeader header = null;
	VideoView videoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header = new ISHeader(this);
		header.setHeaderText("Video");

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(header);

		videoView = new VideoView(this);
		linearLayout.addView(videoView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(linearLayout);

		videoView.setVideoPath(path);
		videoView.start();
	}
}
