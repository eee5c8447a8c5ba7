/*
 * Base screen that fetches advertisements, builds one image page and one indicator dot per ad, and
 * rotates the pager on a timer. Subclasses must call bindViews with their root view before
 * requestAds, because handleResponse fills the dot row and showAds resizes the pager found there.
 * The parser drops ads without an image URL and hides the ad area when none remain; otherwise it
 * hands the views to the adapter and posts the first timed switch message. Page selection then
 * keeps the dots and the timer in step, and onDestroy clears pending messages.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.CommonUtil;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYAdAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.CMYAd;
import com.evravex.manager.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**  
 * activity广告显示基类
 */
public class CMYAdActivity extends CMYActivity implements OnPageChangeListener {
	private FrameLayout adLayout;
	private LinearLayout dotLayout;
	ViewPager viewPager;
	private CMYAdAdapter adAdapter;
	List adList;
	// 轮训的间隔时间
	private final int switchMessage = 101;
	private final long switchDelay = 3000;
	/**
	 * Tag set before each request so handleResponse knows which reply it is parsing; 77 is the
	 * only value handled here.
	 */
	int requestType;

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			 // Each timed message moves the pager one page forward and posts the next message, so
			 // rotation continues until the message is removed. The index is not wrapped here.
			 if (msg.what == switchMessage) {
				// 轮训完成一次
				int currentItem = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(currentItem);
				handler.sendEmptyMessageDelayed(switchMessage, switchDelay);
			}
			return false;
		}
	});

	protected final void requestAds() {
		requestType = 77;
		RequestParams params = new RequestParams();
		params.put("", "1");
		ApiClient.request("getAdvertisement", params, responseHandler);
	}

	protected final void bindViews(View rootView) {
		adLayout = (FrameLayout) rootView.findViewById(R.id.ad_layout);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.dot_linear);
		viewPager = (ViewPager) rootView.findViewById(R.id.autoScrollViewPager);
		adAdapter = new CMYAdAdapter();
		viewPager.setAdapter(adAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void showAds() {
		List<View> imageViews = new ArrayList<View>();
		int height = 180;// 设定默认高度
		int realWidth = 0;
		int realHeight = 0;
		int parentWidth = AppUtils.getScreenWidth();
		for (int i = 0; i < adList.size(); i++) {
			ImageView image = new ImageView(mContext);
			CMYAd item = (CMYAd) adList.get(i);
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, item.Img, image);
			int parentHeight = CommonUtil.getScreenHeight();
			realWidth = item.ImgWidth;
			if(realWidth == 0){
				realWidth = parentWidth;
			}
			realHeight = item.ImgHeight;
			// A zero width falls back to the full screen width, and a zero height falls back to
			// 12.3% of the screen height; for example, 1920 px gives (int)(1920*0.123) = 236.
			if(realHeight == 0){
				double mRatio = 0.123;
				realHeight = (int)(parentHeight*mRatio);
			}
			
			// Overwritten on every pass, so the pager ends up as tall as the last ad in the list.
			height = realHeight;
			LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(realWidth, height);
	    	image.setLayoutParams(_params);
			imageViews.add(image);
			// Copied into a final local so each page's click listener opens its own ad's redirect
			// URL through ACTION_VIEW.
			final String url = item.RedirectUrl;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
					startActivity(intent);

				}
			});

		}
		// The pager takes the full screen width and the last ad's height. The first dot can be
		// marked because showAds runs only with a non-empty list, and one dot exists per kept ad.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentWidth, height);
		viewPager.setLayoutParams(params);
		// 第一个点为选中状态
		dotLayout.getChildAt(0).setBackgroundResource(R.drawable.img_hover_current);
		adAdapter.setViews(imageViews);
		// 开始轮训
		handler.sendEmptyMessageDelayed(switchMessage, switchDelay);
	}

	@Override
	public void handleResponse(JsonObjectWrapper jsonResult) {
		switch (requestType) {
		case 77:
			adList = new ArrayList<CMYAd>();
			JsonArray array = jsonResult.getJsonArray("data");
			// Dots from an earlier response are removed first, so the dot count matches the
			// freshly built adList.
			dotLayout.removeAllViews();
			for (int i = 0; i < array.length(); i++) {
				JsonObjectWrapper js = array.getJsonObject(i);
				CMYAd item = new CMYAd();
				if (js.has("img_width")) {
					item.ImgWidth = js.getInt("img_width");
				}
				if (js.has("img_height")) {
					item.ImgHeight = js.getInt("img_height");
				}
				if (js.has("direct_url")) {
					item.RedirectUrl = js.getString("direct_url");
				}
				// An entry is kept, and gets a dot, only when it has an image URL; entries without
				// one are skipped entirely, so dot index i matches adList index i.
				if (js.has("img_url")) {
					item.Img = js.getString("img_url");
					adList.add(item);
					ImageView dot = new ImageView(mContext);
					dot.setImageResource(R.drawable.img_hover_other);
					dotLayout.addView(dot);
				}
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
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		 // Toggles the timer: a pending switch message is removed, otherwise a new one is
		 // scheduled 3000 ms out; the dots follow the selected position either way.
		 if (handler.hasMessages(switchMessage)) {
			 handler.removeMessages(switchMessage);
		 } else {
			 handler.sendEmptyMessageDelayed(switchMessage, switchDelay);
		 }
		updateDots(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages stops the handler from moving the pager after the screen is
		// gone.
		handler.removeMessages(switchMessage);
	}

	private void updateDots(int position) {
		int count = dotLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			// Only the dot at the selected position gets the current background; a position past
			// the dot count leaves every dot unmarked.
			if (i == position) {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_current);
			} else {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_other);
			}
		}
	}

}
