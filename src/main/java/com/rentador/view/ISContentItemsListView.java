/*
 * A ListView form of the article list, in which an ISItemsAdapter holds the articles plus two
 * boolean arrays: one for checkbox visibility and one for checkbox selection. The view changes
 * these arrays and then calls notifyDataSetChanged to redraw. setArticleList must run before the
 * checkbox and lookup members, because it sizes both arrays and attaches the adapter. A tap first
 * checks free storage, then either opens an available article in PieceOfContentActivity with its
 * category name or starts a PIN flow for an unbought one. The PIN is verified by one request, and
 * only then is the buy request sent; this view receives the buy reply and asks the activity to
 * reload.
 */
package com.rentador.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rentador.activity.BaseActivity;
import com.rentador.activity.CardActivity;
import com.rentador.activity.PieceOfContentActivity;
import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.Card;
import com.rentador.util.DataController;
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

public class ISContentItemsListView extends ListView implements DialogInterface.OnClickListener, ResponseListener {

	BaseActivity context = null;
	/**
	 * Created in init with context and clickListener already assigned; the rows read these fields
	 * from it.
	 */
	ISItemsAdapter adapter = null;

	public ISContentItemsListView(BaseActivity _context) {
		super (_context);
		context = _context;

		this.setLayoutParams(new  AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

		init();

	}

	public void setArticleList (TennisXMLParser.ArticlesList list) {
		adapter.articlesList = list;
		// Both arrays match the article count and start all false, so every checkbox is hidden and
		// unselected.
		adapter.checkBoxes = new boolean[list.list.size()];
		adapter.selectedCheckBoxes = new boolean[list.list.size()];
		setAdapter(adapter);
	}

	private int getLayoutID (String articleID) {
		for (TennisXMLParser.Article art : adapter.articlesList.list) {
			if (art.id.equals(articleID)) {
				return Integer.parseInt(art.layout_id);
			}
		}
		return -1;
	}
	private TennisXMLParser.Article getArticleByID (String articleID) {
		for (TennisXMLParser.Article art : adapter.articlesList.list) {
			if (art.id.equals(articleID)) {
				return art;
			}
		}
		return null;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Settings.CURRENT_STATUS_ID.equals("2")) {
				Settings.CURRENT_ARTICLE_ID = "" + ((ISContentItem)v).indx;

				// The space checks run only when DataController holds no item list for this
				// article.
				if (DataController.getInstance().getArticleItemsList(Settings.CURRENT_ARTICLE_ID) == null) {
					TennisXMLParser.Article article = getArticleByID(Settings.CURRENT_ARTICLE_ID);
					if (article == null) {
						// Without article metadata, the check is a fixed floor of 20 MB.
						if (Settings.getAvailableSpaceMB() < 20) {
							DialogBuilder.showCreatePopup(context, "Less than 20Mb available.", null);
							return;
						}
					} else {
						// Requires contentSize plus a 2 MB margin; for example, a 5,000,000-byte
						// article needs 2,097,152 + 5,000,000 = 7,097,152 free bytes. A
						// non-numeric contentSize makes parseLong throw.
						long fileSize = Long.parseLong(article.contentSize);
						if (Settings.getAvailableSpaceBytes() < 2 * 1024*1024 + fileSize) {
							DialogBuilder.showCreatePopup(context, "Not enough free space for this article.", null);
							return;
						}
					}
				}
				

				if (adapter.articlesList != null) {
					switch (((ISContentItem)v).isBought) {
					case AVAILABLE:
					case YES:
					case FREE: {
						Intent intent = new Intent();

						Settings.LAYOUT_ID = getLayoutID(Settings.CURRENT_ARTICLE_ID);

						D.e("this", "#########layout ID = " + Settings.LAYOUT_ID);
						intent.setClass(context, PieceOfContentActivity.class);
						// The category name is an empty string when no category matches.
						intent.putExtra("category_name", getCategoryNameByArticleId(Settings.CURRENT_ARTICLE_ID));
						PieceOfContentActivity.article = getArticleByID(Settings.CURRENT_ARTICLE_ID);
						context.startActivity(intent);

						break;
					}
					case NO: {
						if (Card.isExist()) {
							// The prompt shows the remaining attempt count from Card.attampts.
							DialogBuilder.showPinDialogWithText(context, ISContentItemsListView.this, "Enter your password(" + Card.attampts + ")", "This is chargeable article.");
						}
						else {
							DialogBuilder.showCreateCardDialog(context, "You have no card");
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

	Handler updateContentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			context.updateContentList();
		}
	};

	private void init () {
		// Sets a transparent cache colour hint and removes the divider between rows.
		setCacheColorHint(Color.argb(0, 0, 0, 0));
		setDivider(null);

		adapter = new ISItemsAdapter();
		adapter.context = context;
		adapter.clickListener = clickListener;

	}

	public void fillList (TennisXMLParser.ArticlesList articles) {
		D.e(this, "m3-Log-start fillList ");

		adapter.articlesList = articles;

		// Only the article list is replaced; the checkbox arrays keep what setArticleList made.
		adapter.notifyDataSetChanged();
	}

	public void hideCheckBoxes() {
		for (int i = 0; i < adapter.checkBoxes.length; i++) {
			adapter.checkBoxes[i] = false;
		}
		adapter.notifyDataSetChanged();
	}

	public void showCheckBoxes() {
		for (int i = 0; i < adapter.checkBoxes.length; i++) {
			adapter.checkBoxes[i] = true;
		}
		adapter.notifyDataSetChanged();
	}

	public void setAllCheckBoxesSelected (boolean isSelected) {
		// This array is null before setArticleList, and in that case the call does nothing.
		if (adapter.selectedCheckBoxes != null) {
			for (int i = 0; i < adapter.selectedCheckBoxes.length; ++i) {
				adapter.selectedCheckBoxes[i] = isSelected;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The waiting dialog covers the PIN check; it is reopened for the buy request and closed
		// again in onResponseCome.
		context.startWaitingDialog();
		// the PIN is checked first; the article is bought only when it is accepted
		ResponseListener listener = new ResponseListener() {
			
			@Override
			public void onResponseCome(ResponseData data, int status) {
				context.stopWaitingDialog();
				TennisXMLParser parser;
				if (status == RESPONCE_OK) {
					parser = new TennisXMLParser(data.getString());
					parser.parseCheckResponseCode();
					// Code "200" accepts the PIN, so attempts are reset to 3 and the buy request
					// is sent with the same PIN.
					if (parser.err_code.equals("200") == true) {
						Card.attampts = 3;
						context.startWaitingDialog();
						RequesterDirector.requestBuyArticle(Settings.SESSION_ID, Settings.CURRENT_ARTICLE_ID, DialogBuilder.tempPin, 2, ISContentItemsListView.this);						
					}
					else if (parser.err_code.equals("400") == true) {
						Card.attampts--;
						if (Card.attampts > 0) {
							context.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									DialogBuilder.showPinDialogWithText(context, ISContentItemsListView.this, "Enter your password(" + Card.attampts + ")", "This is chargeable article.");
								}
							});
						}
						else {
							Card.getInstance().deleteCard(context);
						}
					}
					else {
						// Any other code shows the server's message.
						context.showNotification(parser.err_msg);
					}


				} else if (status == RESPONCE_ERROR) {
					// Statuses other than OK and ERROR only close the waiting dialog.
					context.showNotification(data.getString());
				}
			}
		};
		RequesterDirector.requestCheckPin(Settings.SESSION_ID, DialogBuilder.tempPin, 1, listener);
	}

	private void startCardActivity() {
		Intent intent = new Intent();

		intent.setClass(context, CardActivity.class);
		context.startActivity(intent);	
	}

	@Override
	public void onResponseCome(ResponseData data, int status) {
		context.stopWaitingDialog();
		TennisXMLParser parser;
		if (status == RESPONCE_OK) {
			parser = new TennisXMLParser(data.getString());
			parser.parseCheckResponseCode();
			// The message is shown whatever the code is; only "200" also triggers a reload through
			// the handler.
			if (parser.err_code.equals("200") == true) {
				updateContentHandler.sendEmptyMessage(0);
			}
			context.showNotification(parser.err_msg);
		} else if (status == RESPONCE_ERROR) {
			context.showNotification(data.getString());
		}
	}

	/**
	 * Uses the same two-pass count-then-copy as the scroll version, driven by selectedCheckBoxes;
	 * index i there is taken to match index i in articlesList.list.
	 */
	public String[] getCheckedArticles () {
		int size =0;
		for (int i = 0; i < adapter.selectedCheckBoxes.length; ++i) {
			if (adapter.selectedCheckBoxes[i] == true)
				size++;
		}
		String[] mass_ret = new String[size];
		for (int i = 0, j = 0; i < adapter.selectedCheckBoxes.length; ++i) {
			if (adapter.selectedCheckBoxes[i] == true) {
				D.e("tag", "m3-Log-checkedArticle_i = " + i + " , size=" + size);
				mass_ret[j++] = adapter.articlesList.list.get(i).id;
				D.e("tag", "m3-Log-checkedArticle_ID = " + mass_ret[j - 1]);
			}
		}

		return mass_ret;
	}

	/**
	 * Finds the article by id, then looks up its category_id in the DataController list chosen by
	 * status_id: 1 availibelNowList, 2 comingSoonList, 3 lastChanseToSeeList. It returns an empty
	 * string when nothing matches; for example, status_id "2" with category_id "7" returns the
	 * name of category "7" in comingSoonList.
	 */
	public String getCategoryNameByArticleId(String ArticlId) {
		String result = "";
		for (TennisXMLParser.Article article : adapter.articlesList.list) {
			if (article.id.equals(ArticlId)) {
				int status_id = Integer.parseInt(article.status_id);
				switch (status_id) {
				case 1:
					for (TennisXMLParser.Category category : DataController.getInstance().availibelNowList.list) {
						D.e(this, "CATEGORY NAME:category_id = " + article.category_id);
						if (category.id.equals(article.category_id)) {
							return category.name;
						}
					}
					// This break leaves only the switch, so the outer loop goes on over the
					// remaining articles.
					break;
				case 2:
					for (TennisXMLParser.Category category : DataController.getInstance().comingSoonList.list) {
						if (category.id.equals(article.category_id)) {
							return category.name;
						}
					}
					break;
				case 3:
					for (TennisXMLParser.Category category : DataController.getInstance().lastChanseToSeeList.list) {
						if (category.id.equals(article.category_id)) {
							return category.name;
						}
					}
					break;
				default:
					break;
				}
			}
		}
		return result;
	}
}
