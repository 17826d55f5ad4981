/*
 * Shows the user's bought content as a checkable list, with Delete and Select All buttons below
 * it. fillList removes locally saved articles that are missing from the given list, then fills the
 * list and shows its check boxes. Delete asks for confirmation and then sends a delete request for
 * the checked article ids. onResponseCome handles the reply: on success it removes the local items
 * for those ids and shows a popup whose confirmation calls onClick, which asks the activity to
 * reload the list.
 */
package com.rentador.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentador.activity.BaseActivity;
import com.rentador.activity.ContentTabsActivity;
import com.rentador.activity.R;
import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.DataController;
import com.rentador.util.Settings;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.dialogs.DialogBuilder;

import java.util.Vector;

public class ISMyContent extends LinearLayout implements ResponseListener, DialogInterface.OnClickListener{

	ContentTabsActivity context = null;
	ISContentItemsListView itemsList = null;
	Button deleteButton = null;
	Button selectAllButton = null;
	LinearLayout buttonsLayout = null;
	
	/**
	 * Ids checked when Delete was last pressed, kept so the response handler deletes the same
	 * items locally. Each press overwrites them.
	 */
	String[] checkedArticlesId = null;

	public ISMyContent(ContentTabsActivity context){
		super(context);
		this.context = context;
		init();
		build();
	}

	private void init(){

		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setBackgroundResource(R.drawable.availible_now_bg);

		itemsList = new ISContentItemsListView(context);
		buttonsLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_content_buttons_layout, null);
		deleteButton = (Button) buttonsLayout.findViewById(R.id.delete);
		deleteButton.setText("Delete");
		deleteButton.setOnClickListener(deleteListener);

		selectAllButton = (Button) buttonsLayout.findViewById(R.id.select_all);
		selectAllButton.setText("Select All");
		selectAllButton.setOnClickListener(selectAllListener);

		deleteButton.setTextColor(Color.WHITE);
		selectAllButton.setTextColor(Color.WHITE);

		deleteButton.setBackgroundResource(R.drawable.done_button);
		selectAllButton.setBackgroundResource(R.drawable.done_button);

		deleteButton.setTypeface(Typeface.DEFAULT_BOLD);
		selectAllButton.setTypeface(Typeface.DEFAULT_BOLD);

	}

	private void build(){
		// A zero-height-independent weight of 1.0 lets the list take the height left in the
		// vertical layout, so the buttons stay at the bottom.
		itemsList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

		addView(itemsList);
		addView(buttonsLayout);
	}

	public void fillList(TennisXMLParser.ArticlesList list){
		D.e(this, "m3-Log-myContent-fill-list------------------------------->removing deleted my content------------------START>");
		Vector<String> removedArticles = new Vector<String>();
		// Each saved key is compared with every article id by string equality, and keys that match
		// none are collected. For example, saved keys "5" and "7" against articles 5 and 9 leave
		// only "7" to delete.
		for(String key : DataController.getInstance().savedArticles.keySet()){
			D.e(this, "m3-Log-myContent-fill-list------------------------------->saved key = " + key);
			boolean exist = false;
			for(TennisXMLParser.Article article : list.list){
				if(key.equals(article.id)){
					exist = true;
				}
			}
			D.e(this, "m3-Log-myContent-fill-list------------------------------->saved key = " + key + " exist =" + exist);
			if(!exist)
				removedArticles.add(key);
		}
		// Keys are deleted after the scan rather than during it, so the saved-articles map does
		// not change while its key set is being iterated.
		for(String key : removedArticles){
			D.e(this, "m3-Log-myContent-fill-list------------------------------->removing " + key + " ------------------>");
			DataController.getInstance().deleteArticleItemsList(context, key);
		}
		D.e(this, "m3-Log-myContent-fill-list------------------------------->removing deleted my content------------------END>");
		D.e(this, "m3-Log-myContent-fill-list");

		// An empty list hides the buttons but keeps their space, because INVISIBLE still takes
		// part in layout.
		if(list.list.isEmpty()){
			buttonsLayout.setVisibility(View.INVISIBLE);
		}else{
			buttonsLayout.setVisibility(View.VISIBLE);
		}
		// The label is reset on every fill, so the next press of the button selects everything.
		selectAllButton.setText("Select All");
		itemsList.setArticleList(list);
		itemsList.fillList(list);
		itemsList.showCheckBoxes();
	}




	View.OnClickListener deleteListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			checkedArticlesId = itemsList.getCheckedArticles();
			// With nothing checked, no dialog opens and no request is sent.
			if(checkedArticlesId.length == 0)
				return;
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The waiting dialog opened here is closed at the start of onResponseCome,
					// whatever the status.
					context.startWaitingDialog();
					// DELETE_STATUS goes along as the request id that the switch in onResponseCome
					// compares with data.getId().
					RequesterDirector.requestDeleteBoughtContent(
							Settings.SESSION_ID, 
							checkedArticlesId, 
							DELETE_STATUS,  
							ISMyContent.this);
				}
			};
			DialogBuilder.showDeletePopup(
					context, 
					"Are you sure you want to delete this item(s)?"
					, listener);
		}
	};

	View.OnClickListener selectAllListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The button's own label holds the toggle state. "Select All" selects every box and
			// flips the label to "Unselect All"; any other label clears every box and flips it
			// back.
			if("Select All".equals(((Button)v).getText())){
				itemsList.setAllCheckBoxesSelected(true);
				selectAllButton.setText("Unselect All");
			}else{
				itemsList.setAllCheckBoxesSelected(false);
				selectAllButton.setText("Select All");
			}
		}
	}; 

	private static final int DELETE_STATUS = -1;


	@Override
	public void onResponseCome(ResponseData data, int status) {
		context.stopWaitingDialog();
		// RESPONCE_OK and RESPONCE_ERROR come from ResponseListener. Any other status only closes
		// the waiting dialog.
		if(status == RESPONCE_OK){
			switch(data.getId()){
			case DELETE_STATUS:
				TennisXMLParser parser = new TennisXMLParser(data.getString());
				if(parser.parseCheckResponseCode()){
					D.e("tag", "m3 - beforeNotification");
					// On success this object is the popup's listener, so confirming the popup
					// reloads the list; a failure popup gets a null listener instead.
					showNotification(context, parser.err_msg, this);
					D.e("tag", "m3 - afterNotification");
					DataController.getInstance().logSavedArticles();
					D.e("tag", "m3-DELETING-MEDIA:::START");
					// Local media for each checked id is removed here, while the popup posted
					// above is still waiting to run on the UI thread.
					if(checkedArticlesId != null){
						for(int i= 0; i < checkedArticlesId.length; i++){
							D.e("tag", "m3-DELETING-MEDIA:::one DELTING--------> " + checkedArticlesId[i]);
							DataController.getInstance().deleteArticleItemsList(context, checkedArticlesId[i]);
						}
					}
				}else{
					showNotification(context, parser.err_msg, null);
				}
				break;
			}
		}else if(status == RESPONCE_ERROR) {
			showNotification(context, data.getString(), null);
		}
	}

	public void showNotification(final BaseActivity context, final String title, final DialogInterface.OnClickListener listener){
		// Posted through runOnUiThread so the popup is built on the UI thread, whichever thread
		// delivers the response.
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DialogBuilder.showCreatePopup(context, title, listener);				
			}
		});
	}

	//This is called not when you click on ok, but when popup about service response (ok, cencel) is viewed and ok is clicked
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reached only through the success popup, because failure and error popups are shown with
		// a null listener.
		context.requestMyContentList();
	}
}
