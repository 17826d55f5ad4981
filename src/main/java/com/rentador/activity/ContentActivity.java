/*
 * Lists the articles of the category and status chosen on the tabs screen, which it reads from
 * Settings. onCreate requests the list with the waiting overlay shown, and updateContentList sends
 * the same request again. The response is parsed on the calling thread and passed to a handler
 * created with the activity. That handler fills the list and writes the article count back into
 * the cached category.
 */
package com.rentador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISContentItemsListView;
import com.rentador.view.ISHeader;

public class ContentActivity extends BaseActivity implements ResponseListener
{
	ISHeader header = null;
	ISContentItemsListView itemsList = null;
	
	/**
	 * Runs on the UI thread. The count is stored as a string in the cached categories list for the
	 * current status, e.g. 3 articles in category 5 give count "3". When it refills,
	 * ContentTabsActivity enables only categories whose count is not zero.
	 */
	Handler handl = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			TennisXMLParser.ArticlesList articles = (TennisXMLParser.ArticlesList) msg.obj;
			itemsList.setArticleList(articles);
			itemsList.fillList(articles);
			
			TennisXMLParser.CategoriesList categoriesList = DataController.getInstance().getCategoriesListByStatus(Integer.parseInt(Settings.CURRENT_STATUS_ID));
			if (categoriesList != null)
			{
				for (TennisXMLParser.Category category : categoriesList.list)
				{
					if (category.id.equals(Settings.CURRENT_CATEGORY_ID))
					{
						category.count = ""+articles.list.size();
					}
				}
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		header = new ISHeader(this);
		Intent intent = getIntent(); 
		String headerText = "Contents List";
		// The category_name extra, set when a category is tapped on the tabs screen, becomes the
		// header title; without it the title is Contents List.
		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("category_name") != null)
		{
			headerText =intent.getExtras().getString("category_name");
		}
		header.setHeaderText(headerText );
		
		itemsList = new ISContentItemsListView(this);
		
		View view = createView();
		setContentView(view);
		
		requestContentList();
	}
	
	private View createView()
	{
		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		
		root.addView(header);
		
		LinearLayout inside = new LinearLayout(this);
		inside.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		inside.addView(itemsList);
		inside.setBackgroundResource(R.drawable.availible_now_bg);
		
		root.addView(inside);
		
		return root;
	}
	
	public void requestContentList()
	{
		startWaitingDialog();
		RequesterDirector.requestContentList(Settings.SESSION_ID, Settings.CURRENT_CATEGORY_ID+"" , Settings.CURRENT_STATUS_ID+"", 1, this);
	}
	
	@Override
	public void updateContentList()
	{
		super.updateContentList();
		
		D.e(this,"m3-Log-updateContentLIst after content buy");
		startWaitingDialog();
		RequesterDirector.requestContentList(Settings.SESSION_ID, Settings.CURRENT_CATEGORY_ID+"" , Settings.CURRENT_STATUS_ID+"", 1, this);
	}
	
	public void onResponseCome(ResponseData data,int status)
	{
		stopWaitingDialog();
		D.e(this,"m3-Log-ContentActivity:RESPONSE_COME  "+data);
		if (status == RESPONCE_OK)
		{	
			// Parsing happens here; only the UI update is handed to handl.
			TennisXMLParser parser = new TennisXMLParser(data.getString());
			TennisXMLParser.ArticlesList articles = parser.parseArticlesList();
			Message msg  = new Message();
			msg.obj = articles;
			handl.sendMessage(msg);
		}
		else if (status == RESPONCE_ERROR)
		{
			showNotification(data.getString());
		}
	}
}
