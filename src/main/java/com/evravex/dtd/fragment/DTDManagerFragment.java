/*
 * Home screen fragment that shows the current car, its health score and details, the local traffic
 * restriction, manager apply/call buttons, and a grid of service tiles. onCreateView builds the
 * pull-to-refresh scroll content and then calls onRefresh. onRefresh sends "initMyData" tagged
 * with request counter 56. onResult handles only that tag: it builds a CarRecord, reports the
 * score through the callback, stores the city, fills the health rows and updates the manager
 * buttons. The first non-default health result also starts a ScoreRunnable thread. onResume and
 * onLowMemoryHook fall back to showDefaultState, and onClick routes the tiles, most of them only
 * for logged-in users.
 */
package com.evravex.dtd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.CarHealth;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.model.CarRecord;
import com.evravex.dtd.model.HealthItem;
import com.evravex.dtd.activity.CMYBookSaActivity;
import com.evravex.dtd.activity.CMYDiscountPackageActivity;
import com.evravex.dtd.activity.CMYExamReportActivity;
import com.evravex.dtd.activity.CMYGuideAddCarActivity;
import com.evravex.dtd.activity.CMYIllegalActivity;
import com.evravex.dtd.activity.CMYLaunchRepairActivity;
import com.evravex.dtd.activity.CMYMainActivity;
import com.evravex.dtd.activity.CMYMaintenanceRecordActivity;
import com.evravex.dtd.activity.CMYNewActivitiesActivity;
import com.evravex.dtd.activity.CMYWebActivity;
import com.evravex.dtd.activity.DTDInsureActivity;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.StringUtils;
import com.evravex.dtd.view.RoundProgressBar;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DTDManagerFragment extends CMYFragment {
	private TextView callManagerText;
	private TextView maintainResultText;
	private TextView xianxingText;
	private TextView tipText;
	private TextView birthText;
	/**
	 * valueTexts and statusTexts are parallel arrays of length 3 in the order engine, brake, tyre;
	 * health item i from the response is written to index i of both.
	 */
	private TextView[] valueTexts;
	private TextView[] statusTexts;

	/**
	 * Set through setCallback; it receives the combined score as a string.
	 */
	public ManagerCallback callback;

	private ImageView modelLogo;
	private TextView brandName;
	RoundProgressBar progressBar;
	FrameLayout scoreLayout;
	TextView percentText;
	LinearLayout healthLayout;

	private LinearLayout managerLayout;
	private LinearLayout applyLayout;
	private LinearLayout callLayout;
	private ImageView applyIcon;
	private ImageView callIcon;
	private TextView applyText;

    /**
     * Stays null until the first "initMyData" result and is reset to null by isMainActivity;
     * updateManagerButtons treats null as "show apply".
     */
    private CarRecord managerInfo = null; //管家返回信息

    int score = 0;
	/**
	 * Health level from the last result: 0 means default state, 1 shows item names only, any other
	 * value also shows per-item status, and 2 makes the health layout open the exam report.
	 */
	private int healthState = 0;

	/**
	 * Lets the score-save and animation step in onResult run only once per fragment instance.
	 */
	AtomicBoolean firstLoad = new AtomicBoolean(true);

	/**
	 * 显示车况分数和详情的动画
	 */
	static void startHealthAnimation(DTDManagerFragment fragment) {
		// Both views are made visible before their animations are attached, because onResult
		// leaves them INVISIBLE on the first load.
		fragment.healthLayout.setVisibility(View.VISIBLE);
		fragment.percentText.setVisibility(View.VISIBLE);
		fragment.percentText.clearAnimation();
		AnimationSet scaleSet = (AnimationSet) AnimationUtils.loadAnimation(
				fragment.activity, R.anim.scale_shrink_anim);
		fragment.scoreLayout.setAnimation(scaleSet);
		fragment.healthLayout.clearAnimation();
		TranslateAnimation upAnimation = (TranslateAnimation) AnimationUtils
				.loadAnimation(fragment.activity, R.anim.up_top_short_anim);
		fragment.percentText.setAnimation(upAnimation);
		AnimationSet alphaSet = (AnimationSet) AnimationUtils.loadAnimation(
				fragment.activity, R.anim.up_alpha_anim);
		fragment.healthLayout.setAnimation(alphaSet);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent; the returned root is attached by the fragment
		// manager.
		View rootView = inflater.inflate(R.layout.cmy_fragment_base, null);

		initTopBar(rootView, R.string.app_name);
		topRightLayout.setVisibility(View.VISIBLE);
		topLocation.setVisibility(View.GONE);
		topActionGoIv.setVisibility(View.VISIBLE);
		topActionGoIv.setImageResource(R.drawable.img_new_activities);
		topLocationPlan.setVisibility(View.VISIBLE);
		topLocation.setTextColor(colorWhite);
		topActionTitle.setTextColor(colorWhite);

		// initPullRefresh must run before getRefreshableView, because it creates pullToRefresh.
		initPullRefresh(rootView);
		scrollView = ((ScrollView) pullToRefresh.getRefreshableView());

		ScrollView svRoot = scrollView;
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.layout_main_manager, null);

		layout.findViewById(R.id.main_plan_car_info).setOnClickListener(this);

		applyLayout = (LinearLayout) layout
				.findViewById(R.id.car_manager_apply_layout);
		applyLayout.setBackground(getResources().getDrawable(
				R.drawable.bg_long_blue_button));
		callLayout = (LinearLayout) layout
				.findViewById(R.id.car_manager_call_layout);
		callLayout.setBackground(getResources().getDrawable(
				R.drawable.bg_long_blue_button));

		applyLayout.setVisibility(View.VISIBLE);
		applyLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		managerLayout = (LinearLayout) layout
				.findViewById(R.id.car_manager_layout);
		managerLayout.setBackgroundColor(colorWhite);
		callManagerText = (TextView) layout
				.findViewById(R.id.car_manager_call_tv);
		applyText = (TextView) layout.findViewById(R.id.car_manager_apply_tv);
		callIcon = (ImageView) layout.findViewById(R.id.car_manager_call_iv);
		applyIcon = (ImageView) layout.findViewById(R.id.car_manager_apply_iv);
		applyIcon.setImageResource(R.drawable.img_manager_white);
		callIcon.setImageResource(R.drawable.img_tel_white);
		applyText.setTextColor(colorWhite);
		callManagerText.setTextColor(colorWhite);

		xianxingText = (TextView) layout.findViewById(R.id.plan_xianxing);
		birthText = (TextView) layout.findViewById(R.id.birth_tv);
		TextView testTireText = (TextView) layout.findViewById(R.id.tyre_tv);
		TextView brakeText = (TextView) layout.findViewById(R.id.brake_tv);
		// The order here fixes the mapping from health list index to row: 0 is engine, 1 is brake,
		// 2 is tyre. statusTexts below uses the same order.
		valueTexts = new TextView[] {
				(TextView) layout.findViewById(R.id.engine_tv), brakeText,
				testTireText, };
		TextView tyreStatusText = (TextView) layout
				.findViewById(R.id.tyre_status_tv);
		TextView brakeStatusText = (TextView) layout
				.findViewById(R.id.brake_status_tv);
		statusTexts = new TextView[] {
				(TextView) layout.findViewById(R.id.engine_status_tv),
				brakeStatusText, tyreStatusText, };
		tipText = (TextView) layout.findViewById(R.id.car_manager_tip_tv);
		tipText.setVisibility(View.VISIBLE);

		maintainResultText = (TextView) layout
				.findViewById(R.id.maintain_result_status);
		healthLayout = (LinearLayout) layout
				.findViewById(R.id.car_health_layout);
		percentText = (TextView) layout
				.findViewById(R.id.defend_against_percent);
		scoreLayout = (FrameLayout) layout
				.findViewById(R.id.against_score_layout);
		modelLogo = (ImageView) layout.findViewById(R.id.plan_car_model_logo);
		brandName = (TextView) layout.findViewById(R.id.plan_car_brand_name);

		layout.findViewById(R.id.homepage_layout1).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout2).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout3).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout4).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout5).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout6).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout7).setOnClickListener(this);
		layout.findViewById(R.id.homepage_layout8).setOnClickListener(this);
		progressBar = (RoundProgressBar) layout
				.findViewById(R.id.roundProgressBar);
		// The ring starts full, matching the default score of 100.
		progressBar.setProgress(100);
		layout.findViewById(R.id.health_percent_layout).setOnClickListener(this);
		healthLayout.setOnClickListener(this);
		
		svRoot.addView(layout);
		// The first load is started only after every view lookup, because onRefresh and onResult
		// write to xianxingText, the health rows and the buttons.
		onRefresh();

		return rootView;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public final void onRefresh() {
		// Uses the saved city, which onResult overwrites with the server's city. Only when it
		// equals the default value is a local restriction text picked from the array by
		// DateUtils.getIndex(); the server's text replaces it once a result arrives.
		String city = (String) CMYApplication.getInstance().getPreferences().get("select_city","杭州");//加载杭州城市的限行
		if(city.equals("杭州")){
			String[] xianxingArray = getStringArray2(R.array.xianxing_hangzhou);
			xianxingText.setText(xianxingArray[DateUtils.getIndex()]);
		}
		// Tags this request so that onResult's switch handles it as case 56; responses arriving
		// under any other counter value are ignored.
		requestCounter.set(56);
		RequestParams params = getRequestParams();
		String userId = (String) CMYApplication.getInstance().getPreferences().get("push_user_id", "");
		String channelId = (String) CMYApplication.getInstance().getPreferences().get("push_channel_id", "");
		params.put("push_user_id", userId);
		params.put("push_channel_id", channelId);
		ApiClient.request("initMyData", params, responseHandler);
		// The refresh indicator is closed right after the request is sent, not when the response
		// arrives.
		finishRefresh(pullToRefresh);
	}

    /**
     * Drops the cached manager data so the buttons fall back to the apply state with the tip
     * visible.
     */
    public final void isMainActivity(){
        managerInfo = null;
        updateManagerButtons();
    }

	@Override
	public void onResume() {
		super.onResume();
		CarInfo car = CMYApplication.getInstance().getCurrentCar();
		String name = car.getPlateNumber();
		String title = "";
		String brand = car.getBrand();
		// Brand and model are joined with a trailing tab. If that is shorter than 10 characters,
		// the formatted plate is added. Example: brand "AB" and model "C" give "ABC\t" (length 4),
		// so the plate is appended.
		brand += car.getModel() +"\t";
		if(brand.length() < 10){
			brand += StringUtils.format(name);// 长度不足时追加车牌号
		}
		// An empty brand shows the guide text instead of the built title, even though the model
		// and plate were appended.
		title = StringUtils.isEmpty(car.getBrand()) ? getResources().getString(
						R.string.cmy_str_guide_textshowcar) : brand;
		brandName.setText(title);
		if (StringUtils.isEmpty(car.getBrand())) {
			Drawable drawable = getResources().getDrawable(R.drawable.img_splash_car);
			modelLogo.setImageDrawable(drawable);
		} else {
			imageLoader.displayImage(car.getLogoUrl(), modelLogo, displayOptions);
		}
		// 只有登录了才显示请求得到的数据 否则设置为默认值
		if(!isLoggedIn()){
			showDefaultState();
			birthText.setText(R.string.dtd_str_age_example);
		}
	}

    private void updateManagerButtons(){
        // A non-empty status other than "0" shows the call button. Everything else, including a
        // null managerInfo, shows the apply button.
        if(managerInfo != null && !StringUtils.isEmpty(managerInfo.getStatus()) && !managerInfo.getStatus().equals("0")){
        	applyLayout.setVisibility(View.GONE);
			callLayout.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(R.string.cmy_str_call_manager_tip);
		}else{
            int applyCount = 0;
            if(managerInfo != null){
                applyCount = managerInfo.getApplyCount();
                // With data loaded, the apply tip appears only if at least one apply has been
                // made; with no data it is always shown.
                tipText.setVisibility(applyCount > 0 ? View.VISIBLE : View.GONE);
            } else {
            	tipText.setVisibility(View.VISIBLE);
            }
            tipText.setText(R.string.cmy_str_apply_manager_tip);
			applyLayout.setVisibility(View.VISIBLE);
			callLayout.setVisibility(View.GONE);
		}
    }
	
	@Override
	public final void onResult(JsonObject response) {
		switch (requestCounter.get()) {
		case 56:
			JsonObject data = response.getJsonObject("data");
			managerInfo = new CarRecord(data);

			// Empty points count as 0. A non-numeric value makes Integer.parseInt throw
			// NumberFormatException, and the rest of the result is not applied.
			int origin = StringUtils.isEmpty(managerInfo.getPoints()) ? 0 : Integer.parseInt(managerInfo
					.getPoints());
			if (callback != null) {
				// The callback receives points plus extra points; empty extra points count as 0.
				callback.onScoreChanged(String.valueOf(origin+ (StringUtils.isEmpty(managerInfo.getExtraPoints()) ? 0 : Integer.parseInt(managerInfo.getExtraPoints()))));
			}
			// The host activity must be CMYMainActivity; any other host throws ClassCastException
			// here.
			CMYMainActivity mainActivity = (CMYMainActivity)getActivity();
			mainActivity.setCurrentCar(managerInfo);
			CarHealth carHealth = managerInfo.getHealth();
			String city = managerInfo.getCity();
			// The saved city decides, on the next onRefresh, whether the local restriction text is
			// used.
			CMYApplication.getInstance().getPreferences().put("select_city", city);
			healthState = carHealth.getLevel();
			score = carHealth.getScore();
			double percent = carHealth.getPercent();

			xianxingText.setText(managerInfo.getXianxing());
			birthText.setText(formatString(managerInfo.getBirthDay()));

			// The item list must have at most 3 entries, because it is indexed into the 3-element
			// valueTexts and statusTexts arrays.
			List list = managerInfo.getHealth().getItems();
			if(healthState != 0){//车况非默认值
				// percent is a fraction cut to a whole percentage. Example: 0.856 gives (int)85.6
				// = 85, so "85%".
				String[] detailPercent = {"全国", (int)(percent*100) + "%"};
				percentText.setText(String.format(getResources().getString(R.string.cmy_str_beyond), detailPercent));
				percentText.setVisibility(View.VISIBLE);
				maintainResultText.setVisibility(View.VISIBLE);
				if (healthState == 1) {
					for (int i = 0; i < list.size(); i++) {
						String item = ((HealthItem) list.get(i)).getName();
						valueTexts[i].setText(item);
					}
				} else {
					for (int i = 0; i < list.size(); i++) {
						String item = ((HealthItem) list.get(i)).getName();
						int status = ((HealthItem) list.get(i)).getStatus();
						valueTexts[i].setText(item);
						// Status 0 is shown as healthy in the good color; any other status is
						// shown as serious in the serious color.
						statusTexts[i].setText(status == 0 ? "健康" : "严重");
						statusTexts[i]
								.setTextColor(status == 0 ? getResources()
										.getColor(R.color.dtd_color_good)
										: getResources().getColor(
												R.color.dtd_color_serious));
					}
				}
				// On the first non-default result only, the score is saved to preferences, the
				// percent and health views are hidden, and a ScoreRunnable is started on a new
				// thread.
				if (firstLoad.get()) {
					int level = healthState;
					firstLoad.set(false);

					CMYApplication.getInstance().getPreferences()
							.put("score", score);
					percentText.clearAnimation();
					scoreLayout.clearAnimation();
					healthLayout.clearAnimation();
					percentText.setVisibility(View.INVISIBLE);
					healthLayout.setVisibility(View.INVISIBLE);
					new Thread(new ScoreRunnable(this)).start();
				}
			}else{
				// Level 0 resets the ring and hides the percent and result text instead of showing
				// the item rows.
				showDefaultState();
			}
            // Runs for both health branches, so the buttons always follow the latest managerInfo.
            updateManagerButtons();

			break;
		default:
			break;
		}

	}

	/**
	 * 显示默认界面数据
	 */
	@Override
	public final void onLowMemoryHook(){
		showDefaultState();
	}
	
	/**
	 * 设置车况数据默认状态
	 */
	private void showDefaultState(){
		score = 100;
		progressBar.setProgress(100);
		// A max of 101 with progress 100 leaves the ring just short of its max.
		progressBar.setMax(101);
		scoreLayout.clearAnimation();
		percentText.clearAnimation();
		healthLayout.clearAnimation();
		percentText.setVisibility(View.GONE);
		// healthLayout is not hidden here; only its animation is cleared.
		maintainResultText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The parent class sees every click first; the cases below only add the screen-specific
		// routes.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_top_right: // 最新活动
			openActivity(CMYNewActivitiesActivity.class);
			break;
		case R.id.homepage_layout1: // 维修预约
			// Tiles 1, 2, 4, 5 and 8 and the health percent area ask for login first. Tiles 3, 6
			// and 7 and the top-right action open without login.
			if (!isLoggedIn()) {
				waitForAttachAndLogin();
			} else {
				Intent reserveIntent = new Intent();
				// The select type is 1 for the reservation tile and 3 for the repair tile (tile
				// 2).
				reserveIntent.putExtra("key_intent_select_type", 1);
				openActivityWithIntent(CMYBookSaActivity.class, reserveIntent);
			}
			break;
		case R.id.homepage_layout2:// 发起维修
			if (!isLoggedIn()) {
				waitForAttachAndLogin();
			} else {
				Intent repairIntent = new Intent();
				repairIntent.putExtra("key_intent_select_type", 3);
				openActivityWithIntent(CMYLaunchRepairActivity.class, repairIntent);
			}
			break;
		case R.id.homepage_layout3:// 车辆保障
			// Web tiles pass a title and a URL extra to CMYWebActivity instead of opening a native
			// screen.
			Intent carIntent = new Intent(activity, CMYWebActivity.class);
			carIntent.putExtra("key_intent_title",getStringRes(R.string.dtd_str_car_ensure));
			carIntent.putExtra("key_intent_url","http://wap.carservice.example/mall.php?act=baozhang1");
			startActivity(carIntent);
			break;
		case R.id.homepage_layout4:// 购买保险
			if (!isLoggedIn()) {
				waitForAttachAndLogin();
			} else
				openActivity(DTDInsureActivity.class);
			break;
		case R.id.homepage_layout5://优惠组合
			if(!isLoggedIn()){
				waitForAttachAndLogin();
			}else{
				openActivity(CMYDiscountPackageActivity.class);
			}
			break;
		case R.id.homepage_layout6://违章查询
			openActivity(CMYIllegalActivity.class);

			break;
		case R.id.homepage_layout8://维修记录
			if (!isLoggedIn()) {
				waitForAttachAndLogin();
			}else{
				openActivity(CMYMaintenanceRecordActivity.class);
			}
			break;
		case R.id.homepage_layout7:// 车辆检测
			Intent jcIntent = new Intent(activity, CMYWebActivity.class);
			jcIntent.putExtra("key_intent_title",getStringRes(R.string.dtd_str_car_examine));
			jcIntent.putExtra("key_intent_url","http://wap.carservice.example/mall.php?act=tijian");
			startActivity(jcIntent);
			break;
		case R.id.health_percent_layout:// 车况
			if (!isLoggedIn()) {
				waitForAttachAndLogin();
			} else {
				Intent intent = new Intent(activity, CMYGuideAddCarActivity.class);
				intent.putExtra("key_from", "plan");
				startActivity(intent);
			}
			break;
		case R.id.car_health_layout:// 车况异常弹框里面的业务
			// Level 2 opens the exam report; every other level opens the web exam page.
			if (healthState == 2) {
				openActivity(CMYExamReportActivity.class);
			} else {
				Intent intent = new Intent(activity, CMYWebActivity.class);
				intent.putExtra("key_intent_title",
						getStringRes(R.string.dtd_str_car_examine));
				intent.putExtra("key_intent_url","http://wap.carservice.example/mall.php?act=tijian");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// With the extra present and data loaded, the extra value is added to points. Example:
			// extra 20 and points "100" send "120"; extra points are not added here, unlike in
			// onResult. Without the extra, a logged-in user gets a full refresh instead.
			case 101:
				if (null != data
						&& data.hasExtra("key_intent_select_type")) {
					if(managerInfo != null){
						// This local score hides the score field; the field keeps the health
						// score.
						int score = data.getIntExtra("key_intent_select_type", 0);
						int points = StringUtils.isEmpty(managerInfo.getPoints()) ? 0 : Integer.parseInt(managerInfo.getPoints());
						callback.onScoreChanged(String.valueOf(score + points));
					}
				} else {
                    if (isLoggedIn()) {
                        onRefresh();
                    }
				}
				break;
			}
		}
	}

	/**
	 * Should be called before the first result arrives; onResult only notifies when the callback
	 * is set.
	 */
	public final void setCallback(ManagerCallback call) {
		callback = call;
	}
}
