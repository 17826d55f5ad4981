/*
 * Shows a sequence of images from the app's files directory one at a time in a zoomable WebView. A
 * header shows the title, and a footer shows publication, country and year along with previous and
 * next buttons. The caller fills the static arrays and currentImg before starting it; all five
 * arrays are indexed by currentImg and must be at least as long as images. onCreate strips folder
 * paths from the names, then the footer listeners move currentImg and refresh the three views
 * together.
 */
package com.rentador.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentador.util.debug.D;
import com.rentador.view.ISHeader;

public class ImageViewerActivity extends BaseActivity {
	/**
	 * Static so the launching screen can set them before the activity starts; they outlive the
	 * activity.
	 */
	public static String[] images = null;
	
	public static int currentImg = 0;
	
	ISHeader header = null;
	final String html = "<html><head></head><body><img style=\"vertical-align:middle\" src=\"{0}\"/></body></html>";
	WebView webView = null;
	
	LinearLayout linearLayout = null;
	RelativeLayout buttonsLayout = null;
	LinearLayout wrapperLayout = null;
	
	Button nextButton = null;
	Button prevButton = null;
	
	String folderPath = "";
	
	ImageView bgView = null;
	
	public static String[] images_title = null;
	public static String[] images_publication = null;
	public static String[] images_country = null;
	public static String[] images_year = null;
	
	ISHeader footer = null;
	
	int buttonsLayoutHeight = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header = new ISHeader(this);
		// Base URL for the WebView, so a bare file name in the img tag resolves to a file in this
		// app's files directory.
		folderPath = "file:///data/data/"+getPackageName()+"/files/";
		
		validateNames();
		
		View view = createContentView();
		setContentView(view);
	}
	
	public View createContentView() {
		
		linearLayout = new LinearLayout(this);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		bgView = new ImageView(this);
		bgView.setBackgroundResource(R.drawable.green_bg);
		
		buttonsLayout = new RelativeLayout(this);
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		webView = new WebView(this);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setVisibility(View.VISIBLE);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		D.e( this, "m3-Log-currentImgName = " + images[currentImg] + " , currentPos = " + currentImg);
		
		footer = new ISHeader(this);
		footer.setBackButtonText(R.string.prev_button);
		footer.setDoneButtonText(R.string.next_button);
		footer.setDoneButtonVisible();
		footer.setDoneButtonBg(R.drawable.next_button);
		footer.setBackButtonListener(prevListener);
		footer.setDoneButtonListener(nextListener);
		
		linearLayout.addView(header);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		linearLayout.addView(webView, params);
		linearLayout.addView(footer);
		
		setWebViewImage(images[currentImg]);
		
		setImageTitle(images_title[currentImg]);
		
		setImageData(images_publication[currentImg], images_country[currentImg], images_year[currentImg]);
		
		return linearLayout;
	}
	
	public void setWebViewImage(String imageName) {
		// Fills the {0} slot of the html template with the file name, which the WebView resolves
		// against folderPath.
		webView.loadDataWithBaseURL(folderPath, html.replace("{0}", imageName), "text/html", "UTF-8", "");
	}
	
	public void setImageTitle(String imageTitle) {
		D.e( this, "m3-Log-setImageTitle = " + imageTitle);
		header.setHeaderText(imageTitle);
	}
	
	/**
	 * Joins the non-null parts with ", "; a null country with publication P and year Y gives "P,
	 * Y".
	 */
	public void setImageData(String publication, String country, String year) {
		String text = "";
		if(publication != null) text += publication + ", ";
		if(country != null) text += country + ", ";
		if(year != null) text += year;
		footer.setHeaderText(text);
	}
	
	public View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentImg ++;
			
			// At the last image the index is held at the end and the display is left as it is;
			// prevListener does the same at index 0.
			if(currentImg >= images.length) {
				currentImg = images.length - 1;
			} else {
				setWebViewImage(images[currentImg]);
				setImageTitle(images_title[currentImg]);
				setImageData(images_publication[currentImg], images_country[currentImg], images_year[currentImg]);
			}
		}
	};
	
	public View.OnClickListener prevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentImg --;
			
			if(currentImg < 0) {
				currentImg = 0;
			} else {
				setWebViewImage(images[currentImg]);
				setImageTitle(images_title[currentImg]);
				setImageData(images_publication[currentImg], images_country[currentImg], images_year[currentImg]);
			}
			
		}
	};
	
	/**
	 * Rewrites the static images array in place; names already stripped contain no '/', so running
	 * it again on a later launch leaves them unchanged.
	 */
	private void validateNames() {
		for(int i=0; i<images.length; i++) {
			images[i] = cutNamePos(images[i]);
		}
	}
	
	/**
	 * Keeps only the part after the last '/', so "a/b/c.jpg" becomes "c.jpg"; null is swapped for
	 * a fixed non-null name so the later string work never meets null.
	 */
	private String cutNamePos(String name) {
		if(name == null) {
			name = "NulL";
		} else if(name.contains("/")){
			name = name.substring(name.lastIndexOf("/")+1);
		}
		return name;
	}
}
