/*
 * Adapts a parsed article list to ISContentItem rows, reusing a recycled row when the list view
 * offers one. Two position-indexed arrays, set from outside, drive each row. checkBoxes decides
 * whether the row shows a check box instead of its image, and selectedCheckBoxes holds each check
 * box's state, which the row's listener writes back. A row's icon is decoded from a local file
 * when DataController knows a path; otherwise a download is requested with the row as its target.
 */
package com.rentador.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.DataController;
import com.rentador.util.debug.D;
import com.rentador.util.requester.RequesterDirector;

public class ISItemsAdapter extends BaseAdapter {

	public TennisXMLParser.ArticlesList articlesList = null;
	public Context context = null;
	public View.OnClickListener clickListener = null;
	/**
	 * Both arrays are indexed by list position and must hold at least getCount() entries, because
	 * getView reads them for every row.
	 */
	public boolean[] checkBoxes = null;
	public boolean[] selectedCheckBoxes = null;

	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows and getView is not asked for anything.
		return articlesList == null ? 0 : articlesList.list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TennisXMLParser.Article article = articlesList.list.get(position);
		final int pos = position;
		CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				selectedCheckBoxes[pos] = isChecked;
				D.e("TAG", "onCheckedChanged = " + isChecked + ", pos = "
						+ pos + ", view = " + buttonView);
			}
		};

		ISContentItem item = null;
		if (convertView == null) {
			// article.id must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			item = new ISContentItem(context, Integer.parseInt(article.id));
		} else {
			item = (ISContentItem) convertView;
			// The old listener was built for the row's previous position, so it is detached first.
			// Otherwise a state change made while rebinding could land in another position's slot.
			item.setCheckBoxListener(null);
		}
		item.setIndex(Integer.parseInt(article.id));
		item.setTitle(article.title);
		item.setDescription(article.sponsorText);
		item.setDate(article.date);
		item.setPrice(article.price);
		item.setItemListener(clickListener);
		item.setIsBought(article.isBought);

		if (checkBoxes[position] == true) {
			item.showCheckBox();
			item.hideImage();
			item.setCheckBoxSelected(selectedCheckBoxes[position]);
		} else {
			item.hideCheckBox();
			item.showImage();
		}

		// Attached last, after the saved checked state is restored, so it records only later
		// changes under this row's position.
		item.setCheckBoxListener(l);

		String imgUrl = DataController.getInstance().getMediaUrl(
				article.icon);

		if (imgUrl != null) {
			item.setImageBitmap(new BitmapDrawable(BitmapFactory.decodeFile(imgUrl)));
		} else {
			// With no local file path, the row itself is passed as the target of the media
			// download request.
			RequesterDirector.requestDownloadMedia(context, article.icon,
					article.icon, 1,
					item);
		}

		return item;
	}

}
