/*
 * Builds a vertical panel on a fixed background colour: a bold title, sponsor text, a content area
 * that subclasses fill through setContent, a music view, a sponsor logo and two empty padding text
 * views, all stacked in one inner layout. Media setters ask DataController for a local copy and
 * either use it at once or request a download with a negative request id, which a subclass's
 * onResponseCome has to handle because the handler here is empty. Image metadata lives in parallel
 * arrays sized by initArrays and filled by setArraysValues, and a tap on an image hands them to
 * ImageViewerActivity. setLayoutImage scales a decoded file to imageHeight and calls addContent,
 * which counts down pendingMediaCount and closes the activity's waiting dialog at zero.
 * getBlockPos measures words with the view's Paint to find how much text fits beside an image.
 */
package com.rentador.layouts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentador.activity.BaseActivity;
import com.rentador.activity.ImageViewerActivity;
import com.rentador.util.DataController;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISMusicView;

public class BaseContentLayout extends LinearLayout implements ResponseListener {
    
	/**
	 * Negative ids keep logo and music downloads apart from positive image slot ids, such as the
	 * 1..4 that FourImageLayout uses.
	 */
	protected static final int LOGO=-1;
	protected static final int VIDEO=-2;
	protected static final int MUSIC=-3;
	/**
	 * These are static and shared by all instances, and each constructor rewrites imageHeight from
	 * globalImageHeight, so the most recently built layout's line height decides it for all of
	 * them.
	 */
	public static int globalImageHeight=200;
	public static int imageHeight=200;
	public static int logoSize=72;
	public static int imagePadding=3;
	public static final int bgColor=(Color.rgb(216, 232, 177));
    
    /**
     * These are parallel arrays indexed by image slot. They stay null until initArrays runs, so
     * setArraysValues needs that call first.
     */
    String[] images=null;
    String[] images_title=null;
    String[] images_publication=null;
    String[] images_country=null;
    String[] images_year=null;
    
    
    BaseActivity context = null;
    TextView titleView=null;
    TextView sponsorTextView=null;
    
    public LinearLayout layout=null;
    LinearLayout contentLayout=null;
    ImageView sponsorLogoView=null;
    ISMusicView musicView=null;
    public TextView paddingOne=null;
    public TextView paddingTwo=null;
    
    boolean isZoom=false;
    
    /**
     * The arrays reach the viewer through its static fields before it starts, because the intent
     * carries no extras. A view with id 3 opens index 2, so clickable image ids must start at 1.
     */
    OnClickListener zoomClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			ImageViewerActivity.images=images;
			ImageViewerActivity.images_publication=images_publication;
			ImageViewerActivity.images_country=images_country;
			ImageViewerActivity.images_title=images_title;
			ImageViewerActivity.images_year=images_year;
			ImageViewerActivity.currentImg=v.getId()-1;

			Intent intent = new Intent();
			intent.setClass(context, ImageViewerActivity.class);
			context.startActivity(intent);
		}
	};
	
	/**
	 * A subclass sets this when new text waits for a layout pass.
	 */
	boolean isTextSetted=false;
	
	// Number of media items still expected before the waiting dialog is closed
	public int pendingMediaCount=0;
	
	/**
	 * build adds the views that init creates, so init must run first.
	 */
	public BaseContentLayout(BaseActivity context) {
		super(context);
		this.context=context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		init();
		build();
	}
	
	/**
	 * Children stack top to bottom in the order they are added, which puts the content between the
	 * sponsor text and the music view.
	 */
	private void build(){
		this.addView(layout);
		paddingOne=new TextView(context);
		paddingTwo=new TextView(context);
		layout.addView(titleView);
		layout.addView(sponsorTextView);
		layout.addView(contentLayout);
		layout.addView(musicView);
		layout.addView(sponsorLogoView);
		layout.addView(paddingOne);
		layout.addView(paddingTwo);
	}
	
	private void init(){
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		// round the image height down to a whole number of text lines
		BaseContentLayout.imageHeight=BaseContentLayout.globalImageHeight/titleView.getLineHeight()*titleView.getLineHeight();
		// The text size is set after the image height was computed, so that rounding used the
		// default size's line height. For example, a 19-pixel line turns 200 into 200/19*19 =
		// 10*19 = 190.
		titleView.setTextSize(20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		sponsorTextView = new TextView(context);
		sponsorTextView.setTextColor(Color.BLACK);
		sponsorTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		sponsorTextView.setTextSize(17);
		sponsorTextView.setPadding(0, 0, 10, 0);
		
		sponsorLogoView = new ImageView(context);
		sponsorLogoView.setLayoutParams(new LayoutParams(BaseContentLayout.logoSize, BaseContentLayout.logoSize));
		
		musicView=new ISMusicView(context);
		musicView.parent=this;
		
		
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		contentLayout=new LinearLayout(context);
		
		this.setBackgroundColor(bgColor);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// With imagePadding 3 this gives 6 pixels on the top and sides and 12 at the bottom.
		contentLayout.setPadding(imagePadding*2, imagePadding*2, imagePadding*2, imagePadding*4);
		musicView.setPadding(imagePadding*2, 0, imagePadding*2, imagePadding*4);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setSponsorText(String sponsorText){
		sponsorTextView.setText(sponsorText);
	}
	
	/**
	 * A cached file is decoded and shown at once. Otherwise a download is requested with id LOGO
	 * and this object as the listener.
	 */
	public void setSponsorLogo(String url){
		
		String localImgUrl=DataController.getInstance().getMediaUrl(url);
		
		if(localImgUrl!=null){
			D.e("TAG", "m3-Log-THIS LOGO EXIST = "+url);
			
			sponsorLogoView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(localImgUrl)));
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, BaseContentLayout.LOGO, this);
		}
	}
	
	public void setMusic(String url){
		
		D.e(this,"m3-Log-set_MUSIC_URL:|"+url+"|");
		// Blank or whitespace-only urls start no playback. The url must not be null, since trim()
		// is called on it.
		if("".equals(url.trim())){
			D.e(this,"m3-Log-set_MUSIC_URL:|URL is EMPTY|");
			return;
		}
		String localUrl=DataController.getInstance().getMediaUrl(url);
		
		if(localUrl!=null){
			D.e("TAG", "m3-Log-THIS music EXIST = "+url);
			musicView.setDataSource(localUrl);
		}else{
			RequesterDirector.requestDownloadMedia(context, url, url, BaseContentLayout.MUSIC, this);
				
			}
	}

	/**
	 * Each call appends one more child, and earlier content stays.
	 */
	public void setContent(View view){
		contentLayout.addView(view);
	}
	
	// Returns how many characters of the view's text fit into the lines beside an image of height imageH
	public int getBlockPos(TextView tv, int imageH, int textViewWidth){
		String text=tv.getText().toString();
		Paint paint = tv.getPaint();
		int linesH=tv.getLineHeight();
		 
		int pos=0;
		// This slack is added to the running length before each word-fit check. The space check
		// below does not use it.
		int initialW=5;
		int currentLine=1;
		// Only whole lines count: imageH 190 with 19-pixel lines gives 10 lines.
		int lines=imageH/linesH;
		int maxWidth=textViewWidth*lines;
		// The running length measures all lines laid end to end, so line n ends at
		// n*textViewWidth.
		float currentLenght=0;
		String lastWord="";
		String[] words=tv.getText().toString().split(" ");
		for(int i=0;currentLine<=lines&&i<words.length;i++){
			float currWordLenght;
			if(words[i].contains("\n")){
				System.out.println("pos = |measure word new Line-----whole word=|"+words[i]);
				String[] wordsNewLine=words[i].split("\n");
				for(int j=0;currentLine<=lines&&j<wordsNewLine.length;j++){
					currWordLenght=paint.measureText(wordsNewLine[j]);
					System.out.println("pos = |measure word new Line=|"+wordsNewLine[j]+"|---------> word number = "+j+" , currentLine = "+currentLine);
					currentLenght=currentLenght+currWordLenght;
					if(currentLenght+initialW>(currentLine)*textViewWidth){
						currentLenght=(currentLine)*textViewWidth+currWordLenght;
						currentLine++;
					}
					// Characters count only while they are still within the allowed lines, so a
					// word pushed past the last line is left out.
					if(currentLine<=lines){
						lastWord=wordsNewLine[j];
						pos=pos+wordsNewLine[j].length();
						System.out.println("pos = DEBUG"+pos+" , lastWord = |"+lastWord+"|--------line----->"+currentLine+" <-----currLength = "+currentLenght);
						lastWord="DEBUGED";
					}
					// a line break inside the word starts a new line
					if(currentLine<=lines){
						// A break is added only between pieces, not after the last one. It fills
						// the rest of the line and counts one character.
						if((j+1)<wordsNewLine.length){
							currentLenght=(currentLine)*textViewWidth;
							currentLine++;
							pos++;
							System.out.println("pos = DEBUG"+pos+" , lastWord = |\\n|--------line----->"+currentLine+" <-----currLength = "+currentLenght);
							lastWord="DEBUGED";
						}
					}
					System.out.println("pos = |measure word new Line after adding ="+"|"+currentLine+"|---------> word number = "+j+"");
				}
			}else{
				currWordLenght=paint.measureText(words[i]);
				System.out.println("pos = |measure word ="+"|"+words[i]+"|");
				currentLenght=currentLenght+currWordLenght;
				if(currentLenght+initialW>(currentLine)*textViewWidth){
					currentLenght=(currentLine)*textViewWidth+currWordLenght;
					currentLine++;
				}
				if(currentLine<=lines){
					lastWord=words[i];
					pos=pos+words[i].length();
					System.out.println("pos = DEBUG"+pos+" , lastWord = |"+lastWord+"|--------line----->"+currentLine+" <-----currLength = "+currentLenght);
					lastWord="DEBUGED";
				}
			}
			// Every word, the last one too, is followed by one space's width and one character,
			// matching the split on single spaces.
			currWordLenght=paint.measureText(" ");
			currentLenght=currentLenght+currWordLenght;
			if(currentLenght>(currentLine)*textViewWidth){
				currentLenght=(currentLine)*textViewWidth+currWordLenght;
				currentLine++;
			}
			if(currentLine<=lines){
				pos=pos+1;
				lastWord=" ";
				System.out.println("pos = DEBUG"+pos+" , lastWord = |"+lastWord+"|--------line----->"+currentLine+" <-----currLength = "+currentLenght);
				lastWord="DEBUGED";
			}
		}
		System.out.println("pos = "+pos+" ,imageH = "+imageH+" ,"+"lines = "+lines+" "+", tv.height = "+tv.getHeight()+", linesH = "+linesH+", "+" width = "+textViewWidth);
		
		// pos counts characters from the start of the view's text, so a caller can use it directly
		// as a substring end.
		return pos;
	}

	@Override
	public void onResponseCome(ResponseData data, int status) {
		
	}
	
	/**
	 * Only the title, sponsor text and logo heights are subtracted. Before layout, every height
	 * read here is 0.
	 */
	public int getContentLayoutHeight(){
		return this.getHeight()-sponsorLogoView.getHeight()-sponsorTextView.getHeight()-titleView.getHeight();
	}
	
	public int getContentLayoutWidth(){
		return this.getWidth();
	}
	
	/**
	 * Playback is stopped whenever the view is detached from its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(musicView!=null)
			musicView.stop();
	}
	
	/**
	 * Each array is replaced by a fresh one with size entries, and earlier values are dropped.
	 */
	public void initArrays(int size){
	    images=new String[size];
	    images_title=new String[size];
	    images_publication=new String[size];
	    images_year=new String[size];
	    images_title=new String[size];
	    images_country=new String[size];
	}
	
	/**
	 * pos must be below the size given to initArrays, or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public void setArraysValues(int pos,String img,String title,String publication,String country,String year){
		images[pos]=img;
		images_title[pos]=title;
		images_publication[pos]=publication;
		images_country[pos]=country;
		images_year[pos]=year;
	}
	
	public void addContent(String url){
		// The argument is used only in the log line.
		pendingMediaCount--;
		D.e("TAG", "m3-Log-after setting content = "+pendingMediaCount + ", url = "+url);
		// The caller sets pendingMediaCount to the number of expected items. Each call decrements
		// it, and the dialog is closed once it reaches zero or below.
		if(pendingMediaCount<=0){
			context.stopWaitingDialog();
		}
	}
	
	public void setLayoutImage(ImageView imageView,String fileName){
		// The item is counted before decoding, so a missing or undecodable file still brings the
		// dialog closer to closing.
		addContent("setLayoutImage-->"+fileName);
		Bitmap oldBitmap =BitmapFactory.decodeFile(fileName);
		if (oldBitmap == null) {
			D.e("TAG", "m3-Log-mediaFile-----> "+fileName+" <-------- doesnt Found!!!");
		}else{
			// The longer side is scaled to imageHeight and the aspect ratio is kept. For example,
			// 400x300 with imageHeight 190 gives a factor of 0.475, so the result is 190x142.
			float maxDimension = Math.max(oldBitmap.getWidth(), oldBitmap.getHeight());
			float scaleFactor = BaseContentLayout.imageHeight/maxDimension;
			Bitmap bitmap = Bitmap.createScaledBitmap(oldBitmap, (int)(oldBitmap.getWidth()*scaleFactor), (int) (oldBitmap.getHeight() * scaleFactor), true);
			// At a factor of one the same bitmap comes back, and it is still shown.
			if (bitmap != oldBitmap)
				oldBitmap.recycle();
			
			imageView.setImageDrawable(new BitmapDrawable(bitmap));
		}
	}
}
