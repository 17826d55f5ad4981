/*
 * Scrollable list of category rows rebuilt from a parsed categories list. createItems clears old
 * children, then init makes one ISCategoryItem per category and build stacks them in a new
 * vertical layout. Rows are tagged with the category id, but the setters here address them by
 * array position and print rather than throw on a bad index.
 */
package com.rentador.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rentador.activity.R;
import com.rentador.parsers.TennisXMLParser;

public class ISCategoryItemsList extends ScrollView {

	Context context = null;
	
	LinearLayout linearLayout = null;
	
	ISCategoryItem[] contentItems = null;
	
	public ISCategoryItemsList(Context context) {
		super(context);
		
		this.context = context;
		
		setBackgroundResource(R.drawable.availible_now_bg);
		setPadding(10, 10, 10, 10);
	}
	
	private void build() {
		
		for(int i = 0; i < contentItems.length; ++i) {
			linearLayout.addView(contentItems[i]);
		}
		addView(linearLayout);
	}
	
	private void init(TennisXMLParser.CategoriesList categoriesList) {
		
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
	
		contentItems = new ISCategoryItem[categoriesList.list.size()];
		
		for(int i = 0; i < contentItems.length; ++i) {
			
			// Both the id and the count are parsed with Integer.parseInt, so a non-numeric value
			// throws NumberFormatException out of createItems.
			int id = Integer.parseInt(categoriesList.list.get(i).id);
			ISCategoryItem categoryItem = new ISCategoryItem(context, id);
			TennisXMLParser.Category category = categoriesList.list.get(i);
			categoryItem.setContentName(category.name);
			categoryItem.setSponsorText(category.sponsor);
			categoryItem.setContentCount(Integer.parseInt(category.count));
			
			int res = R.drawable.item_bg;
			// The ifs run in order and later ones win: with three rows, rows 0, 1 and 2 get top,
			// middle and bottom backgrounds; with one row the single-item background replaces
			// both.
			if(i == 0) 
				res = R.drawable.item_up_bg;
			if(i == contentItems.length - 1)
				res = R.drawable.item_down_bg;
			if(contentItems.length == 1)
				res = R.drawable.content_item_bg;
			
			categoryItem.setBackgroundResource(res);
			
			contentItems[i] = categoryItem;
		}
		
	}
	
	public void createItems(TennisXMLParser.CategoriesList categoriesList) {
		
		// ScrollView allows only one direct child, so the previous layout must be removed before
		// build adds the new one.
		removeAllViews();
		
		init(categoriesList);
		build();
	}
	
	public boolean setItemSponsorText(int itemIndex, String sponsorText) {
		
		boolean rval = false;
		try {
				contentItems[itemIndex].setSponsorText(sponsorText);
				rval = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		return rval;
	}
	
	public boolean setItemContentCount(int itemIndex, int count) {
		
		boolean rval = false;
		try {
				contentItems[itemIndex].setContentCount(count);
				rval = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		return rval;
	}
	
	public void setViewListener(int index, OnClickListener listener) {
		
		try {
				contentItems[index].setItemListener(listener);
			} catch(Exception e) {
				e.printStackTrace();
			}
	}
	
	public void enable(int index, boolean enable) {
		
		try {
				contentItems[index].enable(enable);
			} catch(Exception e) {
				e.printStackTrace();
			}
	}
	
}
