/*
 * First step of the add-car guide: shows every brand from the application's car data, sorted, in a
 * list with a letter side bar, plus a paged row of hot brands built from the ids that a
 * getHotBrand request returns. onCreate resets the application's shared CarInfo to a new object.
 * Choosing a brand writes its name, logo and id into that object and opens the series screen with
 * the brand id as car_id. A single-thread scheduler runs PageAutoScrollTask every five seconds
 * between onStart and onStop. Back, from the title bar or the key, removes the key_from cache
 * entry and leaves the guide.
 */
package com.evravex.manager.activity;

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

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.adapter.BrandAdapter;
import com.evravex.manager.adapter.CMYViewpagerAdapter;
import com.evravex.manager.adapter.OnItemClickListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CarBrand;
import com.evravex.manager.bean.CarInfo;
import com.evravex.manager.comparator.BrandComparator;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.view.CMYSideBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 *  添加新车：品牌选择
 */

public class CMYGuideCarBrandActivity extends CMYActivity implements OnItemClickListener{

	private CMYSideBar sideBar;
	private ListView listView;
	/**
	 * Index letters for the side bar; onCreate copies them through a StringBuilder into a new char
	 * array before passing them to setLetters.
	 */
	private char[] letters = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	
	List<CarBrand> brands = null;
	private BrandAdapter brandAdapter = null;
	/**
	 * Hot-brand ids as strings, appended by handleResponse in the order the response lists them;
	 * hotCars holds the matching brands at the same positions.
	 */
	private List<String> brandIds = null;
	
	List<CarBrand> hotCars = null;
	/**
	 * Number of six-slot hot-brand pages, computed in handleResponse as the ceiling of
	 * hotCars.size() / 6.
	 */
	int pageCount = 0;
	ViewPager viewPager = null;
    public int currentPage = 0;
    /**
     * One inflated six-logo page per hot-brand page, with its indicator dot at the same index in
     * dotViews.
     */
    public List<View> pageViews = null;
    public List<View> dotViews;
    private LinearLayout hotCarLayout = null;
    
    /**
     * Created anew in each onStart and shut down in each onStop, because an executor that has been
     * shut down cannot accept new tasks.
     */
    public ScheduledExecutorService scheduler;
    
    CMYViewpagerAdapter pagerAdapter = null;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new BrandHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_guide_carbrand);
		
		initTitleBar();
		
		rightActionText.setText(getResString(R.string.cmy_isnot_carbrand));
		rightActionText.setVisibility(View.VISIBLE);
		rightActionText.setOnClickListener(this);
		
		// 基本数据
		brands = new ArrayList<CarBrand>();
		brandIds = new ArrayList<String>();
        hotCars = new ArrayList<CarBrand>();
		
		titleText.setText(R.string.cmy_str_fill_brand);
		
		// 页面控件
		sideBar = (CMYSideBar) findViewById(R.id.guide_cartype_sidebar);
        hotCarLayout = (LinearLayout) findViewById(R.id.linear_hotcar);
		listView = (ListView) findViewById(R.id.cmy_guide_cartype_listview);
		
		viewPager = (ViewPager) findViewById(R.id.vpager);
		
		sideBar.setBackgroundColor(getResources().getColor(R.color.cmy_gray));
		sideBar.setLetterColor(getResources().getColor(R.color.cmy_black));
		sideBar.setListView(listView);
		sideBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		// Sorts the list returned by getBrands in place with BrandComparator before the adapter is
		// built, so the adapter receives the sorted order.
		brands = CMYApplication.getInstance().getCarData().getBrands();
		Collections.sort(brands, new BrandComparator());
		
		StringBuilder sb = new StringBuilder();
		for (char c : letters) {
			sb.append(c);
		}
		sideBar.setLetters(sb.toString().toCharArray());
		sideBar.postInvalidate();
		
		/** sidebar 滑动时，中间显示的首字母 */
		TextView textDialog = (TextView) findViewById(R.id.show_char);
		sideBar.setDialogView(textDialog);
		
		brandAdapter = new BrandAdapter(context, imageLoader, imageOptions, brands, this);
		listView.setAdapter(brandAdapter);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		
		// Sends the hot-brand request with empty parameters; handleResponse makes hotCarLayout
		// visible only when at least one id arrives.
		ApiClient.request("getHotBrand", new RequestParams(), responseHandler);
		
		// Starts the guide with an empty CarInfo in the application; the series, year and type
		// screens read this object and write their choices into it.
		CarInfo carInfo = new CarInfo();
		CMYApplication.getInstance().setCarInfo(carInfo);
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		
		switch (arg0.getId()) {
		case R.id.top_action_back:
			goBack();
			break;
		case R.id.top_action_go_tv:{
			// 无品牌车
			Intent it = new Intent();
			it.putExtra("key_intent_car_title", getResString(R.string.cmy_isnot_carbrand));
			openActivity(CMYAddCarInfoActivity.class, it);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key takes the same exit path as the title-bar back action and consumes the
		// event; other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public final void handleResponse(JsonObject json) {
		try {
			// A missing or malformed brand_ids array throws into the empty catch, leaving brandIds
			// with only the ids added before the failure, possibly none, in which case no pages
			// are built.
			JSONArray array = json.getJsonArray("brand_ids");
			for(int i = 0; i < array.length(); i ++){
				Object o = array.get(i);
				brandIds.add(String.valueOf(o));
			}
			
		} catch (Exception e) {
		}
		
		if(brandIds != null && brandIds.size() > 0)
        {
            if(brandIds.size() > 0){
                hotCarLayout.setVisibility(View.VISIBLE);
            }
			
			pageViews = new ArrayList<View>();
			dotViews = new ArrayList<View>();

			// 初始化品牌数据
			for (int j = 0; j < brandIds.size(); j++)
				hotCars.add(CMYApplication.getInstance().getCarData().getBrand(brandIds.get(j)));
			
			// Ceiling division: 13 hot brands give 13 / 6 + 1 = 3 pages, while 12 give exactly 2.
			if (hotCars.size() % 6 > 0) {
				pageCount = hotCars.size() / 6 + 1;
			} else {
				pageCount = hotCars.size() / 6;
			}
			
			LinearLayout layoutTo = (LinearLayout) findViewById(R.id.layout_to);
			
			for (int i = 0; i < pageCount; i++) {
				View view = getLayoutInflater().inflate(R.layout.cmy_hotcar, null);
				ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
				ImageView img2 = (ImageView) view.findViewById(R.id.img_2);
				ImageView img3 = (ImageView) view.findViewById(R.id.img_3);
				ImageView img4 = (ImageView) view.findViewById(R.id.img_4);
				ImageView img5 = (ImageView) view.findViewById(R.id.img_5);
				ImageView img6 = (ImageView) view.findViewById(R.id.img_6);
				
				// Fills slots 6i to 6i+5 of page i, and slot j - 6i picks the ImageView. On the
				// last page of 13 brands only j = 12 exists, so img1 gets a logo and a listener
				// while img2 to img6 keep their layout state and have no listener.
				for (int j = 6 * i; j < 6 * i + 6; j++) {
					if (j < hotCars.size()) {
						if (j == 6 * i + 0) {
							imageLoader.a(hotCars.get(j).getLogo(), img1, imageOptions);
							img1.setOnClickListener(new HotCarClickListener1(this));
						}
						if (j == 6 * i + 1) {
							imageLoader.a(hotCars.get(j).getLogo(), img2, imageOptions);
							img2.setOnClickListener(new HotCarClickListener2(this));
						}
						if (j == 6 * i + 2) {
							imageLoader.a(hotCars.get(j).getLogo(), img3, imageOptions);
							img3.setOnClickListener(new HotCarClickListener3(this));
						}
						if (j == 6 * i + 3) {
							imageLoader.a(hotCars.get(j).getLogo(), img4, imageOptions);
							img4.setOnClickListener(new HotCarClickListener4(this));
						}
						if (j == 6 * i + 4) {
							imageLoader.a(hotCars.get(j).getLogo(), img5, imageOptions);
							img5.setOnClickListener(new HotCarClickListener5(this));
						}
						if (j == 6 * i + 5) {
							imageLoader.a(hotCars.get(j).getLogo(), img6, imageOptions);
							img6.setOnClickListener(new HotCarClickListener6(this));
						}
					}
				}

				pageViews.add(view);

				View dotView = new View(this);
				// Dot size and margins are raw pixel values, not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
				params.setMargins(10, 0, 10, 0);
				dotView.setLayoutParams(params);

				// Only the first page's dot starts focused; every other dot starts with the normal
				// drawable.
				if (i == 0) {
					dotView.setBackgroundResource(R.drawable.dot_focused);
				} else {
					dotView.setBackgroundResource(R.drawable.guide_dot_normal);
				}
				layoutTo.addView(dotView);
				dotViews.add(dotView);

			}
			
			pagerAdapter = new CMYViewpagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new BrandPageChangeListener(this));
		
        }
	}
	
	@Override
	protected void onStart() {
		// The first PageAutoScrollTask run comes five seconds after start, then one every five
		// seconds on the scheduler's background thread.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每五秒钟切换一次图片显示
		scheduler.scheduleAtFixedRate(new PageAutoScrollTask(this), 5, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduler.shutdown();
		super.onStop();
	}
	
	/**
	 * Makes the same CarInfo update as onItemClick, but opens the series screen with openActivity
	 * rather than openActivityForResult.
	 */
	public final void selectBrand(CarBrand carBrand) {
		CarInfo carInfo = CMYApplication.getInstance().getCarInfo();
		carInfo.setBrandName(carBrand.getName());
		carInfo.setLogo(carBrand.getLogo());
		carInfo.setCategoryId(carBrand.getId());
		CMYApplication.getInstance().setCarInfo(carInfo);

		Intent it = new Intent();
		it.putExtra("car_id", carBrand.getId());
		openActivity(CMYGuideCarSeriesActivity.class, it);
	}
	
	private void goBack() {
		CMYApplication.getInstance().getCache().remove("key_from");
		CMYApplication.getInstance().exitGuide();
		finish();
	}
	
	@Override
	public final void onItemClick(Object object) {
		CarBrand carBrand = (CarBrand) object;
		CarInfo carInfo = CMYApplication.getInstance().getCarInfo();
		carInfo.setBrandName(carBrand.getName());
		carInfo.setLogo(carBrand.getLogo());
		carInfo.setCategoryId(carBrand.getId());
		CMYApplication.getInstance().setCarInfo(carInfo);

		Intent it = new Intent();
		it.putExtra("car_id", carBrand.getId());
		// The series, year and type screens also use request code 129 when they open their next
		// step.
		openActivityForResult(CMYGuideCarSeriesActivity.class, it, 129, true);
	}

}
