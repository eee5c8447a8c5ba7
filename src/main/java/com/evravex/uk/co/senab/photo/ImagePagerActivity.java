/*
 * Shows a full-screen pager over image URLs passed in the intent, with each page supplied by
 * ImagePagerAdapter and a text view showing the page indicator. The start page is the intent's
 * "image_index" unless a saved position exists.
 */
package com.evravex.uk.co.senab.photo;

import android.os.Bundle;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;

public class ImagePagerActivity extends CMYActivity {
	HackyViewPager	pager;
	private int	currentIndex;
	TextView	indexText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);

		currentIndex = getIntent().getIntExtra("image_index", 0);
		String[] imageUrls = getIntent().getStringArrayExtra("image_urls");
		initTitleBar("查看图片", this);
		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageUrls);
		pager.setAdapter(adapter);

		indexText = (TextView) findViewById(R.id.indexText);
		// Built with page 1 and the adapter's page count, whatever currentIndex is.
		String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
		indexText.setText(text);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		// On recreation the saved page replaces the intent index.
		if(savedInstanceState != null)
			currentIndex = savedInstanceState.getInt("STATE_POSITION");
		pager.setCurrentItem(currentIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the key onCreate reads back.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	@Override
	protected final void initView() {}

	@Override
	public final void onRequestSuccess(JsonObject result) {}
}
