/*
 * Lays out a page of four images, each paired with a text view, in rows that alternate between the
 * image on the left (rows 1 and 3, in LinearLayouts) and on the right (rows 2 and 4, in
 * RelativeLayouts), with a full-width text view below them. setMainText stores the text and marks
 * it pending. The next changed layout pass starts a thread that waits 100 ms and posts to handler,
 * which cuts the text with getBlockPos into pieces that fit beside each image. The four image
 * setters fill metadata slots 0..3 and either show a cached file or request a download with id
 * 1..4. onResponseCome forwards successful results to hdl, which picks the target view by that id.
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
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

public class FourImageLayout extends BaseContentLayout implements ResponseListener{

	View contentView=null;
	/**
	 * This shadows the base class's context, and the constructor sets both to the same activity.
	 */
	BaseActivity context = null;
	
	TextView oneTextView=null;
	TextView twoTextView=null;
	TextView threeTextView=null;
	TextView fourTextView=null;
	TextView globalDownTextView=null;
	
	ImageView oneImageView=null;
	ImageView twoImageView=null;
	ImageView threeImageView=null;
	ImageView fourImageView=null;
	
	/**
	 * initArrays(4) must come before the image setters, which write slots 0..3.
	 */
	public FourImageLayout(BaseActivity context) {
		super(context);
		this.context=context;
		this.initArrays(4);
		contentView=buildContent();
		this.setContent(contentView);
	}

	private View buildContent(){
		LinearLayout organizerLayout=new LinearLayout(context);
		organizerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout contentLayout=new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		oneTextView = new TextView(context);
		oneImageView = new ImageView(context);
		oneImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		twoTextView = new TextView(context);
		twoImageView = new ImageView(context);
		twoImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		threeTextView = new TextView(context);
		threeImageView = new ImageView(context);
		threeImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		fourTextView = new TextView(context);
		fourImageView = new ImageView(context);
		fourImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		// image ids 1..4 select the image shown by the zoom listener
		oneImageView.setId(1);
		twoImageView.setId(2);
		threeImageView.setId(3);
		fourImageView.setId(4);
		// Ids 5..8 keep the text views apart from the image ids that the LEFT_OF rules below refer
		// to.
		oneTextView.setId(5);
		twoTextView.setId(6);
		threeTextView.setId(7);
		fourTextView.setId(8);
		oneImageView.setOnClickListener(zoomClickListener);
		twoImageView.setOnClickListener(zoomClickListener);
		threeImageView.setOnClickListener(zoomClickListener);
		fourImageView.setOnClickListener(zoomClickListener);
		oneTextView.setTextColor(Color.BLACK);
		// The text field is still empty at this point, and the real text arrives through
		// setMainText.
		oneTextView.setText(text); 
		oneImageView.setLayoutParams(new LayoutParams(imageHeight, imageHeight));
		contentLayout.addView(oneImageView);
		contentLayout.addView(oneTextView);
		organizerLayout.addView(contentLayout);
		//----------------------------------------------------------------------
		RelativeLayout secondLayout=new RelativeLayout(context);
		secondLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		twoTextView.setText(text); 
		twoTextView.setTextColor(Color.BLACK);
		// These params are replaced by twoImageLP when the view is added below, so only the
		// RelativeLayout params take effect.
		twoImageView.setLayoutParams(new LayoutParams(imageHeight, imageHeight));
		RelativeLayout.LayoutParams twoImageLP = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
		twoImageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		secondLayout.addView(twoImageView, twoImageLP);
		RelativeLayout.LayoutParams twoTextViewLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		twoTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The text takes the space to the left of the right-aligned image.
		twoTextViewLP.addRule(RelativeLayout.LEFT_OF, twoImageView.getId());
		secondLayout.addView(twoTextView, twoTextViewLP);
		organizerLayout.addView(secondLayout);
		//----------------------------------------------------------------------
		LinearLayout thirdLayout=new LinearLayout(context);
		thirdLayout.setOrientation(LinearLayout.HORIZONTAL);
		thirdLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		threeTextView.setTextColor(Color.BLACK);
		threeTextView.setText(text); 
		threeImageView.setLayoutParams(new LayoutParams(imageHeight, imageHeight));
		thirdLayout.addView(threeImageView);
		thirdLayout.addView(threeTextView);
		organizerLayout.addView(thirdLayout);
		//----------------------------------------------------------------------
		RelativeLayout fourLayout=new RelativeLayout(context);
		fourLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		fourTextView.setText(text); 
		fourTextView.setTextColor(Color.BLACK);
		fourImageView.setLayoutParams(new LayoutParams(imageHeight, imageHeight));
		RelativeLayout.LayoutParams fourImageLP = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
		fourImageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fourLayout.addView(fourImageView, fourImageLP);
		RelativeLayout.LayoutParams fourTextLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		fourTextLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fourTextLP.addRule(RelativeLayout.LEFT_OF, fourImageView.getId());
		fourLayout.addView(fourTextView, fourTextLP);
		organizerLayout.addView(fourLayout);
		// This view receives whatever text is left after the four rows.
		globalDownTextView=new TextView(context);
		globalDownTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		globalDownTextView.setTextColor(Color.BLACK);
		organizerLayout.addView(globalDownTextView);
		return organizerLayout;
	}
	
	// Splits the main text over the four text views beside the images; the rest goes below them
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// All four pieces are measured against the first text view's width, read when the
			// message runs after layout, and that width is reused for rows 2 to 4.
			int lenghth=oneTextView.getWidth();
			int lastBlockPos=getBlockPos(oneTextView, BaseContentLayout.imageHeight,lenghth);
			String	temp="";
			int currentPos=0;
			D.e("TAG", "1= "+currentPos+"text.length ="+text.length());
			// If the rest fits beside this image, it all goes here and the later rows are left as
			// they are.
			if((currentPos+lastBlockPos)<text.length()){
				temp=text.substring(currentPos, currentPos+lastBlockPos);
				oneTextView.setText(temp);
			}else{
				temp=text.substring(currentPos);
				oneTextView.setText(temp);
				return;
			}
			currentPos=currentPos+lastBlockPos;
			// The remainder is set first because getBlockPos reads the text from the view it is
			// given. For example, with 500 characters and 120 fitting in row 1, row 2 is measured
			// on characters 120..499.
			twoTextView.setText(text.substring(currentPos));
			lastBlockPos=getBlockPos(twoTextView, BaseContentLayout.imageHeight,lenghth);
			D.e("TAG", "2= "+currentPos+"text.length ="+text.length());
			if((currentPos+lastBlockPos)<text.length()){
				temp=text.substring(currentPos, currentPos+lastBlockPos);
				twoTextView.setText(temp);
			}else{
				temp=text.substring(currentPos);
				twoTextView.setText(temp);
				return;
			}
			currentPos=currentPos+lastBlockPos;
			threeTextView.setText(text.substring(currentPos));
			lastBlockPos=getBlockPos(threeTextView, BaseContentLayout.imageHeight,lenghth);
			D.e("TAG", "3= "+currentPos+"text.length ="+text.length());
			if((currentPos+lastBlockPos)<text.length()){
				temp=text.substring(currentPos, currentPos+lastBlockPos);
				threeTextView.setText(temp);
			}else{
				temp=text.substring(currentPos);
				threeTextView.setText(temp);
				return;
			}
			currentPos=currentPos+lastBlockPos;
			fourTextView.setText(text.substring(currentPos));
			lastBlockPos=getBlockPos(fourTextView, BaseContentLayout.imageHeight,lenghth);
			D.e("TAG", "4= "+currentPos+"text.length ="+text.length());
			if((currentPos+lastBlockPos)<text.length()){
				temp=text.substring(currentPos, currentPos+lastBlockPos);
				fourTextView.setText(temp);
			}else{
				temp=text.substring(currentPos);
				fourTextView.setText(temp);
				return;
			}
			currentPos=currentPos+lastBlockPos;
			D.e("TAG", "5= "+currentPos+"text.length ="+text.length());
			temp=text.substring(currentPos);
			globalDownTextView.setText(temp);
		}
	};
	
	/**
	 * Download results are applied on the thread that created this layout, where views can be
	 * changed. msg.what is the request id and msg.obj is used as a local file path.
	 */
	Handler hdl=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseContentLayout.LOGO:
				sponsorLogoView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile((String)msg.obj)));
			break;
			case BaseContentLayout.MUSIC:
				musicView.setDataSource((String)msg.obj);
			break;
			case 1:
				// A slot whose image was downloaded held null until now. Here it gets the local
				// path, so the viewer can open it.
				images[0]=(String) msg.obj;
				setLayoutImage(oneImageView,(String) msg.obj);
			break;
			case 2:
				images[1]=(String) msg.obj;
				setLayoutImage(twoImageView,(String) msg.obj);
			break;
			case 3:
				images[2]=(String) msg.obj;
				setLayoutImage(threeImageView,(String) msg.obj);
			break;
			case 4:
				images[3]=(String) msg.obj;
				setLayoutImage(fourImageView,(String) msg.obj);
			break;
			default:
			break;
			}
		}
	};
	
	/**
	 * A background thread sleeps 100 ms and then posts, so the split runs after the current layout
	 * pass instead of inside it.
	 */
	private void setLayoutText(){
		
		new Thread(new Runnable() {
			
			@Override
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
	
	/**
	 * The full text is kept apart from the views, whose text the split overwrites.
	 */
	String text="";
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The split starts only on a changed layout with pending text. The flag is cleared first
		// so that later passes do not repeat it.
		if(changed){
			if(isTextSetted){
				isTextSetted=false;
				setLayoutText();
			}
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * The whole text shows in the first view until the split runs on the next changed layout.
	 */
	public void setMainText(String data){
		text=data;
		oneTextView.setText(data);
		isTextSetted=true;
	}
	
	/**
	 * pendingMediaCount is not touched here, because setLayoutImage decrements it for both cached
	 * and downloaded images.
	 */
	public void setFirstImage(String url,String title,String publication,String country,String year){
		
		String imgUrl=DataController.getInstance().getMediaUrl(url);
		
		// The slot gets its metadata at once, and a cached image its path too. Otherwise the image is
		// downloaded with request id 1.
		setArraysValues(0, imgUrl, title, publication, country, year);
		if(imgUrl!=null){
			setLayoutImage(oneImageView,imgUrl);
		}else
			RequesterDirector.requestDownloadMedia(context, url, url, 1, this);
	}

	/**
	 * This works like setFirstImage for slot 1, using download id 2.
	 */
	public void setSecondImage(String url,String title,String publication,String country,String year){
		
		String imgUrl=DataController.getInstance().getMediaUrl(url);
		
		setArraysValues(1, imgUrl, title, publication, country, year);
		if(imgUrl!=null){
			setLayoutImage(twoImageView,imgUrl);
		}else
			RequesterDirector.requestDownloadMedia(context, url, url, 2, this);
	}
	
	/**
	 * This works like setFirstImage for slot 2, using download id 3.
	 */
	public void setThirdImage(String url,String title,String publication,String country,String year){
		
		String imgUrl=DataController.getInstance().getMediaUrl(url);
		
		setArraysValues(2, imgUrl, title, publication, country, year);
		if(imgUrl!=null){
			setLayoutImage(threeImageView,imgUrl);
		}else
			RequesterDirector.requestDownloadMedia(context, url, url, 3, this);
	}
	
	/**
	 * This works like setFirstImage for slot 3, using download id 4.
	 */
	public void setFourthImage(String url,String title,String publication,String country,String year){
		
		String imgUrl=DataController.getInstance().getMediaUrl(url);
		
		setArraysValues(3, imgUrl, title, publication, country, year);
		if(imgUrl!=null){
			setLayoutImage(fourImageView,imgUrl);
		}else
			RequesterDirector.requestDownloadMedia(context, url, url, 4, this);
	}
	
	@Override
	public void onResponseCome(ResponseData data,
			int status) {
		// RESPONCE_OK carries downloaded media. RESPONCE_ERROR closes the dialog and shows the
		// response text.
		if(status==RESPONCE_OK){
			// The id given to requestDownloadMedia comes back here and selects the case in hdl.
			Message msg=new Message();
			msg.what=data.getId();
			msg.obj=data.getString();
			hdl.sendMessage(msg);
		}else if(status==RESPONCE_ERROR){
			// The dialog closes even when other downloads are still pending.
			context.stopWaitingDialog();
			context.showNotification(data.getString());
		}
	}
}
