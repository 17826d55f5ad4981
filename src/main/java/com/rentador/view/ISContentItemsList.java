/*
 * Shows a vertical, scrolling list of article rows built from a parsed articles list, and routes
 * taps on those rows. fillList creates one ISContentItem per article, in order, so contentItems
 * stays index-aligned with articlesList.list, and getCheckedArticles relies on that to map a
 * selected row back to its article id. A tap on an available, bought or free article stores its id
 * and layout in Settings and opens PieceOfContentActivity. A tap on an unbought article asks for
 * the PIN when a card exists, otherwise it opens CardActivity. Confirming the PIN sends a buy
 * request, and an accepted reply asks the activity to reload its content.
 */
package com.rentador.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rentador.activity.BaseActivity;
import com.rentador.activity.CardActivity;
import com.rentador.activity.PieceOfContentActivity;
import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.Card;
import com.rentador.util.Settings;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;
import com.rentador.util.requester.ResponseData;
import com.rentador.util.requester.ResponseListener;
import com.rentador.view.dialogs.DialogBuilder;

/**********************************
 * m3-Log- -- all logs
 * m3-Log- start fillList -
 * m3-Log- fillList ___ i
 **********************************/

public class ISContentItemsList extends ScrollView implements DialogInterface.OnClickListener, ResponseListener {
	
	/**
	 * The hosting activity, used to build child views, start activities and show or hide the
	 * waiting dialog.
	 */
	BaseActivity context = null;
	LinearLayout linearLayout = null; 
	/**
	 * One row per article, in the same order as articlesList.list; it stays null until fillList
	 * runs, and the hide/show helpers need it to be filled.
	 */
	ISContentItem[]	contentItems = null;
	
	TennisXMLParser.ArticlesList articlesList = null;
	
	public ISContentItemsList(BaseActivity _context) {
		super (_context);
		context = _context;
		
		this.setLayoutParams(new  FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		init();
		
		addView(linearLayout);
		
	}

	public void setArticleList (TennisXMLParser.ArticlesList list) {
		articlesList = list;
	}
	
	/**
	 * Linear search by id that returns the matching article's layout_id parsed as an int, or -1
	 * when no article matches; a non-numeric layout_id makes parseInt throw.
	 */
	private int getLayoutID (String articleID) {
		for (TennisXMLParser.Article art : articlesList.list) {
			if (art.id.equals(articleID)) {
				return Integer.parseInt(art.layout_id);
			}
		}
		return -1;
	}
	/**
	 * Same search as getLayoutID, but returns the article itself, or null when the id is absent.
	 */
	private TennisXMLParser.Article getArticleByID (String articleID) {
		for (TennisXMLParser.Article art : articlesList.list) {
			if (art.id.equals(articleID)) {
				return art;
			}
		}
		return null;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps are ignored completely while the current status id is "2".
			if (!Settings.CURRENT_STATUS_ID.equals("2")) {
				// The row's indx is turned into a string so it can be compared with the string ids
				// in articlesList; for example, indx 42 becomes "42".
				Settings.CURRENT_ARTICLE_ID = "" + ((ISContentItem)v).indx;
				if (articlesList != null) {
					switch (((ISContentItem)v).isBought) {
					case AVAILABLE:
					case YES:
					case FREE: {
						Intent intent = new Intent();
						
						// LAYOUT_ID and the static article are set before startActivity so the new
						// activity can read them; an unmatched id leaves them as -1 and null.
						Settings.LAYOUT_ID = getLayoutID(Settings.CURRENT_ARTICLE_ID);

						D.e("this", "#########layout ID = " + Settings.LAYOUT_ID);
						intent.setClass(context, PieceOfContentActivity.class);
						PieceOfContentActivity.article = getArticleByID(Settings.CURRENT_ARTICLE_ID);
						context.startActivity(intent);

						break;
					}
					case NO: {
						if (Card.isExist()) {
							// This list is passed as the dialog's click listener, so confirming
							// the PIN reaches onClick(DialogInterface, int) below.
							DialogBuilder.showPinDialog(context, ISContentItemsList.this, "Enter your password");
						}
						else {
							startCardActivity();
						}
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		}
	};
	
    /**
     * The Handler is bound to the thread that builds the view, so updateContentList runs there
     * even when a response arrives on another thread.
     */
    Handler updateContentHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
			context.updateContentList();
	    }
	};
	
	private void init () {
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void fillList (TennisXMLParser.ArticlesList articles) {
		D.e(this, "m3-Log-start fillList ");
		
		articlesList = articles;
		
		// The array is sized to the article count, and the rows are rebuilt from scratch on every
		// call after the previous ones are removed.
		contentItems = new ISContentItem[articles.list.size()];

		linearLayout.removeAllViews();

		int index = 0;
		for (TennisXMLParser.Article article : articles.list) {
			D.e(this, "m3-Log-fillList __" + index);
			// The row index comes from article.id parsed as an int, so a non-numeric id throws.
			ISContentItem item =  new ISContentItem(context, Integer.parseInt(article.id));
			item.setTitle(article.title);
			item.setDescription(article.sponsorText);//description
			item.setDate(article.date);
			item.setPrice(article.price);
			item.setItemListener(clickListener);
			item.setIsBought(article.isBought);
			// Rows start with their checkbox hidden until showCheckBoxes is called.
			item.hideCheckBox();
			contentItems[index] = item;
			linearLayout.addView(contentItems[index]);
			index++;
		}
		
		linearLayout.invalidate();
	}
	
	public void hideCheckBoxes() {
		for (int i = 0; i < contentItems.length; i++) {
			contentItems[i].hideCheckBox();
		}
	}
	
	public void showCheckBoxes() {
		for (int i = 0; i < contentItems.length; i++) {
			contentItems[i].showCheckBox();
		}
	}
	
	public void hideImages() {
		for (int i = 0; i < contentItems.length; i++) {
			contentItems[i].hideImage();
		}
	}
	
	/**
	 * Positions out of range, and calls made before fillList, are ignored without error.
	 */
	public void setCheckBoxSelected (int pos, boolean isSelected) {
		if ((contentItems != null) && (pos >= 0) && (pos < contentItems.length))
			contentItems[pos].setCheckBoxSelected(isSelected);
	}
	
	public void setAllCheckBoxesSelected (boolean isSelected) {
		if (contentItems != null)
			for (int i = 0; i < contentItems.length; ++i) {
				contentItems[i].setCheckBoxSelected(isSelected);
			}
	}
	
	 @Override
     public void onClick(DialogInterface dialog, int which) {

		// The pressed button (which) is not examined; the waiting dialog opened here is closed in
		// onResponseCome, and the PIN is read from DialogBuilder.tempPin.
		context.startWaitingDialog();
		RequesterDirector.requestBuyArticle(Settings.SESSION_ID, Settings.CURRENT_ARTICLE_ID, DialogBuilder.tempPin, 2, ISContentItemsList.this);
     }
	 
	private void startCardActivity() {
		Intent intent = new Intent();
		
		intent.setClass(context, CardActivity.class);
		context.startActivity(intent);	
	}
	
	@Override
	public void onResponseCome(ResponseData data, int status) {
		context.stopWaitingDialog();
		// Any status other than OK only closes the waiting dialog and shows no message.
		if (status == RESPONCE_OK) {
			TennisXMLParser parser = new TennisXMLParser(data.getString());
			if (parser.parseCheckResponseCode() == true) {
				updateContentHandler.sendEmptyMessage(0);
			} else {
				// The Toast is posted through runOnUiThread because the response may arrive off
				// the UI thread.
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, parser.err_msg, Toast.LENGTH_SHORT).show();					
					}
				});
			}
		}
	}
	
	/**
	 * Works in two passes: it counts the selected rows to size the array exactly, then copies
	 * their ids in list order. For example, with rows 0 and 2 of 3 selected, size is 2 and the
	 * result is [id0, id2].
	 */
	public String[] getCheckedArticles () {
		int size =0;
		for (int i = 0; i < contentItems.length; ++i) {
			if (contentItems[i].isSelected() == true)
				size++;
		}
		String[] mass_ret = new String[size];
		for (int i = 0, j = 0; i < contentItems.length; ++i) {
			if (contentItems[i].isSelected() == true) {
				D.e("tag", "m3-Log-checkedArticle_i = " + i + " , size=" + size);
				mass_ret[j++] = articlesList.list.get(i).id;
				D.e("tag", "m3-Log-checkedArticle_ID = " + mass_ret[j - 1]);
			}
		}
		
		return mass_ret;
	}
}
