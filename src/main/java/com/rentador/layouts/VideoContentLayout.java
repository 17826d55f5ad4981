/*
 * Shows a video as a tappable thumbnail that opens ViewVideoActivity. setVideo looks up a cached
 * local path and, if there is none, requests a download. Either way the path reaches hdl as a
 * VIDEO message, where it is stored in path and turned into a thumbnail. Taps do nothing until
 * path holds a non-empty value.
 */
package com.rentador.layouts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentador.activity.BaseActivity;
import com.rentador.activity.ViewVideoActivity;
import com.rentador.util.DataController;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

public class VideoContentLayout extends BaseContentLayout implements
		ResponseListener {

	View contentView = null;
	BaseActivity context = null;

	ImageView videoThumb = null;
	LinearLayout ll = null;
	String path = "";



	public VideoContentLayout(BaseActivity context) {
		super(context);

		this.context = context;
		initLayout();
		contentView = buildContent();
		setContent(contentView);
	}

	private void initLayout() {

	}

	private View buildContent() {

		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Weight 1 lets the inherited contentLayout take the remaining height inside this
		// full-screen layout.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		videoThumb = new ImageView(context);
		videoThumb.setPadding(10, 10, 10, 10);
		videoThumb.setOnClickListener(viewVideoListener);
		videoThumb.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ll.addView(videoThumb);

		return ll;
	}

	/**
	 * 
	 * Handler class which processes all messages, received in this layout
	 * 
	 */
	Handler hdl = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// A cached path from setVideo and a finished download both arrive as VIDEO, so the
			// thumbnail is built in one place.
			case VIDEO: {

				context.stopWaitingDialog();

				if (msg.obj != null) {
					D.e(this, "m3-Log-VIDEO_URL(DOWNLOAD) = "
							+ (((String) msg.obj)));
					// The click listener later hands this path to the player. It changes only when
					// a non-null path arrives.
					path = (String) msg.obj;
					// MINI_KIND asks for the smaller of the platform's video thumbnail sizes.
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path,
							MediaStore.Video.Thumbnails.MINI_KIND);

					videoThumb.setImageBitmap(thumb);
				}

				break;
			}

			// for sponsor logo
			case LOGO: {

				if (msg.obj != null)
					sponsorLogoView.setImageDrawable(new BitmapDrawable(
							BitmapFactory.decodeFile((String) msg.obj)));

				break;
			}

			}
		}
	};

	@Override
	public void onResponseCome(ResponseData data, int status) {
		// A successful reply's id becomes msg.what and its string becomes msg.obj. A VIDEO
		// download reply therefore lands in the same case as a cached path. A null reply is
		// dropped.
		if (status == RESPONCE_OK) {
			if (data != null) {
				Message msg = new Message();
				msg.what = data.getId();
				msg.obj = data.getString();
				hdl.sendMessage(msg);
			}
		} else if (status == RESPONCE_ERROR) {
			context.stopWaitingDialog();
			context.showNotification(data.getString());
		}
	}

	View.OnClickListener viewVideoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores taps made before any video path has arrived.
			if (path != null && !"".equals(path)) {

				// The video activity reads its file from the static ViewVideoActivity.path, so
				// that field is set just before the activity starts.
				ViewVideoActivity.path = path;
				Intent intent = new Intent();
				intent.setClass(context, ViewVideoActivity.class);
				context.startActivity(intent);
			}
		}
	};

	public void setVideo(String url) {
		DataController dc = DataController.getInstance();
		String videoUrl = dc.getMediaUrl(url);

		D.e(this, "m3-Log-VIDEO_URL = " + (videoUrl));

		if (videoUrl != null) {
			// The cached path goes through hdl rather than setting the thumbnail here. This keeps
			// one code path, and it also stops the waiting dialog just as a download reply would.
			Message msg = new Message();
			msg.what = VIDEO;
			msg.obj = videoUrl;
			hdl.sendMessage(msg);
		} else {
			// Id VIDEO sends the download reply to the same case as a cached path.
			RequesterDirector.requestDownloadMedia(context, url, url, VIDEO, this);
		}
	}



}
