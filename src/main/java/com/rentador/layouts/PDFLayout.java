/*
 * Shows a PDF inside a web view whose height is fitted to the space left by the base layout's
 * other parts. buildContent wraps the web view in a LinearLayout whose first changed layout pass
 * calls setWebViewHeight. That starts a thread which waits 100 ms and then messages handler, which
 * measures the sibling views and resets the web view height. setMainText loads the document, and
 * download responses reach onResponseCome, which forwards them by id to hdl, where music and logo
 * results update the base views.
 */
package com.rentador.layouts;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.rentador.activity.BaseActivity;
import com.rentador.util.debug.D;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;

public class PDFLayout extends BaseContentLayout implements ResponseListener{
	
	View contentView = null ;
	BaseActivity context = null ;
	WebView webView = null ;
	LinearLayout wrapperLayout = null ;
	
	/**
	 * Cleared on the first changed layout so the height is fitted once; later size changes keep
	 * the first computed height.
	 */
	boolean firstTime = true ;
	
	public PDFLayout(BaseActivity c) {
		super(c) ;
		
		context = c ;
		
		initLayout() ;
		contentView = buildContent() ;
		this.setContent(contentView) ;
	}

	private void initLayout() {
		
	}
	/**
	 * Function that builds the Content
	 */
	private View buildContent(){
		wrapperLayout = new LinearLayout(context){
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				if (changed && firstTime){
					firstTime = false ;
					setWebViewHeight() ;
				}
				super.onLayout(changed, l, t, r, b);
			}
		} ;
		wrapperLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1)) ;
		
		webView = new WebView(context) ;
		// A fixed 200 pixel height is used until handler replaces it after the first layout.
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,200)) ;
		webView.getSettings().setJavaScriptEnabled(true) ;
		
		webView.clearCache(true) ;
		
		wrapperLayout.addView(webView) ;
		
		return wrapperLayout ;
	}
	
	public void setMainText(String pdfMediaUrl){
		D.e(this, "settings PDF URL = " + "http://docs.google.com/gview?embedded=true&url="+"http://media.example/media/"+pdfMediaUrl) ;
		// The PDF is shown through an online document viewer, with the media address encoded as
		// its url parameter.
		webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+Uri.encode("http://media.example/media/"+pdfMediaUrl));
		// loadUrl returns before the page loads, so the dialog closes while the viewer may still
		// be fetching the document.
		context.stopWaitingDialog() ;
	}
	
	
	Handler hdl = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A response with id 1 blanks the web view instead of setting an image.
				webView.loadData("", "", "") ;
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
	
	// Stretches the web view over the space left by the other parts of the layout
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: a layout 800 pixels tall whose other views and paddings total 300 leaves
			// 500 for the web view.
			int webViewHeight = getHeight() - sponsorLogoView.getHeight() - sponsorTextView.getHeight() -titleView.getHeight() - imagePadding*4 - paddingOne.getHeight() - paddingTwo.getHeight() ;
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,webViewHeight)) ;
		}
	} ;
	
	private void setWebViewHeight(){
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// The delay lets the current layout pass finish so getHeight returns measured
					// sizes; the message then runs the height change on the handler's own thread.
					Thread.sleep(100) ;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0) ;
			}
		}).start() ;
		
	}

}
