package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.AdItem;
import com.evravex.dtd.adapter.CMYAdAdapter;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel base: loads ad items, shows one image per item in a ViewPager with one indicator
 * dot per item, and auto-advances every scrollDelay ms.
 */
public class DTDAdActivity extends CMYActivity implements ViewPager.OnPageChangeListener {
	private final int SCROLL_MESSAGE = 101;
	private final long scrollDelay = 3000;
	private LinearLayout dotLayout;

	ViewPager adPager;
	private CMYAdAdapter adAdapter;
	private FrameLayout adLayout;
	List adList;

	protected final void loadAds() {
		// requestType tells onDataReceived which reply this is; 77 must match the case there.
		requestType = 77;
		RequestParams params = createRequestParams();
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
		int width = PhoneUtils.getScreenWidth(context);
		// Pager height ends up as the last item's height, since the loop overwrites this on every
		// pass.
		int height = 180;
		for (int i = 0; i < adList.size(); i++) {
			ImageView v = new ImageView(context);
			final AdItem item = (AdItem) adList.get(i);
			imageLoader.displayImage(item.getImgUrl(), v);
			int winHeight = PhoneUtils.getScreenHeight(context);

			int w = item.getImgWidth();
			if (w == 0) {
				w = width;
			}

			height = item.getImgHeight();
			if (height == 0) {
				// Fallback height is 12.3% of screen height, e.g. 1920 px gives 236 px.
				height = (int) (winHeight * 0.123);
			}

			v.setLayoutParams(new LinearLayout.LayoutParams(w, height));
			views.add(v);
			final String directUrl = item.getDirectUrl();
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(context, DTDBrowserActivity.class);
					i.putExtra(DTDBrowserActivity.CMY_INTENT_HTML_OBJ, directUrl);
					i.putExtra(DTDBrowserActivity.CMY_INTENT_HTML_FLAG, DTDBrowserActivity.CMY_INTENT_HTML_FLAG_AD);
					startActivity(i);
				}
			});
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		adPager.setLayoutParams(params);
		// Dot 0 must exist here; onDataReceived adds one dot per item and only calls this when the
		// list is non-empty.
		dotLayout.getChildAt(0).setBackgroundResource(R.drawable.img_hover_current);
		adAdapter.setItems(views);
		// Starts the auto-scroll chain; handleMessage keeps it going by re-posting itself.
		handler2.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelay);
	}

	@Override
	public void onDataReceived(JsonObject obj) {
		switch (requestType) {
		case 77:
			adList = new ArrayList();
			JsonArray array = obj.getArray("data");
			// Dots are rebuilt in step with adList so dot index matches page index.
			dotLayout.removeAllViews();
			for (int i = 0; i < array.length(); i++) {
				JsonObject item = array.getObject(i);
				AdItem entity = new AdItem();
				entity.setImgUrl(item.getString("img_url"));
				entity.setImgWidth(item.getInt("img_width"));
				entity.setImgHeight(item.getInt("img_height"));
				entity.setDirectUrl(item.getString("direct_url"));
				entity.setDesc(item.getString("desc"));
				adList.add(entity);
				ImageView v = new ImageView(context);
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
		// A pending scroll is cancelled and none is scheduled; with no pending scroll, one is
		// scheduled. So the scheduling alternates on each page change.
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
				// Wraps from the last page back to page 0 (index -1 + 1).
				if (index == adList.size() - 1) {
					index = -1;
				}
				adPager.setCurrentItem(index + 1);
				handler2.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelay);
			}
		}
	};

	private void updateDots(int index) {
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
