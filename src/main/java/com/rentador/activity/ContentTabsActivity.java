/*
 * Shows a tabbed screen of categories for each status, plus the user's own articles. The category
 * lists for statuses 1, 2 and 3 are cached in DataController, and requestAll fetches them only
 * when one is missing or empty. onResponseCome stores each response under its id and redraws only
 * the current tab. The tab listeners update the static current tab and status, plus
 * Settings.CURRENT_STATUS_ID, which ContentActivity reads. UI updates go through handlers created
 * with the activity, so they run on the UI thread.
 */
package com.rentador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.ISCategoryItem;
import com.rentador.view.ISCategoryItemsList;
import com.rentador.view.ISContentTabs;
import com.rentador.view.ISHeader;
import com.rentador.view.ISMyContent;

public class ContentTabsActivity extends BaseActivity implements ResponseListener
{
	/**
	 * These are the status ids passed with the requests, and they also come back as response ids,
	 * with 0 for the user's own content.
	 */
	public static final int MY_CONTENT_STATUS = 0;
	public static final int AVAILIBLE_NOW_STATUS = 1;
	public static final int LAST_CHANSE_TO_SEE_STATUS = 3;
	public static final int COMING_SOON_STATUS = 2;
	
	/**
	 * Indexed by tab position, not by status: tab 1 is status 3 and tab 2 is status 2.
	 */
	public static final String[] tabsString = 
	{"Available Now","Last Chance to See","Coming Soon","My Content"};

	/**
	 * Static, so the values outlive any single instance and are shared by all of them; onCreate
	 * resets them to the first tab.
	 */
	public static  int currentStatus = AVAILIBLE_NOW_STATUS;
	public static  int currentTab = 0;
	
	ISContentTabs contentTabs = null;
	ISHeader header = null;
	ISCategoryItemsList items = null;
	ISMyContent myItems = null;
	
	View.OnClickListener availibleNowListener = new View.OnClickListener()
	{ 
		public void onClick(View v) 
		{
			currentStatus = AVAILIBLE_NOW_STATUS;
			currentTab = 0;
			
			contentTabs.selectButton(currentTab);
			Settings.CURRENT_STATUS_ID = currentStatus+"";
			// If nothing is cached yet, the old list stays until the matching response arrives.
			if (DataController.getInstance().availibelNowList != null)
			{
				fillUiByCategoryList(DataController.getInstance().availibelNowList);
			}
			header.setHeaderText(tabsString[currentTab]);
			
			items.setVisibility(View.VISIBLE);
			myItems.setVisibility(View.GONE);
		}
	};
	
	View.OnClickListener lastChanseListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			currentStatus = LAST_CHANSE_TO_SEE_STATUS;
			currentTab = 1;
			
			contentTabs.selectButton(currentTab);
			// Settings.CURRENT_STATUS_ID holds the status as text, e.g. "3" for this tab, for
			// ContentActivity's request.
			Settings.CURRENT_STATUS_ID = currentStatus+"";
			if (DataController.getInstance().lastChanseToSeeList != null)
			{
				fillUiByCategoryList(DataController.getInstance().lastChanseToSeeList);
			}
			header.setHeaderText(tabsString[currentTab]);
			
			items.setVisibility(View.VISIBLE);
			myItems.setVisibility(View.GONE);
		}
	};
	
	View.OnClickListener comingSoonListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			currentStatus = COMING_SOON_STATUS;
			currentTab = 2;
			
			contentTabs.selectButton(currentTab);
			Settings.CURRENT_STATUS_ID = currentStatus+"";
			if (DataController.getInstance().comingSoonList != null)
			{
				fillUiByCategoryList(DataController.getInstance().comingSoonList);
			}
			header.setHeaderText(tabsString[currentTab]);
			
			items.setVisibility(View.VISIBLE);
			myItems.setVisibility(View.GONE);
		}
	};
	
	View.OnClickListener myContentListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			currentStatus = MY_CONTENT_STATUS;
			Settings.CURRENT_STATUS_ID = currentStatus+"";
			currentTab = 3;
			
			contentTabs.selectButton(currentTab);
			header.setHeaderText(tabsString[currentTab]);
			
			items.setVisibility(View.GONE);
			myItems.setVisibility(View.VISIBLE);
			
			// My content is requested on every tap rather than read from cache; the overlay starts
			// after the request is sent.
			requestMyContentList();
			startWaitingDialog();
		}
	};
	
	View.OnClickListener viewCategoryContentListListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			// The item's index becomes the current category id that ContentActivity requests.
			Settings.CURRENT_CATEGORY_ID = ""+((ISCategoryItem)v).index;
			Intent intent = new Intent();
			intent.putExtra("category_name", ((ISCategoryItem)v).getContentName());
			intent.setClass(ContentTabsActivity.this, ContentActivity.class);
			startActivity(intent);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		D.e(this,"TABS- ONCREATE!!!!!"+currentTab);
		// Each new instance starts on the Available Now tab and sets the status that
		// ContentActivity will read.
		currentStatus = AVAILIBLE_NOW_STATUS;
		currentTab = 0;
		Settings.CURRENT_STATUS_ID = currentStatus+"";
		
		header = new ISHeader(this);
		header.setHeaderText(tabsString[currentTab]);
		
		contentTabs = new ISContentTabs(this);
		contentTabs.setTabsListeners
		(new View.OnClickListener[]{availibleNowListener,lastChanseListener,comingSoonListener,myContentListener});
		contentTabs.selectButton(currentTab);
		
		items = new ISCategoryItemsList(this);
		
		myItems = new ISMyContent(this);
		
		View view = createContentView();
		setContentView(view);
		
		// currentStatus was just reset to AVAILIBLE_NOW_STATUS, so the category list shows.
		switch (currentStatus)
		{
			case  MY_CONTENT_STATUS:
				items.setVisibility(View.GONE);
				myItems.setVisibility(View.VISIBLE);
				break;
			
			case  AVAILIBLE_NOW_STATUS:
			case  LAST_CHANSE_TO_SEE_STATUS:
			case  COMING_SOON_STATUS: 
				items.setVisibility(View.VISIBLE);
				myItems.setVisibility(View.GONE);
				break;
	
			default:	
				break;
		}
		
		requestAll();
	}
	
	private View createContentView()
	{
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(header,headerParams);
		// The ids are set before getId is used in the rules below, which place the lists between
		// the header and the tabs.
		header.setId(1);
		contentTabs.setId(2);
		
		RelativeLayout.LayoutParams itemsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsParams.addRule(RelativeLayout.BELOW,header.getId());
		itemsParams.addRule(RelativeLayout.ABOVE,contentTabs.getId());
		rootLayout.addView(items,itemsParams);
		// Both lists share one slot and the same params; only one is visible at a time.
		rootLayout.addView(myItems,itemsParams);
		myItems.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams tabsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		tabsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(contentTabs,tabsParams);
		
		return rootLayout;
	}
	
	public void requestAll()
	{
		// One missing or empty list triggers all three requests, e.g. an empty coming soon list
		// refetches statuses 1, 2 and 3.
		if (DataController.getInstance().availibelNowList == null || DataController.getInstance().availibelNowList.list.isEmpty() || 
			DataController.getInstance().lastChanseToSeeList == null || DataController.getInstance().lastChanseToSeeList.list.isEmpty() || 
			DataController.getInstance().comingSoonList == null || DataController.getInstance().comingSoonList.list.isEmpty())
		{
			
			// One overlay covers all three requests; onResponseCome hides it on the first response
			// of any kind.
			startWaitingDialog();
			D.e(this,"m3-Log-CONTENT_TABS:CATEGORIES == null,request new");
			requestCategoriesList(1);
			requestCategoriesList(2);
			requestCategoriesList(3);
		}
	}
	
	public void requestCategoriesList(int status_id)
	{
		// The int argument is the id that onResponseCome switches on, the same number sent as the
		// status string.
		RequesterDirector.requestCategoryListByStatus(Settings.SESSION_ID, status_id+"", status_id, this);
	}
	
	public void requestMyContentList()
	{
		// Category and status 0 with id 0, which onResponseCome handles as MY_CONTENT_STATUS.
		RequesterDirector.requestContentList(Settings.SESSION_ID, "0" , "0", 0, this);
	}
	
	public void onResponseCome(ResponseData data,int status)
	{
		stopWaitingDialog();
		if (status == RESPONCE_OK)
		{
			// The parser is built once, and each case picks the parse method for its response
			// type.
			TennisXMLParser parser = new TennisXMLParser(data.getString());
			D.e("TAG","m3-Log-onResponseCome() = "+data.getId());
			// response ids match the status ids used for the requests
			switch(data.getId())
			{
				case MY_CONTENT_STATUS:
					DataController.getInstance().myContent = parser.parseArticlesList();
					Message msg = new Message();
					msg.obj = DataController.getInstance().myContent;
					// My content goes to the list at once, even when another tab is current.
					fillMyContentHandler.sendMessage(msg);
					break;
					
				case AVAILIBLE_NOW_STATUS:
					DataController.getInstance().availibelNowList = parser.parseCategoriesList();
					break;
					
				case COMING_SOON_STATUS:
					DataController.getInstance().comingSoonList = parser.parseCategoriesList();
					break;
					
				case LAST_CHANSE_TO_SEE_STATUS:
					DataController.getInstance().lastChanseToSeeList = parser.parseCategoriesList();
					break;
					
				default:
					break;
			}
			
			// Other responses are only cached; their tab draws them from DataController when it is
			// selected.
			if (data.getId() == currentStatus)
			{	
				switch(data.getId())
				{
					case MY_CONTENT_STATUS:
						fillUiByArticlesList(DataController.getInstance().myContent);
						break;
						
					case AVAILIBLE_NOW_STATUS:	
						fillUiByCategoryList(DataController.getInstance().availibelNowList);
						break;
						
					case COMING_SOON_STATUS:
						fillUiByCategoryList(DataController.getInstance().comingSoonList);
						break;
						
					case LAST_CHANSE_TO_SEE_STATUS:
						fillUiByCategoryList(DataController.getInstance().lastChanseToSeeList);
						break;
						
					default:
						break;
				}
				
				stopWaitingDialog();
			}
		}
		else if (status == RESPONCE_ERROR)
		{
			showNotification(data.getString());
		}
	}
	
	/**
	 * Runs on the UI thread and rebuilds the category views for the posted list.
	 */
	Handler fillCategoriesHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			TennisXMLParser.CategoriesList categoriesList =(TennisXMLParser.CategoriesList) msg.obj;
			// createItems builds the views; order then counts only non-null categories, so each
			// one is addressed by its position.
			items.createItems(categoriesList);
			
			int order = 0;
			for (TennisXMLParser.Category category : categoriesList.list)
			{
				if 
				(
					contentTabs != null &&
					category != null
				)
				{
					int count = 0;
					// A null or empty count is read as 0; a non-numeric count makes parseInt
					// throw.
					if (!"".equals(category.count) && category.count != null)
					{
						count = Integer.parseInt(category.count);
					}
					
					if (!"".equals(category.id) && category.id != null)
					{
						Integer.parseInt(category.id);
					}
					
					// Categories with no articles, e.g. count "0", are disabled and lose their
					// listener. A count of "4" enables the item, and a tap opens ContentActivity.
					if (count != 0)
					{
						items.setViewListener(order, viewCategoryContentListListener);
						items.enable(order, true);
					}
					else
					{
						items.setViewListener(order, null);
						items.enable(order, false);
					}
					
					order++;
				}
			}
		}
	};
	
	/**
	 * Fills the my-content list on the UI thread.
	 */
	Handler fillMyContentHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			TennisXMLParser.ArticlesList articlesList = (TennisXMLParser.ArticlesList) msg.obj;
			myItems.fillList(articlesList);
		}
	};
	
	/**
	 * Posting through the handler lets this be called from any thread, while the drawing happens
	 * on the UI thread.
	 */
	public void fillUiByCategoryList(TennisXMLParser.CategoriesList categoriesList)
	{
		Message msg = new Message();
		msg.obj = categoriesList;
		fillCategoriesHandler.sendMessage(msg);
	}
	
	public void fillUiByArticlesList(TennisXMLParser.ArticlesList myArticles)
	{
		Message msg = new Message();
		msg.obj = myArticles;
		fillMyContentHandler.sendMessage(msg);
	}
	
	protected void onStart()
	{
		super.onStart();
		D.e(this,"m3-Log-ContentTabsActivity.onStart()");
		// Redraws the current tab from cache when the screen becomes visible again, e.g. after
		// ContentActivity has updated a category count.
		switch (currentStatus)
		{
			case AVAILIBLE_NOW_STATUS:
				if (DataController.getInstance().availibelNowList != null)
					fillUiByCategoryList(DataController.getInstance().availibelNowList);
				break;
				
			case COMING_SOON_STATUS:
				if (DataController.getInstance().comingSoonList != null)
					fillUiByCategoryList(DataController.getInstance().comingSoonList);
				break;
				
			case LAST_CHANSE_TO_SEE_STATUS:
				if (DataController.getInstance().lastChanseToSeeList != null)
					fillUiByCategoryList(DataController.getInstance().lastChanseToSeeList);
				break;
				
			case MY_CONTENT_STATUS:
				if (DataController.getInstance().myContent != null)
					fillUiByArticlesList(DataController.getInstance().myContent);
				break;
	
			default:
				
				break;
		}
	}
}
