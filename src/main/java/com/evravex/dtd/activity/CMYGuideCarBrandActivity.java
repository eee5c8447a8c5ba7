/*
 * Shows the car brand list for choosing the brand of a car, with a letter sidebar for moving
 * through the sorted list and a paged strip of popular brands. onCreate resets the application's
 * current car to an empty one, fills the list from local storage and sends the "getHotBrand"
 * request. onDataReceived turns the returned brand IDs into pages of six logos, with one indicator
 * dot per page. onStart starts a scheduler that runs an auto-scroll task every 5 seconds, and
 * onStop shuts it down. Picking a brand writes its name, logo and ID into the current car and
 * opens the series screen with the brand ID.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.c.JsonObject;
import com.evravex.dtd.a.BrandItem;
import com.evravex.dtd.a.CarInfo;
import com.evravex.dtd.adapter.BrandListAdapter;
import com.evravex.dtd.adapter.CMYViewpagerAdapter;
import com.evravex.dtd.adapter.OnBrandItemListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.c.BrandComparator;
import com.evravex.dtd.f.ApiClient;
import com.evravex.dtd.view.CMYSideBar;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class CMYGuideCarBrandActivity extends CMYActivity implements
		OnBrandItemListener {

	private CMYSideBar sideBar;
	private ListView brandList;
	/**
	 * Sidebar index of 28 entries, '#' at both ends around A to Z, handed to the sidebar as one
	 * char array.
	 */
	private char[] letters = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	List<BrandItem> brands = null;
	private BrandListAdapter brandAdapter = null;
	
	/**
	 * 热门品牌的ID
	 */
	private List<String> brandIds = null;
	/**
	 * 热门品牌
	 */
	List<BrandItem> hotBrands = null;
	/**
	 * Number of hot brand pages at six logos per page, set in onDataReceived.
	 */
	int pageCount = 0;
	ViewPager viewPager = null;

	// 当前的页号
	public int currentPage = 0;
	/**
	 * One page view and one dot per page, at the same index.
	 */
	public List<View> pageViews = null;
	public List<View> dotViews;
	private LinearLayout hotCarLayout = null;
	
	/**
	 * Recreated in every onStart, because an executor cannot be restarted after onStop has shut it
	 * down.
	 */
	public ScheduledExecutorService scheduler;
	CMYViewpagerAdapter pagerAdapter = null;
	@SuppressLint("HandlerLeak")
	Handler handler5 = new CarBrandHandler(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_guide_carbrand);
		initTopBar();
		
		goText.setText(getResString(R.string.cmy_isnot_carbrand));
		goText.setVisibility(View.VISIBLE);
		goText.setOnClickListener(this);
		
		brands = new ArrayList<BrandItem>();
		brandIds = new ArrayList<String>();
		hotBrands = new ArrayList<BrandItem>();
		titleText.setText(R.string.cmy_str_fill_brand);
		sideBar = (CMYSideBar) findViewById(R.id.guide_cartype_sidebar);
		hotCarLayout = (LinearLayout) findViewById(R.id.linear_hotcar);

		brandList = (ListView) findViewById(R.id.cmy_guide_cartype_listview);

		viewPager = (ViewPager) findViewById(R.id.vpager);

		// The transparent color set a few lines below replaces this gray background.
		sideBar.setBackgroundColor(getResources().getColor(R.color.cmy_gray));
		sideBar.setTextColor(getResources().getColor(R.color.cmy_black));
		sideBar.setListView(brandList);
		sideBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		brands = CMYApplication.getInstance().getStorage().getBrands();
		// Brands from storage are sorted in place with BrandComparator before the adapter receives
		// the list.
		Collections.sort(brands, new BrandComparator());
		
		StringBuilder value = new StringBuilder();
		for (char letter : letters) {
			value.append(letter);
		}
		String valueStr = value.toString();
		sideBar.setLetters(valueStr.toCharArray());
		sideBar.postInvalidate();

		TextView showCharTextView = (TextView) findViewById(R.id.show_char);
		sideBar.setTextView(showCharTextView);
		brandAdapter = new BrandListAdapter(context,imageLoader,options,brands,this);
		
		brandList.setAdapter(brandAdapter);
		brandList.setDividerHeight(0);
		brandList.setCacheColorHint(0);
		// The hot brand reply arrives in onDataReceived; the full list above can be used before it
		// comes.
		RequestParams requestParams = new RequestParams();
		ApiClient.request("getHotBrand", requestParams,
				responseHandler);

		// Starting from an empty CarInfo means the brand chosen here is written into a fresh car
		// rather than the previous one.
		CMYApplication.getInstance().setCurrentCar(new CarInfo());

		
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.top_action_back:
            exitPage();
            break;
		// Opens the manual car info screen, passing the top bar link's text as its title extra.
		case R.id.top_action_go_tv:
			Intent intent = new Intent();
			intent.putExtra("key_intent_car_title", getResString(R.string.cmy_isnot_carbrand));
			startActivityWithIntent(CMYAddCarInfoActivity.class,intent);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and sent through exitPage, the same as the top bar's back
        // action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * A missing or malformed "brand_ids" array is swallowed, keeping whatever IDs were added
	 * before the failure. With no IDs the hot brand area stays hidden and no pages are built.
	 */
	@Override
	public final void onDataReceived(JsonObject res) {

		try{
			JSONArray array = res.getArray("brand_ids");
			for (int index = 0; index < array.length(); index++) {
				Object value = array.get(index);
				brandIds.add(String.valueOf(value));
			}
		}catch(Exception e){
		}

		if(brandIds !=null && brandIds.size()>0){

			List<String> brandId = this.brandIds;
			if (brandId.size() > 0) {
				hotCarLayout.setVisibility(View.VISIBLE);
			}
			pageViews = new ArrayList<View>();
			dotViews = new ArrayList<View>();

			// Each ID is looked up in local storage, so hotBrands has one entry per ID in the
			// order the server sent them.
			for (int i = 0; i < brandId.size(); i++) {
				hotBrands.add(CMYApplication.getInstance().getStorage()
						.getBrand(brandId.get(i)));

			}
			// Rounds up to whole pages: 13 brands give 13 / 6 = 2 plus 1 for the remainder, so 3
			// pages, while 12 give exactly 2.
			if (hotBrands.size() % 6 > 0) {
				pageCount = hotBrands.size() / 6 + 1;
			} else {
				pageCount = hotBrands.size() / 6;
			}

			LinearLayout to = (LinearLayout) findViewById(R.id.layout_to);

			for (int i = 0; i < pageCount; i++) {
				View pageView = getLayoutInflater().inflate(R.layout.cmy_hotcar, null);
				// 处理页面中的品牌图片
				ImageView image1 = (ImageView) pageView.findViewById(R.id.img_1);
				ImageView image2 = (ImageView) pageView.findViewById(R.id.img_2);
				ImageView image3 = (ImageView) pageView.findViewById(R.id.img_3);
				ImageView image4 = (ImageView) pageView.findViewById(R.id.img_4);
				ImageView image5 = (ImageView) pageView.findViewById(R.id.img_5);
				ImageView image6 = (ImageView) pageView.findViewById(R.id.img_6);
				
				// Page i covers hotBrands indexes i*6 to i*6+5. The j < size check leaves the
				// trailing slots of the last page without image or listener; with 13 brands, page
				// 2 fills only its first slot.
				for (int j = i * 6; j < i * 6 + 6; j++) {
					if (j < hotBrands.size()) {
						if (j == i * 6) {
							imageLoader.displayImage(hotBrands.get(j).getLogoUrl(), image1, options);
							image1.setOnClickListener(new HotCarClick1(CMYGuideCarBrandActivity.this));
						}
						if (j == i * 6 + 1) {
							imageLoader.displayImage(hotBrands.get(j).getLogoUrl(), image2, options);
							image2.setOnClickListener(new HotCarClick2(CMYGuideCarBrandActivity.this));
						}
						if (j == i * 6 + 2) {
							imageLoader.displayImage(hotBrands.get(j).getLogoUrl(), image3, options);
							image3.setOnClickListener(new HotCarClick3(CMYGuideCarBrandActivity.this));
						}
						if (j == i * 6 + 3) {
							imageLoader.displayImage(hotBrands.get(j).getLogoUrl(), image4, options);
							image4.setOnClickListener(new HotCarClick4(CMYGuideCarBrandActivity.this));
						}
						if (j == i * 6 + 4) {
							imageLoader.displayImage(hotBrands.get(j).getLogoUrl(), image5, options);
							image5.setOnClickListener(new HotCarClick5(CMYGuideCarBrandActivity.this));
						}
						if (j == i * 6 + 5) {
							imageLoader.displayImage(hotBrands.get(j).getLogoUrl(), image6, options);
							image6.setOnClickListener(new HotCarClick6(CMYGuideCarBrandActivity.this));
						}
					}
				}
				pageViews.add(pageView);

				View dotView = new View(CMYGuideCarBrandActivity.this);
				// Dots are 20 by 20 pixels with 10 pixel side margins, and only the first starts
				// with the focused drawable.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
				params.setMargins(10, 0, 10, 0);
				dotView.setLayoutParams(params);

				if (i == 0) {
					dotView.setBackgroundResource(R.drawable.dot_focused);
				} else {
					dotView.setBackgroundResource(R.drawable.guide_dot_normal);
				}

				to.addView(dotView);
				dotViews.add(dotView);

			}
			pagerAdapter = new CMYViewpagerAdapter(pageViews);

			viewPager.setAdapter(pagerAdapter);

			viewPager.setOnPageChangeListener(new BrandPageChangeListener(this));
		}
	}
	
	@Override
	protected void onStart() {
		// The auto-scroll task first runs 5 seconds after start and then every 5 seconds on the
		// scheduler's own thread.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new AutoScrollTask(this), 5, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}
	
	

	@Override
	protected void onStop() {
		scheduler.shutdown();
		super.onStop();
	}


	/**
	 * Makes the same brand update as onItemClick, but starts the series screen without asking for
	 * a result.
	 */
	public final void selectBrand(BrandItem brandItem) {
		CarInfo carInfo = CMYApplication.getInstance()
				.getCurrentCar();
		carInfo.setBrandName(brandItem.getName());
		carInfo.setBrandLogo(brandItem.getLogoUrl());
		carInfo.setBrandId(brandItem.getId());
		CMYApplication.getInstance().setCurrentCar(carInfo);
		Intent intent = new Intent();
		intent.putExtra("car_id", brandItem.getId());
		startActivityWithIntent(CMYGuideCarSeriesActivity.class, intent);
	}
	
	@Override
	public final void onItemClick(Object o) {
		BrandItem brandItem = (BrandItem) o;

		CarInfo carInfo = CMYApplication.getInstance()
				.getCurrentCar();
		carInfo.setBrandName(brandItem.getName());
		carInfo.setBrandLogo(brandItem.getLogoUrl());
		carInfo.setBrandId(brandItem.getId());
		CMYApplication.getInstance().setCurrentCar(carInfo);
		Intent intent = new Intent();
		intent.putExtra("car_id", brandItem.getId());
		startActivityForResultWith(CMYGuideCarSeriesActivity.class, intent,
				129,true);

	}
	
	/**
	 * 退出页面
	 * 
	 */
	private void exitPage() {
		// The application's current car is reloaded before finishing, since onCreate replaced it
		// with an empty CarInfo and brand picks have written into it.
		CMYApplication.getInstance().loadCurrentCar();
		finish();
	}

}
