package com.rentador.layouts;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentador.activity.BaseActivity;
import com.rentador.util.DataController;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;

/**
 * A layout with One Image View which is surrounded by a Text View on the 
 * Right and Bottom Side. Note that for every public Image set method needs
 * to be given a string url that points to the location of the file on the server.<br><br>
 * Also this layout splits the text itself between the right and the bottom Text View.
 */
public class OneImageLayout extends BaseContentLayout{
	
	LinearLayout contentView = null ;
	BaseActivity context = null ;
	TextView rightOfImageTextView = null ;
	TextView downTextView = null  ;
	ImageView oneImageView = null ;
	
	String text = "" ;
	
	public OneImageLayout(BaseActivity c) {
		super(c) ;
		// Sizes the per-image arrays for a single image, so only index 0 is valid for
		// setArraysValues and images.
		super.initArrays(1) ;
		this.context = c ;
		this.contentView = buildContent() ;
		this.setContent(contentView) ;
	}
	/**
	 * Function that builds the Content
	 */
	private LinearLayout buildContent(){
		LinearLayout linearLayout = new LinearLayout(context) ;
	
		linearLayout.setOrientation(LinearLayout.VERTICAL) ;
		
		//imageplusText  layout
		LinearLayout row = new LinearLayout(context) ;
		row.setOrientation(LinearLayout.HORIZONTAL) ;
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)) ;
		
		rightOfImageTextView = new TextView(context) ;
		rightOfImageTextView.setTextColor(Color.BLACK) ;
		rightOfImageTextView.setText(text) ;
		
		oneImageView = new ImageView(context) ;
		oneImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		oneImageView.setLayoutParams(new LinearLayout.LayoutParams(imageHeight,imageHeight))  ;
		oneImageView.setOnClickListener(zoomClickListener) ;
		// Id 1 matches the download request id and the hdl case that fill this view.
		oneImageView.setId(1);
		
		
		row.addView(oneImageView) ;
		row.addView(rightOfImageTextView) ;
		linearLayout.addView(row) ;
		
		
		downTextView = new TextView(context) ;
		downTextView.setTextColor(Color.BLACK) ;
		downTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT))  ;
		linearLayout.addView(downTextView) ;
		
			
		return linearLayout ;
	}
	/**
	 * The no-argument Handler runs on the thread that built the layout. Measuring and setting text
	 * therefore happen there, not on the sleeping worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pos is a character index into text. For a 300-character text with pos 120,
			// characters 0–119 go beside the image and the other 180 go below it.
			int pos = getBlockPos(rightOfImageTextView,oneImageView.getHeight(),rightOfImageTextView.getWidth()) ;
			if (pos<text.length()){
				
				String left = text.substring(0,pos) ;
				String right = text.substring(pos) ;
				
				rightOfImageTextView.setText(left) ;
				downTextView.setText(right) ;
	
				System.out.println("left = " + left + " , right = " + right) ;
			}else{
				// The whole text fits beside the image, so the bottom view is emptied.
				rightOfImageTextView.setText(text) ;
				downTextView.setText("") ;
			}
		}
	} ;
	
	private void setLayoutText(){
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// The 100 ms wait lets the current layout pass finish, so the image height and
					// text width read in handler are measured values.
					Thread.sleep(100) ;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0) ;
			}
		}).start() ;
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only re-split when the bounds changed. Setting text starts another layout pass, and
		// without this check each pass would schedule a new split.
		if (changed){
			setLayoutText() ;
		}
		super.onLayout(changed, l, t, r, b);
	}
	/**
	 * Sets the text that is written around the image
	 */
	public void setMainText(String data){
		// The split between the two text views happens only on the next layout pass that changes
		// the bounds.
		text = data ;
		rightOfImageTextView.setText(text) ;
	}
	
	/**
	 * Sets the one and only ImageView with the image pointed by url
	 */
	public void setOneImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		// A null result starts a download with request id 1. The downloaded path comes back
		// through onResponseCome and hdl case 1.
		setArraysValues(0, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(oneImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 1, this) ;
		}	
	}
	
	Handler hdl = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				images[0] = (String)msg.obj ;
				setLayoutImage(oneImageView, (String)msg.obj) ;
				break;
				
			// music
			case MUSIC:
				musicView.setDataSource((String)msg.obj) ;
				break;
				
			// sponsor logo
			case LOGO:
				sponsorLogoView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile((String)msg.obj))) ;
				break;
				
			
			}
		}
	} ;
	@Override
	public void onResponseCome(ResponseData data, int status) {
		// A successful response is posted to hdl so the view update runs on the handler's thread.
		// RESPONCE_ERROR shows the response string as a notification.
		if (status == RESPONCE_OK){
			if (data != null){
				Message msg = new Message() ;
				msg.what = data.getId() ;
				msg.obj = data.getString() ;
				hdl.sendMessage(msg) ;
			}
		}else if (status == RESPONCE_ERROR){
			context.stopWaitingDialog() ;
			context.showNotification(data.getString()) ;
		}
	}

	
	
}
