/*
 * Shows one text block wrapped around two images: the first image with text to its right, the
 * second image right-aligned with text to its left, and a full-width text below both. setMainText
 * stores the text, and the next changed layout pass schedules a split that fills the three text
 * views in turn, each taking as many characters as its block can hold. setFirstImage and
 * setSecondImage use a cached media path directly or request a download. A downloaded path reaches
 * its image view through hdl under request id 1 or 2.
 */
package com.rentador.layouts;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentador.activity.BaseActivity;
import com.rentador.util.DataController;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

public class TwoImageLayout extends BaseContentLayout implements
		ResponseListener {

	View contentView = null;
	BaseActivity context = null;
	TextView oneTextView = null;
	TextView twoTextView = null;
	TextView globalDownTextView = null;
	ImageView oneImageView = null;
	ImageView twoImageView = null;
	String text = "";

	public TwoImageLayout(BaseActivity context) {
		super(context);

		// Sizes the inherited per-image arrays for two entries. Slot 0 belongs to the first image
		// and slot 1 to the second, matching the indexes used by setArraysValues and by hdl.
		initArrays(2);

		this.context = context;
		initLayout();
		contentView = buildContent();
		setContent(contentView);
	}

	private void initLayout() {

	}

	private View buildContent() {
		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// Top Text and Image
		LinearLayout upRow = new LinearLayout(context);
		upRow.setOrientation(LinearLayout.HORIZONTAL);
		upRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		oneTextView = new TextView(context);
		oneTextView.setTextColor(Color.BLACK);
		oneTextView.setText(text);

		oneImageView = new ImageView(context);
		oneImageView.setLayoutParams(new LinearLayout.LayoutParams(imageHeight,
				imageHeight));
		oneImageView.setPadding(imagePadding, imagePadding, imagePadding,
				imagePadding);

		upRow.addView(oneImageView);
		upRow.addView(oneTextView);
		linearLayout.addView(upRow);

		// Bottom Text and Image
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		twoTextView = new TextView(context);
		twoTextView.setText(text);
		twoTextView.setTextColor(Color.BLACK);
		twoTextView.setId(3);

		twoImageView = new ImageView(context);
		twoImageView.setLayoutParams(new LinearLayout.LayoutParams(imageHeight,
				imageHeight));
		twoImageView.setPadding(imagePadding, imagePadding, imagePadding,
				imagePadding);


		oneImageView.setOnClickListener(zoomClickListener);
		twoImageView.setOnClickListener(zoomClickListener);

		// The ids let the RelativeLayout rule below place twoTextView by twoImageView.getId().
		// With LEFT_OF, that text ends where the right-aligned image begins instead of running
		// under it.
		oneImageView.setId(1);
		twoImageView.setId(2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageHeight,
				imageHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(twoImageView, params);
		params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.LEFT_OF, twoImageView.getId());
		relativeLayout.addView(twoTextView, params);
		linearLayout.addView(relativeLayout);

		// Global Bottom Text
		globalDownTextView = new TextView(context);
		globalDownTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		globalDownTextView.setTextColor(Color.BLACK);

		linearLayout.addView(globalDownTextView);

		return linearLayout;
	}

	private void setLayoutText() {
		// The split needs views that already have real widths. A background thread therefore waits
		// 100 ms and then posts message 0 to handler, which does the split on the thread that
		// created this layout. An interrupted sleep only cuts the wait short.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Both text blocks use the first text view's width. The first block's height is
			// oneImageView's measured height, while the second uses imageHeight, the size given to
			// twoImageView.
			int tvWidth = oneTextView.getWidth();

			// pos is used as a character count: how much of the text, starting at currPos, the
			// block can hold.
			int pos = getBlockPos(oneTextView,
					oneImageView.getHeight(), tvWidth);

			int currPos = 0;

			// If the whole text fits beside the first image, it all stays in oneTextView and the
			// other two views are emptied.
			if (currPos + pos < text.length()) {
				// For example, take a 300-character text where the first block holds 120
				// characters and the second holds 100. oneTextView gets characters 0 to 119,
				// twoTextView gets 120 to 219 and globalDownTextView gets 220 to 299. If the
				// second block held 200 instead, twoTextView would keep 120 to 299 and the bottom
				// view would be emptied.
				String upText = text.substring(currPos, currPos + pos);
				oneTextView.setText(upText);

				currPos += pos;
				// The whole remainder is set before getBlockPos is given twoTextView, so the view
				// holds the text being measured.
				twoTextView.setText(text.substring(currPos));

				pos = getBlockPos(twoTextView, imageHeight,
						tvWidth);

				if (currPos + pos < text.length()) {
					String downText = text.substring(currPos, currPos + pos);
					twoTextView.setText(downText);

					currPos += pos;
					globalDownTextView.setText(text.substring(currPos));
				} else {
					twoTextView.setText(text.substring(currPos));
					globalDownTextView.setText("");
				}
			} else {
				oneTextView.setText(text);
				twoTextView.setText("");
				globalDownTextView.setText("");
			}
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A split runs only for a changed layout after setMainText. It runs later, after this pass
		// has set the sizes that the split reads.
		if (changed && isTextSetted)
			setLayoutText();
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Shows the full text in the first view at once. Splitting it across the three views waits for
	 * the next changed layout.
	 */
	public void setMainText(String txt) {
		text = txt;
		oneTextView.setText(text);
		isTextSetted = true;
	}

	public void setFirstImage(String url, String title,
			String imagePublication, String imageCountry, String imageYear) {

		DataController dc = DataController.getInstance();
		String imgUrl = dc.getMediaUrl(url);

		// Stores the cached path, which may be null, in slot 0 along with the caption data. A
		// later download reply overwrites images[0] with the downloaded path.
		setArraysValues(0, imgUrl, title, imagePublication, imageCountry,
				imageYear);
		if (imgUrl != null) {

			setLayoutImage(oneImageView, imgUrl);
		} else {
			// The url serves as both request arguments. Request id 1 routes the reply to case 1 of
			// hdl.
			RequesterDirector.requestDownloadMedia(context, url, url, 1, this);
		}

	}

	public void setSecondImage(String url, String title,
			String imagePublication, String imageCountry, String imageYear) {
		DataController dc = DataController.getInstance();
		String imgUrl = dc.getMediaUrl(url);

		setArraysValues(1, imgUrl, title, imagePublication, imageCountry,
				imageYear);
		if (imgUrl != null) {
			setLayoutImage(twoImageView, imgUrl);
		} else {
			// Request id 2 routes the reply to case 2 of hdl, which fills slot 1 and the second
			// image.
			RequesterDirector.requestDownloadMedia(context, url, url, 2, this);
		}
	}

	/**
	 * 
	 * Handler class which processes all messages, received in this layout
	 * 
	 */

	Handler hdl = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1: {
				// Storing the path keeps the inherited array in step with the view when the image
				// arrives by download.
				images[0] = (String) msg.obj;
				setLayoutImage(oneImageView, (String) msg.obj);

				break;
			}

			case 2: {
				images[1] = (String) msg.obj;
				setLayoutImage(twoImageView, (String) msg.obj);

				break;
			}

			// for sponsor logo
			case LOGO: {

				// Ids LOGO and MUSIC come from requests made elsewhere, for the sponsor logo and the
				// music source.
				sponsorLogoView.setImageDrawable(new BitmapDrawable(
						BitmapFactory.decodeFile((String) msg.obj)));

				break;
			}

			case MUSIC: {

				musicView.setDataSource((String) msg.obj);
				break;
			}

			}
		}
	};

	@Override
	public void onResponseCome(ResponseData data, int status) {
		// RESPONCE_OK is a successful reply and RESPONCE_ERROR is a failure whose message is shown.
		// Replies go through hdl so views are touched on the thread that created this layout.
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

}
