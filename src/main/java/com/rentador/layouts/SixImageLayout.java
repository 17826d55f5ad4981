package com.rentador.layouts;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rentador.activity.BaseActivity;
import com.rentador.util.DataController;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

/**
 * A Layout containing a Grid of six Text Views below six Image Views.<br>
 * For every image having the same index with a text there is a corelation so the
 * text will describe the image and it will be shown on the bottom of the image. 
 */
public class SixImageLayout extends BaseContentLayout implements ResponseListener{
	
	/**
	 * This constant hides the imagePadding inherited from BaseContentLayout, so this class always
	 * pads with 5.
	 */
	public static final int imagePadding = 5 ;
	
	View contentView = null ;
	BaseActivity context = null ;
	TextView oneTextView = null ; 
	TextView twoTextView = null ;
	TextView threeTextView = null ; 
	TextView fourTextView = null ;
	TextView fiveTextView = null ; 
	TextView sixTextView = null ;
	ImageView oneImageView = null ;
	ImageView twoImageView = null ;
	ImageView threeImageView = null ;
	ImageView fourImageView = null ;
	ImageView fiveImageView = null ;
	ImageView sixImageView = null ;
	
	public SixImageLayout(BaseActivity c) {
		super(c) ;
		
		context = c ;
		// Six slots are created, indices 0–5, one per image in reading order.
		super.initArrays(6) ;
		initLayout() ;
		contentView = buildContent() ;
		this.setContent(contentView) ;
	}

	private void initLayout() {
		oneImageView = new ImageView(context) ;
		twoImageView = new ImageView(context) ;
		threeImageView = new ImageView(context) ;
		fourImageView = new ImageView(context) ;
		fiveImageView = new ImageView(context) ;
		sixImageView = new ImageView(context) ;
		
		oneImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		twoImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		threeImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		fourImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		fiveImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		sixImageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding) ;
		
		oneImageView.setOnClickListener(zoomClickListener) ;
		twoImageView.setOnClickListener(zoomClickListener) ;
		threeImageView.setOnClickListener(zoomClickListener) ;
		fourImageView.setOnClickListener(zoomClickListener) ;
		fiveImageView.setOnClickListener(zoomClickListener) ;
		sixImageView.setOnClickListener(zoomClickListener) ;
		
		// Each view id equals its download request id and its hdl case, which is one more than its
		// array index: view 3 uses request 3, case 3 and images[2].
		oneImageView.setId(1);
		twoImageView.setId(2);
		threeImageView.setId(3);
		fourImageView.setId(4);
		fiveImageView.setId(5);
		sixImageView.setId(6) ;
		
		
		oneTextView = new TextView(context) ;
		oneTextView.setTextColor(Color.BLACK) ;
		// Left-column text views get a 2 px gap on the right and right-column views get it on the
		// left. This separates the two columns' captions at the middle.
		oneTextView.setPadding(0,0,2,2) ;
		oneTextView.setGravity(Gravity.CENTER_HORIZONTAL) ;
		
		twoTextView = new TextView(context) ;
		twoTextView.setTextColor(Color.BLACK) ;
		twoTextView.setPadding(2,0,0,2) ;
		twoTextView.setGravity(Gravity.CENTER_HORIZONTAL) ;
		
		threeTextView = new TextView(context) ;
		threeTextView.setTextColor(Color.BLACK) ;
		threeTextView.setPadding(0,0,2,2) ;
		threeTextView.setGravity(Gravity.CENTER_HORIZONTAL) ;
		
		fourTextView = new TextView(context) ;
		fourTextView.setTextColor(Color.BLACK) ;
		fourTextView.setPadding(2,0,0,2) ;
		fourTextView.setGravity(Gravity.CENTER_HORIZONTAL) ;
		
		fiveTextView = new TextView(context) ;
		fiveTextView.setTextColor(Color.BLACK) ;
		fiveTextView.setPadding(0,0,2,2) ;
		fiveTextView.setGravity(Gravity.CENTER_HORIZONTAL) ;
		
		sixTextView = new TextView(context) ;
		sixTextView.setTextColor(Color.BLACK) ;
		sixTextView.setPadding(2,0,0,2) ;
		sixTextView.setGravity(Gravity.CENTER_HORIZONTAL) ;
		
		oneImageView.setPadding(5,5,5,5) ;
		twoImageView.setPadding(5,5,5,5) ;
		threeImageView.setPadding(5,5,5,5) ;
		fourImageView.setPadding(5,5,5,5) ;
		fiveImageView.setPadding(5,5,5,5) ;
		sixImageView.setPadding(5,5,5,5) ;
		
		
	}
	/**
	 * Function that builds the Content
	 */
	private View buildContent(){
		LinearLayout linearLayout = new LinearLayout(context) ;
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT)) ;
		linearLayout.setOrientation(LinearLayout.VERTICAL) ;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT) ;
		
		LinearLayout linLayout = new LinearLayout(context) ;
		linLayout.setOrientation(LinearLayout.VERTICAL) ;
		linLayout.setLayoutParams(layoutParams) ;
		
		// Weight 1 on both cells splits each row's width evenly between its two views. One
		// imageParms object is shared by all six image views, so changing it changes them all.
		TableRow.LayoutParams imageParms = new TableRow.LayoutParams(imageHeight,imageHeight,1) ;
		TableRow.LayoutParams textParms = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1) ;
		
		TableRow tableRow = null;
        
        // Rows alternate: an image row of fixed imageHeight, then a wrap-content caption row
        // beneath it, for the pairs 1–2, 3–4 and 5–6.
        tableRow = new TableRow(context) ;
        tableRow.setOrientation(LinearLayout.HORIZONTAL) ;
        // The row height equals the cell height from imageParms, so images are not clipped or
        // stretched vertically.
        tableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,imageHeight)) ;
        tableRow.addView(oneImageView,imageParms) ;
        tableRow.addView(twoImageView,imageParms) ;
        linLayout.addView(tableRow) ; 
        
        tableRow = new TableRow(context) ;
        tableRow.setOrientation(LinearLayout.HORIZONTAL) ;
        tableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)) ;
        // The caption row uses the same two-column weighting as the image row above, so each
        // caption lines up under its image.
        tableRow.addView(oneTextView,textParms) ;
        tableRow.addView(twoTextView,textParms) ;
        linLayout.addView(tableRow) ; 
        
        tableRow = new TableRow(context) ;
        tableRow.setOrientation(LinearLayout.HORIZONTAL) ;
        tableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,imageHeight)) ;
        tableRow.addView(threeImageView,imageParms) ;
        tableRow.addView(fourImageView,imageParms) ;
        linLayout.addView(tableRow) ; 
        
        tableRow = new TableRow(context) ;
        tableRow.setOrientation(LinearLayout.HORIZONTAL) ;
        tableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)) ;
        tableRow.addView(threeTextView,textParms) ;
        tableRow.addView(fourTextView,textParms) ;
        linLayout.addView(tableRow) ; 
        
        tableRow = new TableRow(context) ;
        tableRow.setOrientation(LinearLayout.HORIZONTAL) ;
        tableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,imageHeight)) ;
        tableRow.addView(fiveImageView,imageParms) ;
        tableRow.addView(sixImageView,imageParms) ;
        linLayout.addView(tableRow) ; 
        
        tableRow = new TableRow(context) ;
        tableRow.setOrientation(LinearLayout.HORIZONTAL) ;
        tableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)) ;
        tableRow.addView(fiveTextView,textParms) ;
        tableRow.addView(sixTextView,textParms) ;
        linLayout.addView(tableRow) ; 
        
		linearLayout.addView(linLayout) ;

		return linearLayout ;
	}
	
	
	/**
	 * This function takes a String and sets it as the First TextView data ,
	 * which is positioned below the First Image View.
	 */
	public void setFirstText(String data){
		oneTextView.setText(data) ;
	}
	/**
	 * This function takes a String and sets it as the Second TextView data ,
	 * which is positioned below the Second Image View.
	 */
	public void setSecondText(String data){
		twoTextView.setText(data) ;
	}
	/**
	 * This function takes a String and sets it as the Third TextView data ,
	 * which is positioned below the Third Image View.
	 */
	public void setThirdText(String data){
		threeTextView.setText(data) ;
	}
	/**
	 * This function takes a String and sets it as the Fourth TextView data ,
	 * which is positioned below the Fourth Image View.
	 */
	public void setFourthText(String data){
		fourTextView.setText(data) ;
	}
	/**
	 * This function takes a String and sets it as the Fifth TextView data ,
	 * which is positioned below the Fifth Image View.
	 */
	public void setFifthText(String data){
		fiveTextView.setText(data) ;
	}
	/**
	 * This function takes a String and sets it as the Sixth TextView data ,
	 * which is positioned below the Sixth Image View.
	 */
	public void setSixthText(String data){
		sixTextView.setText(data) ;
	}
	/**
	 * Function that takes in a url which points to a file 
	 * on the server and sets it as the data of the First Image.
	 */
	public void setFirstImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		// If getMediaUrl returns null, the file is downloaded with request id 1 and placed later
		// by hdl case 1 into images[0].
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		setArraysValues(0, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(oneImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 1, this) ;
		}	
	}
	
	/**
	 * Function that takes in a url which points to a file 
	 * on the server and sets it as the data of the Second Image.
	 */
	public void setSecondImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		// The array index is 1 and the request id is 2. Both must move together if the order of
		// images changes.
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		setArraysValues(1, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(twoImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 2, this) ;
		}	
	}
	
	/**
	 * Function that takes in a url which points to a file 
	 * on the server and sets it as the data of the Third Image.
	 */
	public void setThirdImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		// The array index is 2 and the request id is 3. A download result is routed back to
		// threeImageView by hdl case 3.
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		setArraysValues(2, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(threeImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 3, this) ;
		}	
	}
	
	/**
	 * Function that takes in a url which points to a file 
	 * on the server and sets it as the data of the Fourth Image.
	 */
	public void setFourthImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		// The array index is 3 and the request id is 4. A download result is routed back to
		// fourImageView by hdl case 4.
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		setArraysValues(3, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(fourImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 4, this) ;
		}	
	}
	
	/**
	 * Function that takes in a url which points to a file 
	 * on the server and sets it as the data of the Fifth Image.
	 */
	public void setFifthImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		// The array index is 4 and the request id is 5. A download result is routed back to
		// fiveImageView by hdl case 5.
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		setArraysValues(4, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(fiveImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 5, this) ;
		}	
	}
	
	/**
	 * Function that takes in a url which points to a file 
	 * on the server and sets it as the data of the Sixth Image.
	 */
	public void setSixthImage(String url, String title, String imagePublication, String imageCountry, String imageYear){
		// The array index is 5 and the request id is 6. A download result is routed back to
		// sixImageView by hdl case 6.
		String imgUrl = DataController.getInstance().getMediaUrl(url) ;
		setArraysValues(5, imgUrl, title, imagePublication, imageCountry, imageYear) ;
		if (imgUrl != null){
			setLayoutImage(sixImageView, imgUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, 6, this) ;
		}	
	}
	
	Handler hdl = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the request id from ResponseData. Positive ids 1–6 are image slots, each
			// writing images[id-1]. Negative ids are shared media handled the same way in every
			// layout.
			switch (msg.what) {
			case 1:
				images[0] = (String)msg.obj ;
				setLayoutImage(oneImageView, (String)msg.obj) ;
				break;
				
			case 2:
				images[1] = (String)msg.obj ;
				setLayoutImage(twoImageView, (String)msg.obj) ;
				break;
				
			case 3:
				images[2] = (String)msg.obj ;
				setLayoutImage(threeImageView, (String)msg.obj) ;
				break;
			
			case 4:
				images[3] = (String)msg.obj ;
				setLayoutImage(fourImageView, (String)msg.obj) ;
				break;
				
			case 5:
				images[4] = (String)msg.obj ;
				setLayoutImage(fiveImageView, (String)msg.obj) ;
				break;
				
			case 6:
				images[5] = (String)msg.obj ;
				setLayoutImage(sixImageView, (String)msg.obj) ;
				break;
				
			// music
			case MUSIC:
				musicView.setDataSource((String)msg.obj) ;
				break;
				
			// sponsor logo
			case LOGO:
				// The decoded file is wrapped in a drawable here, on the handler's thread, so the
				// view is changed off the worker thread.
				sponsorLogoView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile((String)msg.obj))) ;
				break;
				
			}
		}
	} ;

	@Override
	public void onResponseCome(ResponseData data, int status) {
		// On success the response is forwarded to hdl. The id picks the view and the string is the
		// local file path.
		if (status == RESPONCE_OK){
			Message msg = new Message() ;
			msg.what = data.getId() ;
			msg.obj = data.getString() ;
			hdl.sendMessage(msg) ;
		}else if (status == RESPONCE_ERROR){
			// For RESPONCE_ERROR the waiting dialog is closed before the response string is shown, so the
			// notification is not hidden behind it.
			context.stopWaitingDialog() ;
			context.showNotification(data.getString()) ;
		}
	}
	
	
}
