/*
 * A play/pause button and a seek bar that play an audio file from a local path through a
 * MediaPlayer. setDataSource releases any earlier player, prepares a new one from the file, and
 * shows the view only if preparing succeeds. play() starts the player and a polling thread running
 * this view's run(), which moves the seek bar every 100 ms until playback stops or reaches the
 * duration. The thread then posts to a handler that restores the play icon. Dragging the seek bar
 * pauses playback and seeks to the dragged position.
 */
package com.rentador.view;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.rentador.activity.BaseActivity;
import com.rentador.activity.R;
import com.rentador.layouts.BaseContentLayout;
import com.rentador.util.debug.D;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ISMusicView extends LinearLayout implements Runnable {

	/**
	 * Passed as the button's width and height in pixels.
	 */
	int buttonSize = 60;
	/**
	 * Track length in milliseconds from getDuration(). The polling loop stops once the current
	 * position reaches it.
	 */
	int duration = 0;
	SeekBar seekBar = null;
	Button musButton = null;
	BaseActivity context;
	public BaseContentLayout parent;

	public ISMusicView(BaseActivity context) {
		super(context);
		this.context = context;

		setVisibility(View.GONE);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		setGravity(Gravity.CENTER_VERTICAL);

		init();
		build();
	}

	private void init() {
		
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		seekBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		musButton = new Button(context);
		musButton.setWidth(buttonSize);
		musButton.setHeight(buttonSize);
		musButton.setBackgroundResource(R.drawable.play_button);
		musButton.setOnClickListener(playListener);

	}

	private void build() {
		addView(musButton);
		addView(seekBar);
	}
	OnClickListener playListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks do nothing until setDataSource has created a player.
			if (mp != null) {
				if (mp.isPlaying()) {
					pause();
				} else {
					play();
				}
			}
		}
	};

	MediaPlayer mp = null;
	Thread poller = null;
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek. The poller's own setProgress calls arrive with fromUser false
			// and are ignored here.
			if (fromUser == true) {
				
				if (mp.isPlaying())
					pause();
				D.e("TAG", "duration  = " + duration);
				D.e("TAG", "progress  = " + progress);
				// The seek bar's maximum is the duration in milliseconds, so progress is already a
				// position in ms. For example, dragging to the middle of a 180000 ms track gives
				// about 90000 and seekTo(90000). Playback stays paused after the seek until play
				// is pressed again.
				int seekTo = progress;
				D.e("TAG", "seekTo  = " + seekTo);

				mp.seekTo(seekTo);
			}
		}
	};

	public void setDataSource(String path) {
		if(parent != null)
			parent.addContent("setMusic-->" + path);

		D.e(this, "setMusicDDDataSource = " + path);
		// The previous player is released before a new one replaces it, once the polling thread of
		// an earlier play has ended.
		if (mp != null) {
			if (poller != null) {
				poller.interrupt();
				try {
					// The interrupt wakes the poller from its sleep, and join waits until it has
					// returned, so it no longer reads the player that is about to be released.
					poller.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mp.reset();
			mp.release();
		}
		mp = new MediaPlayer();
		FileInputStream fis = null;
		boolean prepared = false;
		try
		{
			File f = new File(path);
			// The stream only needs to stay open while setDataSource and prepare() run. The
			// finally block closes it on both success and failure.
			fis = new FileInputStream(f);
			mp.setDataSource(fis.getFD());
			mp.prepare();
			// Shown only after prepare() succeeds. On any failure the exception is printed,
			// visibility is left unchanged and the bar keeps its duration.
			setVisibility(VISIBLE);
			prepared = true;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!prepared)
			return;

		D.e(this, "setMusicDDDataSource CREATED!!!!" + path);

		duration = mp.getDuration();
		seekBar.setProgress(0);
		// Setting the maximum to the duration makes one progress unit equal one millisecond of
		// playback.
		seekBar.setMax(mp.getDuration());

	}

	/**
	 * Swaps the icon to pause and starts a new poller thread on every call, including when
	 * resuming after a pause.
	 */
	public void play() {
		musButton.setBackgroundResource(R.drawable.pause_button);
		mp.start();
		poller = new Thread(this);
		poller.start();
	}

	/**
	 * The poller is not interrupted here; it leaves its loop on its own once isPlaying() turns
	 * false.
	 */
	public void stop() {
		if (mp != null) {
			musButton.setBackgroundResource(R.drawable.play_button);
			mp.stop();
			// A stopped player is prepared again, so that play() can start it.
			try {
				mp.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		musButton.setBackgroundResource(R.drawable.play_button);
		mp.pause();
	}

	/**
	 * Created on the thread that builds the view, so handleMessage runs there. The poller uses it
	 * to reset the icon without touching the button from its own thread.
	 */
	Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			musButton.setBackgroundResource(R.drawable.play_button);
		}

	};

	@Override
	public void run(){
		int currPos = 0;
		// Ends when the player is gone, has stopped playing (pause, stop or completion), or
		// reports a position at or past the duration.
		while(mp!= null && mp.isPlaying() && currPos < duration){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt from setDataSource returns at once, skipping the icon-reset message
				// below.
				return;
			} catch(Exception e){
				return;
			}
			currPos = mp.getCurrentPosition();
			seekBar.setProgress(currPos);
			D.e("TAG", "m3-Log-MUSIC Duration!!!!LAST = " + seekBar.getMax() + "  , currPosition = " + currPos);
		}
		updateHandler.sendEmptyMessage(0);
	}
}
