/*
 * Runs an auto-scrolling banner of ads fetched from the server. loadAds records the request kind
 * and sends the request, and handleResponse turns each entry of the "data" array into an ad plus
 * one indicator dot. It then hides the banner when no ads come back, or calls showAds to build one
 * image page per ad and start the timer. handler2 advances one page every scrollDelay milliseconds
 * and wraps past the last ad, while onPageSelected moves the highlighted dot. initViews must run
 * before a response arrives, because the later steps use the adapter, pager and dot layout it sets
 * up.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.CommonUtil;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYAd;
import com.evravex.manager.adapter.CMYAdAdapter;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DTDAdActivity extends CMYActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Value of msg.what that marks the auto-scroll message; it is used to post, check for and
	 * cancel that message.
	 */
	private final int SCROLL_MESSAGE = 101;
	private final long scrollDelay = 3000;
	private LinearLayout dotLayout;

	ViewPager adPager;
	private CMYAdAdapter adAdapter;
	private FrameLayout adLayout;
	List adList;
	int requestType;

	protected final void loadAds() {
		// handleResponse switches on this value, so only a response to this request (77) is
		// parsed.
		requestType = 77;
		RequestParams params = new RequestParams();
		params.put("ad_id", "1");
		ApiClient.request("getAdvertisement", params, responseHandler);
	}

	protected final void initViews(View rootView) {
		adLayout = (FrameLayout) rootView.findViewById(R.id.ad_layout);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.dot_linear);
		adPager = (ViewPager) rootView.findViewById(R.id.autoScrollViewPager);
		adAdapter = new CMYAdAdapter();
		adPager.setAdapter(adAdapter);
		adPager.setOnPageChangeListener(this);
	}

	private void showAds() {
		final List<View> views = new ArrayList<View>();
		int width = CommonUtil.getScreenWidth();
		// Overwritten by each ad in the loop, so the pager ends up as tall as the last ad.
		int height = 180;
		for (int i = 0; i < adList.size(); i++) {
			ImageView v = new ImageView(mContext);
			final CMYAd item = (CMYAd) adList.get(i);
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, item.Img, v);
			int winHeight = CommonUtil.getScreenHeight();

			int w = item.ImgWidth;
			// A size of zero means the server gave none: width falls back to the screen width, and
			// height to 12.3% of screen height, e.g. a screen 1920 pixels tall gives 236.
			if (w == 0) {
				w = width;
			}

			height = item.ImgHeight;
			if (height == 0) {
				height = (int) (winHeight * 0.123);
			}

			v.setLayoutParams(new LinearLayout.LayoutParams(w, height));
			views.add(v);
			// Copied into a final local so the click listener opens this ad's own redirect.
			final String directUrl = item.RedirectUrl;
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(mContext, CMYWebActivity.class);
					i.putExtra("key_intent_url", directUrl);
					startActivity(i);
				}
			});
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		adPager.setLayoutParams(params);
		// showAds only runs with at least one ad, and handleResponse added one dot per ad, so
		// child 0 exists; it starts highlighted to match page 0.
		dotLayout.getChildAt(0).setBackgroundResource(R.drawable.img_hover_current);
		adAdapter.setViews(views);
		handler2.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelay);
	}

	@Override
	public void handleResponse(JsonObjectWrapper obj) {
		switch (requestType) {
		case 77:
			adList = new ArrayList();
			JsonArray array = obj.getJsonArray("data");
			// Old dots are cleared so the dot count matches the new ad list.
			dotLayout.removeAllViews();
			for (int i = 0; i < array.length(); i++) {
				JsonObjectWrapper item = array.getJsonObject(i);
				CMYAd entity = new CMYAd();
				entity.Img = item.getString("img_url");
				entity.ImgWidth = item.getInt("img_width");
				entity.ImgHeight = item.getInt("img_height");
				entity.RedirectUrl = item.getString("direct_url");
				adList.add(entity);
				ImageView v = new ImageView(mContext);
				v.setImageResource(R.drawable.img_hover_other);
				dotLayout.addView(v);
			}
			if (adList.size() == 0) {
				adLayout.setVisibility(View.GONE);
			} else {
				adLayout.setVisibility(View.VISIBLE);
				showAds();
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// If a scroll message is pending it is cancelled, otherwise one is posted, so each page
		// selection flips whether an auto-scroll is queued.
		if (handler2.hasMessages(SCROLL_MESSAGE)) {
			handler2.removeMessages(SCROLL_MESSAGE);
		} else {
			handler2.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelay);
		}
		updateDots(position);
	}

	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SCROLL_MESSAGE) {
				int index = adPager.getCurrentItem();
				// Wraps around: with 3 ads, from page 2 the index becomes -1 and the pager moves
				// to page 0.
				if (index == adList.size() - 1) {
					index = -1;
				}
				adPager.setCurrentItem(index + 1);
				// Reposts itself, so scrolling continues until the message is removed.
				handler2.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelay);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued scroll so the handler does not touch the pager after the screen is
		// destroyed.
		handler2.removeMessages(SCROLL_MESSAGE);
	}

	private void updateDots(int index) {
		// Loops over the current dot count, so an index beyond the last dot leaves every dot
		// unhighlighted.
		int count = dotLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == index) {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_current);
			} else {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_other);
			}
		}
	}
}
