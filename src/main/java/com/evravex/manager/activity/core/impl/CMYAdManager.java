/*
 * Runs a paged ad banner with a row of indicator dots. attach must come first: it finds the pager
 * and dot row inside the root view, installs an empty adapter and records the context and dot
 * position. setAds then parses each JSON entry into a CMYAd and rebuilds one dot per ad; it hides
 * the root view when there are no ads and otherwise builds one image view per ad. Auto-scroll is a
 * chain of delayed messages on scrollHandler: each message turns the page, and onPageSelected
 * schedules the next one or cancels a pending one. Tapping an ad opens a native product page or a
 * web page, depending on its redirect address.
 */
package com.evravex.manager.activity.core.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonArray;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.util.ScreenUtil;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.core.AdBannerController;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.adapter.CMYAdAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.response.CMYAd;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播管理器。
 *
 * <p>该类基于 {@link com.evravex.manager.activity.core.AdBannerController} 接口，
 * 负责广告视图的绑定、轮播控制、数据刷新以及与页面上下文的交互，兼顾自动轮播与用户交互处理。
 *
 * @see com.evravex.manager.activity.core.AdBannerController 广告组件行为接口
 */
public class CMYAdManager implements Handler.Callback, ViewPager.OnPageChangeListener, AdBannerController {

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private CMYAdAdapter adapter;
    /**
     * Parsed ads in pager order, replaced as a whole by each setAds call; the handler reads its
     * size to wrap the auto-scroll.
     */
    private List<CMYAd> adList;
    /**
     * Taken from the root view in attach; setAds and the click handlers use it to create views and
     * start activities, so setAds is valid only after attach.
     */
    private Context context;
    private View rootView;

    /**
     * Message code for the auto-scroll step; handleMessage matches the literal 101, so the two
     * must change together.
     */
    private final int scrollWhat = 101;
    /**
     * Delay between automatic page turns, so each page stays about five seconds.
     */
    private final long scrollDelayMs = 5000;
    private final Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 轮播
                case 101:
                    // Does nothing when no ads are loaded. Otherwise it moves one page ahead and
                    // wraps: with three ads, page 2 goes to 0 and page 0 goes to 1. The animated
                    // turn fires onPageSelected, which queues the next step.
                    if (adList != null && adList.size() > 0) {
                        final int dataSize = adList.size();
                        final int nextItem = (viewPager.getCurrentItem() + 1) >= dataSize ? 0 : viewPager.getCurrentItem() + 1;
                        viewPager.setCurrentItem(nextItem, true);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    
	/**
	 *  设置小圆点的位置
	 */
	private int position = 0;

    /**
     * The dot position must be stored before setAds reads it to place the dot row: 1 means bottom
     * centre, 2 means bottom left, and any other value means bottom right.
     */
    @Override
    public void attach(View rootView, int position) {
        // 广告小圆点的位置
        this.position = position;
        initViews(rootView);
        context = rootView.getContext();
    }

    /**
     * Finds the dot row and the pager by id and gives the pager an empty adapter, which setAds
     * later replaces.
     */
    private void initViews(View view) {
        rootView = view;
        dotLayout = (LinearLayout) view.findViewById(R.id.dot_linear);
        viewPager = (ViewPager) view.findViewById(R.id.autoScrollViewPager);

        adapter = new CMYAdAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(this);

    }
    
	/**
	 *  更新"小圆点"
	 * 
	 * @param position
	 */
	private void updateDots(int position){
		// Highlights only the dot at position and resets every other child; with four dots and
		// position 2, the third dot becomes img_hover_current.
		int count = dotLayout.getChildCount();
		for(int i = 0; i < count; ++i){
			if(i == position){
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_current);
			}else{
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_other);
			}
		}
	}

    @Override
    public void setAds(JsonArray array) {
        // Starts from a fresh list, an empty dot row and a new adapter, so a repeated call keeps
        // no ads or dots from earlier data.
        adList = new ArrayList<CMYAd>();
        dotLayout.removeAllViews();
        adapter = new CMYAdAdapter();
        viewPager.setAdapter(adapter);
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each dot gets an 8-pixel left margin; setMargins takes raw pixels.
        dotLayoutParams.setMargins(8, 0, 0, 0);
        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into JSON text and parsed into a CMYAd. Each ad gets
            // exactly one dot, so the dot count equals adList.size().
            CMYAd ad = JsonUtils.fromJson(array.get(i).toString(), CMYAd.class);
            adList.add(ad);
			// 增加"圆点"
			ImageView dotView = new ImageView(context);
			dotView.setLayoutParams(dotLayoutParams);
			dotView.setImageResource(R.drawable.img_hover_other);
			dotLayout.addView(dotView);
        }

        FrameLayout.LayoutParams framParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 小圆点位置
        if(position == 1){
			framParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		}else if(position == 2){
			framParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		}else{
			framParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
        // 16-pixel right and bottom margins keep the dots off the banner edge whatever the
        // gravity.
        framParams.setMargins(0, 0, 16, 16);
        dotLayout.setLayoutParams(framParams);
        // An empty array hides the whole banner and starts no auto-scroll; otherwise the root is
        // shown again before the images are built.
        if (adList.size() == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            buildBanners();
        }

    }

	/**
	 * Builds one image view per ad. A view takes the ad's ImgWidth and ImgHeight when both are
	 * non-zero; otherwise it takes the full screen width at a quarter of that height, e.g. 1080 ×
	 * 270 on a screen 1080 pixels wide.
	 */
	private void buildBanners() {
		// 更新广告
		final List<View> viewList = new ArrayList<View>();
		// 默认尺寸为屏幕宽度，宽高比 4:1
		final int bannerHeight = ScreenUtil.getScreenWidth() / 4;
		final int bannerWidth = ScreenUtil.getScreenWidth();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(context);
            // 拉伸宽度和高度 防止图片尺寸不满足要求
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final CMYAd httpCMYAd = adList.get(i);
			if(httpCMYAd.ImgWidth != 0 && httpCMYAd.ImgHeight != 0){
				params = new FrameLayout.LayoutParams(httpCMYAd.ImgWidth, httpCMYAd.ImgHeight);
			}
			imageView.setLayoutParams(params);
			// The application's image loader fetches the ad's Img address into the view.
			CMYApplication.getInstance().getImageLoaderManager().displayImage(context, httpCMYAd.Img, imageView);
			viewList.add(imageView);
			final String redirectUrl = httpCMYAd.RedirectUrl;
			com.litesuits.log.LogUtils.logDebug("ADURL:", redirectUrl + "");
			// redirectUrl and adId are copied into final locals for each ad, so each listener
			// keeps the values of its own ad.
			final String adId = httpCMYAd.AdID;
			// 点击事件处理逻辑,必须放在循环内
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// 如果地址不为空，则跳转到广告页
                    if(!StringFormatUtils.isEmptyList(redirectUrl)){
                        // Addresses starting with cgj are in-app links: slashes are removed, the
                        // rest is split on colons, and when the second part is product-detail the
                        // third part becomes the product page's key_intent_id. A cgj link of any
                        // other kind opens nothing. Any other address opens CMYWebActivity with
                        // key_intent_url, cancels the pending auto-scroll step and records
                        // click_banner_ plus the ad id.
                        if(redirectUrl.startsWith("cgj")){
                            String detailId = redirectUrl.replace("/", "");
                            String[] detailIds = detailId.split(":");
                            if (detailIds[1].equals("product-detail")) {// 广告url为应用内部url，采用原生页面
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", detailIds[2]);
                                intent.setClass(context, CMYProductDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }else{
                            Intent intent = new Intent();
	    	    			intent.setClass(context, CMYWebActivity.class);
                            intent.putExtra("key_intent_url", redirectUrl);
	    	    			context.startActivity(intent);
	    	    			scrollHandler.removeMessages(scrollWhat);
                            PageAnalytics.recordContextEvent(context, "click_banner_" + adId);
                        }
                    	
                    	 //统计点击广告事件
                        StatisticsManager.getInstance().addEvent("activity-event", redirectUrl);
                    }
				}
			});

		}
		// Reached only with at least one ad, so child 0 exists; the first dot starts highlighted
		// because the pager starts on page 0.
		dotLayout.getChildAt(0).setBackgroundResource(R.drawable.img_hover_current);
		// The views reach the adapter through a posted runnable, so the pager receives them on a
		// later pass of the handler's queue. The first auto-scroll step follows five seconds after
		// this call.
		scrollHandler.post(new Runnable() {

			@Override
			public void run() {
				adapter.setViews(viewList);
			}
		});
		scrollHandler.sendEmptyMessageDelayed(scrollWhat, scrollDelayMs);
	}

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
		//  处理自动滚动，需要清理主线程中的消息
        toggleAutoScroll();
		//  处理"小圆点"
		updateDots(arg0);
    }

    /**
     * Flips the chain: a pending step is removed, and when none is pending one is scheduled. After
     * an automatic turn the step has already been consumed, so a new one is queued and scrolling
     * continues. A manual swipe within the five seconds removes the pending step, and the next
     * page change starts the chain again.
     */
    public void toggleAutoScroll() {
        if (scrollHandler.hasMessages(scrollWhat)) {
            scrollHandler.removeMessages(scrollWhat);
        } else {
            scrollHandler.sendEmptyMessageDelayed(scrollWhat, scrollDelayMs);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
