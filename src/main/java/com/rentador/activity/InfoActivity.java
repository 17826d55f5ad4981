/*
 * Shows a static info screen: a header titled "Info" above a scroll view holding an image and the
 * info text resource, so long text scrolls while the header stays in place.
 */
package com.rentador.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentador.layouts.BaseContentLayout;
import com.rentador.view.ISHeader;

public class InfoActivity extends BaseActivity {
	
	ISHeader header = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header = new ISHeader(this);
		header.setHeaderText("Info");
		
		View view = createContentView(InfoActivity.this);
		setContentView(view);
	}
	
	private View createContentView(InfoActivity activity) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(BaseContentLayout.bgColor);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(header);
		
		ScrollView scrollView = new ScrollView(this);
		// A ScrollView may hold only one child, so the image and text go into contentLayout, which
		// is added as that single child.
		linearLayout.addView(scrollView);
		
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.tennis_gallery);
		imageView.setPadding(0, 30, 0, 0);
		
		TextView textView = new TextView(this);
		textView.setTextColor(Color.BLACK);
		textView.setText(R.string.info);
		textView.setPadding(30, 30, 30, 0);
		
		contentLayout.addView(imageView);
		contentLayout.addView(textView);
		
		scrollView.addView(contentLayout);
		
		return linearLayout;
	}
	
}
