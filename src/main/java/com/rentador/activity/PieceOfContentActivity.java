/*
 * Shows one article. onCreate builds a vertical root holding a header, titled from the
 * "category_name" extra when there is one, opens the waiting dialog and requests the article for
 * Settings.CURRENT_ARTICLE_ID. onResponseCome parses the reply. On server code "200" it caches the
 * item list through DataController and posts the list to handl, whose handleMessage calls
 * fillLayout with Settings.LAYOUT_ID. fillLayout picks one of six layout builders, each of which
 * routes items into slots by their numeric placeholder_id, and adds the result below the header.
 * Back navigation is blocked while the waiting dialog is visible.
 */
package com.rentador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rentador.layouts.BaseContentLayout;
import com.rentador.layouts.FourImageLayout;
import com.rentador.layouts.OneImageLayout;
import com.rentador.layouts.PDFLayout;
import com.rentador.layouts.SixImageLayout;
import com.rentador.layouts.TwoImageLayout;
import com.rentador.layouts.VideoContentLayout;
import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.util.articles.ArticleItem;
import com.rentador.util.articles.ArticleItemsList;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISHeader;

public class PieceOfContentActivity extends BaseActivity implements ResponseListener 
{	
	/**
	 * Static, so it is shared by every instance and set from outside this class; when non-null,
	 * fillLayout copies its title, sponsor text and icon onto whichever layout it builds.
	 */
	public static TennisXMLParser.Article article = null;
	View view = null;
	ISHeader header = null;
	/**
	 * Holds the layout from the last fillLayout call; since it is a field, an unmatched layout id
	 * leaves it at whatever value it already had.
	 */
	BaseContentLayout contentLayout = null;
	/**
	 * Root container set by createView; fillLayout appends the content here, so createView must
	 * run before any response is turned into views.
	 */
	LinearLayout linearLayout = null;
	
	/**
	 * Built as a field initializer, so it belongs to the main thread that constructs the activity
	 * and handleMessage runs there; msg.obj carries the parsed ArticleItemsList, so views are
	 * built on the UI thread whatever thread delivered the response.
	 */
	Handler handl = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) 
        {  
           ArticleItemsList articleData =  (ArticleItemsList)msg.obj;
           fillLayout(Settings.LAYOUT_ID, articleData);
        }
	};
	
	String txt = "Regular expressions are used by many text editors, utilities, and programming languages to search and manipulate text based on patterns. Some of these languages, including Perl, Ruby, Awk, and Tcl, have fully integrated regular expressions into the syntax of the core language itself. Others like C, C++, .NET, Java, and Python instead provide access to regular expressions only through libraries. Utilities provided by Unix distributions\ufffdincluding the editor ed and the filter grep\ufffdwere the first to popularize the concept of regular expressions.As an example of the syntax, the regular expression \bex can be used to search for all instances of the string  that occur after \"word boundaries\" (signified by the \b). Thus \bex will find the matching string \"ex\" in two possible locations, (1) at the beginning of words, and (2) between two characters in a string, where one is a word character and the other is not a word character. For instance, in the string  occurs inside a word and not immediately after a word boundary).Many modern computing systems provide wildcard characters in matching filenames from a file system. This is a core capability of many command-line shells and is also known as globbing. Wildcards differ from regular expressions in generally expressing only limited forms of patterns.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String headerText = "Piece of Content";
	    // The header text stays "Piece of Content" unless the launching intent has extras with a
	    // non-null "category_name" string.
	    Intent intent = getIntent();
	    if(intent != null && intent.getExtras() != null && intent.getExtras().getString("category_name") != null)
	    {
	    	headerText = intent.getExtras().getString("category_name");
	    }
	    header = new ISHeader(this);
	    header.setHeaderText(headerText);
	    
		view = createView();
		if(view != null) setContentView(view);
		
		D.e(this, "DIALOG::START_WAITING_DIALOG(Piece of content)");
		startWaitingDialog();
		// Sent after setContentView so the root layout exists by the time the reply is handled;
		// the reply comes back to this activity through onResponseCome.
		RequesterDirector.requestArticleData(Settings.SESSION_ID, Settings.CURRENT_ARTICLE_ID, 1, this);
    }
	
	private View createView()
	{
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(header);
		
		return linearLayout;
	}

	@Override
	public void onResponseCome(ResponseData resposnse, int status) 
	{
		// RESPONCE_OK carries a server body and RESPONCE_ERROR carries a message to show; any other
		// status is ignored here.
		if(status == RESPONCE_OK)
		{
			TennisXMLParser parser = new TennisXMLParser(resposnse.getString());
			ArticleItemsList articleData = parser.parseArticleData();
			// Only err_code "200" counts as success; for any other code the dialog is closed here
			// and parser.err_msg is shown, because no layout will follow.
			if("200".equals(parser.err_code))
			{						
				// The list is cached under the current article id before any view is built from
				// it.
				DataController.getInstance().saveArticleItemsList(this, Settings.CURRENT_ARTICLE_ID, articleData);
				
				// Posting through handl instead of calling fillLayout directly moves all view work
				// onto the handler's thread.
				Message msg = new Message();
				msg.obj=articleData;
            	handl.sendMessage(msg);
			}else
			{
				stopWaitingDialog();
				showNotification(parser.err_msg);
			}
		}else if(status == RESPONCE_ERROR)
		{
			stopWaitingDialog();
			showNotification(resposnse.getString());
		}
	}
	
	public void fillLayout(int layout_id, ArticleItemsList articleData)
	{
		// A null list adds nothing, so the screen keeps only the header.
		if(articleData == null ) return;
		// Layout ids map as 1 one image, 2 two images, 3 video, 4 four images, 5 six images, 6
		// PDF; any other id builds nothing new.
		switch(layout_id)
		{
			case 1:
				contentLayout = fillOneImageLayout(articleData);
				break;
				
			case 2:
				contentLayout = fillTwoImageLayout(articleData);
				break;
				
			case 3:
				contentLayout = fillVideoLayout(articleData);
				break;
				
			case 4:
				contentLayout = fillFourImageLayout(articleData);
				break;
				
			case 5:
				contentLayout = fillSixImageLayout(articleData);
				break;
				
			case 6:
				contentLayout = fillPDFLayout(articleData);
				break;
		}
		
		if(contentLayout != null)
		{
			if(article != null)
			{
				contentLayout.setTitle(article.title);
				contentLayout.setSponsorText(article.sponsorText);
				contentLayout.setSponsorLogo(article.icon);
			}
			// PDF and video layouts are added without a scroll container
			if(layout_id == 6 || layout_id == 3 )
			{
				linearLayout.addView(contentLayout);
			}else
			{				
				// The other layouts are wrapped in a full-size ScrollView painted with
				// BaseContentLayout.bgColor, so content longer than the screen can scroll.
				ScrollView sv = new ScrollView(this);
				sv.addView(contentLayout);
				sv.setBackgroundColor(BaseContentLayout.bgColor);
				sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				
				linearLayout.addView(sv);
			
			}
		}
	}
	
	public OneImageLayout fillOneImageLayout(ArticleItemsList articleData)
	{
		OneImageLayout layout = new OneImageLayout(this);
		
		// Set before any setter runs, from the number of media entries in the list.
		layout.pendingMediaCount = articleData.getArticleMedia().size();
		
		// Items are applied in list order: placeholder 1 is the image with its caption fields, 2
		// the main text, 3 music. Other ids are ignored, and a repeated id calls its setter again.
		// Integer.parseInt throws NumberFormatException for a null or non-numeric placeholder_id.
		for(ArticleItem item: articleData.list)
		{
			int holder = Integer.parseInt(item.placeholder_id);
			switch(holder)
			{
			case 1:
				layout.setOneImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				break;
			
			case 2:
				layout.setMainText(item.content);
				break;
			
			case 3:
				layout.setMusic(item.content);
				break;
			}
		}
		
		return layout;
	}
	
	public TwoImageLayout fillTwoImageLayout(ArticleItemsList articleData)
	{
		TwoImageLayout layout = new TwoImageLayout(this);
		
		layout.pendingMediaCount = articleData.getArticleMedia().size();
		
		// Numbering here is 1 first image, 2 main text, 3 second image, 4 music, so the text id
		// sits between the two image ids.
		for(ArticleItem item: articleData.list)
		{
			int holder = Integer.parseInt(item.placeholder_id);
			switch(holder)
			{
			case 1:
				layout.setFirstImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				break;
			
			case 2:
				layout.setMainText(item.content);
				break;
				
			case 3:
				layout.setSecondImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				break;
				
			case 4:
				layout.setMusic(item.content);
				break;
			}
		}
		
		return layout;
	}
	
	public PDFLayout fillPDFLayout(ArticleItemsList articleData)
	{
		PDFLayout layout = new PDFLayout(this);
		// Only placeholder 1 is read, as the main text; unlike the image layouts, no
		// pendingMediaCount is set.
		for(ArticleItem item: articleData.list)
		{
			int holder = Integer.parseInt(item.placeholder_id);
			switch(holder)
			{
			case 1:
				layout.setMainText(item.content);
				break;
			
			}
		}
		
		return layout;
	}
	
	
	public BaseContentLayout fillFourImageLayout(ArticleItemsList articleData)
	{
		FourImageLayout layout = new FourImageLayout(this);
		
		layout.pendingMediaCount = articleData.getArticleMedia().size();

		// Placeholder 1 is the first image, 2 the main text, and 3, 4 and 5 the second, third and
		// fourth images.
		for(ArticleItem item: articleData.list)
		{
			int holder = Integer.parseInt(item.placeholder_id);
			switch(holder)
			{
			case 1:
				layout.setFirstImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);

				break;
			
			case 2:
				layout.setMainText(item.content);
							
				break;
				
			case 3:
				layout.setSecondImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);

				break;
				
			case 4:
				layout.setThirdImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
		

				break;
				
			case 5:
				layout.setFourthImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				
			}
		}
		
		return layout;
	}
	
	public SixImageLayout fillSixImageLayout(ArticleItemsList articleData)
	{
		
		SixImageLayout layout = new SixImageLayout(this);
		
		layout.pendingMediaCount = articleData.getArticleMedia().size();

		// This layout has no main text. Each placeholder from 1 to 6 fills one image and reuses
		// the item title as that slot's caption. For example, an item with placeholder_id "4"
		// calls setFourthImage and then setFourthText(item.title).
		for(ArticleItem item: articleData.list)
		{
			int holder = Integer.parseInt(item.placeholder_id);
			
			switch(holder)
			{
			case 1:
				layout.setFirstImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				layout.setFirstText(item.title);
				break;
				
			case 2:
				layout.setSecondImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				layout.setSecondText(item.title);
				break;
				
			case 3:
				layout.setThirdImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				layout.setThirdText(item.title);
				break;
				
			case 4:
				layout.setFourthImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				layout.setFourthText(item.title);
				break;
			
			case 5:
				layout.setFifthImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				layout.setFifthText(item.title);
				break;
				
			case 6:
				layout.setSixthImage(item.content, item.title, item.image_publication, item.image_country, item.image_year);
				layout.setSixthText(item.title);
				break;
				
			}
		}
		
		return layout;
	}
	
	public VideoContentLayout fillVideoLayout(ArticleItemsList articleData)
	{
		VideoContentLayout layout = new VideoContentLayout(this);
		
		// Only placeholder 1 is read, and its content is passed as the video source.
		for(ArticleItem item: articleData.list)
		{
			int holder = Integer.parseInt(item.placeholder_id);
			switch(holder)
			{
			case 1:
				layout.setVideo(item.content);
				break;
			}
		}
		
		return layout;
	}
	
    @Override
	public void onBackPressed() 
	{
		// While the waiting dialog is visible the back press is swallowed, so the user cannot
		// leave while the article is loading.
		if(waitingDialog.getVisibility() != View.VISIBLE)
		super.onBackPressed();
	}	
}
