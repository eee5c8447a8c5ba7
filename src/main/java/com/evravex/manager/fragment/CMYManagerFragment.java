/*
 * Runs the home "manager" tab: it sets up the action bar, binds the car card, the remind list, the
 * advice grid, the banner and the notice list, then loads data. onRefresh sends two async requests
 * through the controller: ads with id 205 and home data with id 1. handleMessageDelegate receives
 * each reply by the same id and redraws the screen. The last home response is kept in homeData,
 * and the click handlers, updateHomeLayout and notice removal all read from it. Login state from
 * the account manager decides which car card appears and whether a tap opens the login screen
 * instead of its target. onResume reloads when logged out, or when another screen has set a
 * preference flag.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.CMYGridView;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYServiceActivity;
import com.evravex.manager.activity.CMYServiceDetailActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.countdown.CMYCountDownActivity;
import com.evravex.manager.activity.countdown.CMYCountDownRemindActivity;
import com.evravex.manager.activity.manager.CMYConserveProgramActivity;
import com.evravex.manager.activity.manager.CMYMaintainManagerActivity;
import com.evravex.manager.activity.manager.CMYSafeManagerActivity;
import com.evravex.manager.activity.mine.CMYCityStationActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.queryviolation.CMYVioLationQueryActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.adapter.CMYAdviceAdapter;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYManagerAdapter;
import com.evravex.manager.adapter.CMYManagerRemindAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.ui.ActionBarHelper;
import com.evravex.manager.controller.ui.DelayedDisplayHelper;
import com.evravex.manager.controller.ui.DialogActionHandler;
import com.evravex.manager.fragment.controllers.ManagerFragmentController;
import com.evravex.manager.pop.CMYPopActivitiesActivity;
import com.evravex.manager.request.index.CMYIgnoreNoticeRequest;
import com.evravex.manager.response.CMYHomeManagerDataList;
import com.evravex.manager.response.CMYHomeManagerReminderList;
import com.evravex.manager.response.CMYHomeManagerResponse;
import com.evravex.manager.response.CMYIntroduce;
import com.evravex.manager.response.CMYManagerRemind;
import com.evravex.manager.response.CMYMemberInfo;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.BannerView;
import com.evravex.manager.view.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * beforeOnCreate runs before afterOnCreate, so mController and the action bar exist before views
 * are bound and onRefresh sends its requests.
 */
public class CMYManagerFragment extends BaseFragment<ManagerFragmentController> {

	private CMYGridView adviceGrid;

	private CMYAdviceAdapter adviceAdapter;

	private CMYHomeManagerResponse homeData;

	/**
	 * True while the clock icon has opened the advice grid. onClick flips it on each tap of
	 * img_clock.
	 */
	private boolean gridShown = false;

	private CMYManagerRemindAdapter remindAdapter;

	private CMYListView remindList;

	private CarCardViews cardViews;

	private UpperRemindViews upperViews;

	private CMYListView noticeList;

	private CMYManagerAdapter noticeAdapter;

	/**
	 * Holds the collapsed form of the remind list: only the first dataList entry. While it is
	 * empty the full dataList is on screen, so "empty" means expanded.
	 */
	private List<CMYHomeManagerDataList> expandedItems = new ArrayList<CMYHomeManagerDataList>();

	/**
	 * Limits the popup ad to one attempt per fragment instance. showPopupOrGuide clears it the
	 * first time a response carries a popup ad.
	 */
	private boolean popupAllowed = true;

	/**
	 * handleMessageDelegate calls this inside a try block with whether TestScore is positive, so
	 * an unset listener only prints a stack trace.
	 */
	PlanVisibilityListener planListener;

	private LinearLayout insuranceLayout;


	public interface PlanVisibilityListener{
		void setPlanVisible(boolean visibility);
	}

	public void setPlanListener(PlanVisibilityListener listener) {
		planListener = listener;
	}

	/**
	 * These request codes go to startNewActivityForResult and are matched in onActivityResult. A
	 * popup result leads to the intro guide; car and refresh results reload the data.
	 */
	private final int popupRequestCode = 33;

	private final int carRequestCode = 34;

	private final int refreshRequestCode = 35;

	private boolean planVisibility = false;

	/**
	 * Id of the notice being ignored. It is kept until reply 3 arrives so that entry can be
	 * removed. A second ignore before that reply replaces it.
	 */
	private String pendingNoticeId;

	/**
	 * True between onResume and onPause. showPopupOrGuide checks it so nothing is launched while
	 * the tab is not in the foreground.
	 */
	private volatile boolean resumed;

	/**
	 * Holder for the reminder region's views, filled in bindViews and read by the layout methods.
	 */
	class UpperRemindViews {

		private ImageView clockImage;

		private BannerView banner;

		private LinearLayout bannerLayout;

		private RelativeLayout upLayout;

		private TextView upText;

		private ImageView upArrow;

		private View grayLine;

		private ImageView homeGridBg;

		private RelativeLayout remindLayout;

	}

	/**
	 * Holder for the car card's views, filled in bindViews and switched between the login, add-car
	 * and car states.
	 */
	class CarCardViews {

		private CircleImageView carLogo;

		private TextView plateText;

		private LinearLayout cardLayout;

		private TextView cardTip;

		private TextView chargeButton;

		private LinearLayout scoreInfoLayout;

		private LinearLayout scoreLayout;

		private TextView carScoreText;

		private TextView carTipText;

	}

	/**
	 * Handles taps on advice grid items. expireType selects one of four countdown keys, and
	 * clockColorStatus selects the screen. The "-1" placeholder added by appendMoreReminder is
	 * ignored.
	 */
	private CMYBaseAdapter.ChildClickListener adviceClickListener = new CMYBaseAdapter.ChildClickListener() {

		@Override
		public void onChildClickListener(Object item) {

			CMYHomeManagerReminderList oneItem = (CMYHomeManagerReminderList) item;

			int colorStatus = oneItem.clockColorStatus;

			String program = oneItem.expireType;

			Intent tranIntent = new Intent();

			// A status of 0 opens CMYCountDownRemindActivity with keys 8196–8199. Any other status
			// opens CMYCountDownActivity with 8192–8195. Example: expireType "2" with status 1
			// starts CMYCountDownActivity with countDownKey 8193. An unknown expireType still
			// starts the screen, with no key.
			if (!"-1".equals(program)) {

				if (colorStatus == 0) {

					if ("1".equals(program)) {

						PageAnalytics.recordContextEvent(mContext, "Home_maintenance_Remind_Click");

						tranIntent.putExtra("countDownKey", 8196);

					} else if ("2".equals(program)) {

						PageAnalytics.recordContextEvent(mContext, "Home_Insurance_Remind_Click");

						tranIntent.putExtra("countDownKey", 8197);

					} else if ("3".equals(program)) {

						PageAnalytics.recordContextEvent(mContext, "Home_Check_Remind_Click");

						tranIntent.putExtra("countDownKey", 8198);

					} else if ("4".equals(program)) {

						PageAnalytics.recordContextEvent(mContext, "Home_License_Remind_Click");

						tranIntent.putExtra("countDownKey", 8199);

					}

					tranIntent.setClass(mContext, CMYCountDownRemindActivity.class);

					startNewActivity(tranIntent);

				} else {

					if ("1".equals(program)) {

						tranIntent.putExtra("countDownKey", 8192);

					} else if ("2".equals(program)) {

						tranIntent.putExtra("countDownKey", 8193);

					} else if ("3".equals(program)) {

						tranIntent.putExtra("countDownKey", 8194);

					} else if ("4".equals(program)) {

						tranIntent.putExtra("countDownKey", 8195);

					}

					tranIntent.setClass(mContext, CMYCountDownActivity.class);

					startNewActivity(tranIntent);

				}

			}

		}

	};

	/**
	 * position indexes homeData.dataList directly. This matches the adapter in both states,
	 * because the collapsed list shows only dataList.get(0) at position 0.
	 */
	private AdapterView.OnItemClickListener remindItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			int type = homeData.dataList.get(position).type;

			String id1 = homeData.dataList.get(position).key5;

			// Type 6 opens the violation query and type 5 opens reception detail with key5 as its
			// id. Every other type is routed by its title text.
			if (type == 6) {
				PageAnalytics.recordContextEvent(mContext, "Home_illegal_Remind");
				startNewActivity(CMYVioLationQueryActivity.class);
			} else if (type == 5) {
				PageAnalytics.recordContextEvent(mContext, "Home_CGJ_Service_Remind");
				Intent intent = new Intent();
				intent.putExtra("key_intent_id", id1);
				intent.setClass(mContext, CMYReceptionDetailActivity.class);
				startNewActivity(intent);
			} else {
				String title = homeData.dataList.get(position).key1;
				Intent intent = new Intent();
				// Titles are compared as exact strings. The four checks are not chained, but the
				// titles differ, so at most one key is set. With no match, the countdown screen
				// opens without a key.
				if ("保养到期提醒".equals(title)) {
					PageAnalytics.recordContextEvent(mContext, "Home_maintenance_Remind_Overdue");
					intent.putExtra("countDownKey", 8192);
				}
				if ("车险到期提醒".equals(title)) {
					PageAnalytics.recordContextEvent(mContext, "Home_Insurance_Remind_Overdue");
					intent.putExtra("countDownKey", 8193);
				}
				if ("车辆年检到期提醒".equals(title)) {
					PageAnalytics.recordContextEvent(mContext, "Home_Check_Remind_Overdue");
					intent.putExtra("countDownKey", 8194);
				}
				if ("驾驶证年检到期提醒".equals(title)) {
					PageAnalytics.recordContextEvent(mContext, "Home_License_Remind_Overdue");
					intent.putExtra("countDownKey", 8195);
				}
				intent.setClass(mContext, CMYCountDownActivity.class);
				startNewActivity(intent);
			}
		}

	};

	/**
	 * Dispatches on remind.Type "1" to "8"; any other value does nothing. Each branch logs the
	 * same analytics event first.
	 */
	private final CMYBaseAdapter.ChildClickListener noticeClickListener = new CMYBaseAdapter.ChildClickListener() {

		@Override
		public void onChildClickListener(Object item) {

			CMYManagerRemind remind = (CMYManagerRemind) item;

            PageAnalytics.recordContextEvent(mContext, "click_guanjia_notice");

			String type = remind.Type;

			if (type.equals("1")) {

				startNewActivity(new Intent(mContext, CMYWebActivity.class).putExtra("key_intent_url", "http://wap.carapp.example/act/20160409"));

			} else if ( type.equals("2")) {

				startNewActivity(CMYQuickOrderActivity.class);

			} else if (type.equals("3")) {

				// Types 3 and 7 pass the chosen service through the application transfer cache
				// rather than intent extras. They differ only in key_intent_type, 2 versus 4.
				List<CMYServiceIntent> list = new ArrayList<CMYServiceIntent>();

				list.add(new CMYServiceIntent(remind.ServiceID, remind.ServiceName));

				CMYApplication.getInstance().getTransferCache().put("key_tranfer_serviceinfo", list);

				Intent intent = new Intent(mContext, CMYQuickOrderActivity.class);

				intent.putExtra("key_intent_type", 2);

				startNewActivity(intent);

			} else if ( type.equals("4")) {

				Intent intent = new Intent(mContext, CMYOrderPayActivity.class);

				intent.putExtra("key_intent_unitepayid", remind.UnitePayID);

				startNewActivity(intent);

			} else if ( type.equals("5")) {

				// Type 5 ignores the notice only when CanIgnore is "1". The reply comes back as
				// message 3 and removes the entry.
				if (! TextUtils.isEmpty(remind.CanIgnore) && remind.CanIgnore.equals("1")) {

					ignoreNotice(remind.NotificationID);

				}

			} else if ( type.equals("6")) {

				// A type 6 Url of "native1" to "native4" opens a native screen, and native1 and
				// native3 first require login. Any other non-empty Url opens in the web activity.
				if (!StringFormatUtils.isEmptyList(remind.Url)) {

					if (remind.Url.equals("native1")) {

						if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

							Intent intent = new Intent(mContext, CMYQuickOrderActivity.class);

							intent.putExtra("key_intent_type", 3);

							startNewActivity(intent);

						} else {

							launchLogin();

						}

					} else if (remind.Url.equals("native2")) {

						startNewActivity(CMYSafeManagerActivity.class);

					} else if (remind.Url.equals("native3")) {

						if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

							startNewActivity(CMYMaintainManagerActivity.class);

						} else {

							launchLogin();

						}

					} else if (remind.Url.equals("native4")) {

						Intent intent = new Intent(mContext, CMYServiceDetailActivity.class);

						intent.putExtra("key_intent_id", remind.ServiceProductID);

						startNewActivity(intent);

					} else {

						startNewActivity(new Intent(mContext, CMYWebActivity.class).putExtra("key_intent_url", remind.Url));

					}

				}

			} else if (type.equals("7")) {

				List<CMYServiceIntent> list = new ArrayList<CMYServiceIntent>();

				list.add(new CMYServiceIntent(remind.ServiceID, remind.ServiceName));

				CMYApplication.getInstance().getTransferCache().put("key_tranfer_serviceinfo", list);

				Intent intent = new Intent(mContext, CMYQuickOrderActivity.class);

				intent.putExtra("key_intent_type", 4);

				startNewActivity(intent);

			} else if ( type.equals("8")) {

				Intent intent = new Intent(mContext, CMYConserveProgramActivity.class);

				intent.putExtra("key_intent_id", remind.ServiceProductID);

				startNewActivity(intent);

			}

		}

	};

	/**
	 * The host activity is cast to TabSwitcher. If it does not implement it, the
	 * ClassCastException is caught and mineCallback stays null.
	 */
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		if (context != null) {
			try {
				mineCallback = (CMYMineFragment.TabSwitcher) context;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void beforeOnCreate(LayoutInflater inflater,
			@Nullable View container, @Nullable Bundle savedInstanceState) {

		// The controller wraps body and owns the async requests and handler used later by
		// onRefresh and showIntroGuide.
		mController = new ManagerFragmentController(inflater, this, body);

		setupActionBar();

		setOranizePage(" sa-tab");

	}

	@Override
	protected void afterOnCreate(LayoutInflater inflater,
			@Nullable View container, @Nullable Bundle savedInstanceState) {

		// bindViews must run first because setupBanner reads upperViews.banner. onRefresh comes
		// last because its replies update the bound views.
		bindViews();

		setupBanner();

		CMYApplication.getInstance().getAdManager().attach(getElemetView(R.id.ad_layout), 0);
		
		onRefresh();

	}

	/**
	 * Reads the selected city from preferences, falling back to the default city string, and
	 * builds left and center items. The rest restyles the bar with white text and the manager
	 * header background.
	 */
	public void setupActionBar() {

		String city = CMYApplication.getInstance().getPreference()
				.get("select_city", "杭州");

		ActionBar.ActionBarItem leftItem = new ActionBar.ActionBarItem(city,
				ActionBar.ActionItemTypes.ActionItemType.RES_POINT, R.drawable.img_map_white);

		ActionBar.ActionBarItem centerItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV,
				R.drawable.img_wode_white);

		actionBar = new ActionBarHelper(rootView).configure("", centerItem,
				leftItem, this, ActionBar.ActionItemTypes.ActionBarAlignment.RES_CENTER);

		actionBar.findViewById(R.id.actionbar_home).setBackgroundResource(

		R.drawable.img_manager_head);

		actionBar
				.setLeftIconBackgroundResource(R.drawable.bg_actionbar_noncenter);

		actionBar
				.getActionView()
				.findViewById(R.id.actionbar_item)
				.setBackgroundResource(R.drawable.bg_actionbar_noncenter);

		actionBar.setBackTitleColor(getResources().getColor(R.color.white));

		actionBar.findViewById(R.id.actionbar_line).setVisibility(View.GONE);

		((TextView) actionBar.getActionView().findViewById(
				R.id.actionbar_item2)).setTextColor(getResources().getColor(
				R.color.white));

		actionBar.setTitleIcon(R.drawable.img_evravex);

	}

	/**
	 * Every clickable view here is routed to this fragment's onClick, which branches on the view
	 * id. The adapters get their child click listeners before data arrives.
	 */
	private void bindViews() {

		cardViews = new CarCardViews();

        cardViews.cardTip = (TextView) getElemetView(R.id.card_tv);

        cardViews.cardLayout = (LinearLayout) getElemetView(R.id.card_layout);

		cardViews.carLogo = (CircleImageView) getElemetView(R.id.car_logo_iv);
		getElemetView(R.id.car_logo_iv).setOnClickListener(this);
		cardViews.carLogo.setOnClickListener(this);

		cardViews.plateText = (TextView) getElemetView(R.id.car_plate_tv);
		cardViews.plateText.setOnClickListener(this);
		getElemetView(R.id.car_plate_tv).setOnClickListener(this);

		cardViews.chargeButton = (TextView) getElemetView(R.id.charge_btn);
		cardViews.chargeButton.setOnClickListener(this);

		cardViews.carScoreText = (TextView) getElemetView(R.id.car_score_tv);

		cardViews.carTipText = (TextView) getElemetView(R.id.car_tip_tv);

		cardViews.scoreInfoLayout = (LinearLayout) getElemetView(R.id.car_score_layout);

		cardViews.scoreLayout = (LinearLayout) getElemetView(R.id.score_layout);

		cardViews.scoreLayout.setOnClickListener(this);
		getElemetView(R.id.score_layout).setOnClickListener(this);

		adviceAdapter = new CMYAdviceAdapter(mContext);
		adviceAdapter.setOnChildClickListener(adviceClickListener);

		adviceGrid = (CMYGridView) getElemetView(R.id.grid_main);
		adviceGrid.setAdapter(adviceAdapter);

		/** up advice views */
		upperViews = new UpperRemindViews();

		upperViews.clockImage = (ImageView) getElemetView(R.id.img_clock);

		upperViews.clockImage.setOnClickListener(this);
		upperViews.banner = (BannerView) getElemetView(R.id.banner);
		upperViews.bannerLayout = (LinearLayout) getElemetView(R.id.line_banner);

		upperViews.upLayout = (RelativeLayout) getElemetView(R.id.relayout_up);
		upperViews.upLayout.setOnClickListener(this);
		upperViews.upText = (TextView) getElemetView(R.id.tv_up);
		upperViews.upArrow = (ImageView) getElemetView(R.id.img_up);
		upperViews.grayLine = getElemetView(R.id.view_gray_line);

		upperViews.homeGridBg = (ImageView) getElemetView(R.id.img_home_grid_bg);

		upperViews.remindLayout = (RelativeLayout) getElemetView(R.id.relayout_lv_main);

		remindAdapter = new CMYManagerRemindAdapter(mContext);

		remindList = (CMYListView) getElemetView(R.id.lv_main);
		remindList.setAdapter(remindAdapter);
		remindList.setFocusable(false);
		remindList.setOnItemClickListener(remindItemClickListener);

		getElemetView(R.id.layout_oil_charge).setOnClickListener(this);
		getElemetView(R.id.regulation_tv).setOnClickListener(this);
		getElemetView(R.id.emergency_tv).setOnClickListener(this);
		getElemetView(R.id.maintain_tv).setOnClickListener(this);
		//加载油卡入口图标
		ImageView tv_oil_charge = (ImageView)getElemetView(R.id.iv_discount_oil);
		CMYApplication.getInstance().getImageLoaderManager()
				.display(mContext, "http://static.carapp.example/app/bulter/oil-tag.png",tv_oil_charge,true);

		noticeAdapter = new CMYManagerAdapter(mContext);

		noticeAdapter.setOnChildClickListener(noticeClickListener);

		noticeList = (CMYListView) getElemetView(R.id.list_scroll);

		noticeList.setAdapter(noticeAdapter);

		noticeList.setFocusable(false);

		getElemetView(R.id.change_advice).setOnClickListener(this);

		insuranceLayout = (LinearLayout) getElemetView(R.id.layout_is_insurance);

	}

	/**
	 * The reply arrives in handleMessageDelegate as what 1 and is cast to CMYHomeManagerResponse.
	 */
	private void requestHomeData() {
		ApiRequest req = new ApiRequest(1, true,
				CMYHomeManagerResponse.class);
		mController.sendRequestAsync("v9/index/index", null, req);
	}

	/**
	 * Stores the id before sending so that case 3 can find the matching notification when the
	 * reply comes back.
	 */
	private void ignoreNotice(String id) {

		pendingNoticeId = id;

		CMYIgnoreNoticeRequest noticeRequest = new CMYIgnoreNoticeRequest(id);

		ApiRequest req = new ApiRequest(3, null);

		mController.sendRequestAsync("v4/index/ignore-notification", noticeRequest, req);
	}

	/**
	 * The reply arrives as what 205, and its "ads" array is handed to the ad manager.
	 */
	public void loadAds() {

		ApiRequest req = new ApiRequest(205, null);

		mController.sendRequestAsync("v5/ad/list", null, req);

	}


	public void refreshHeader() {

		showLoginPrompt();

		refreshCityTitle();

	}

	/**
	 * Resets the card to the logged-out look: default car image, login tip, and the charge, card
	 * and score views hidden.
	 */
	public void showLoginPrompt() {

		cardViews.carLogo.setImageResource(R.drawable.img_default_car);
		cardViews.chargeButton.setVisibility(View.GONE);
		cardViews.plateText.setText(R.string.cmy_str_login_tip);
		cardViews.cardLayout.setVisibility(View.GONE);

		cardViews.scoreInfoLayout.setVisibility(View.GONE);

		cardViews.carTipText.setText(R.string.cmy_str_login_now);

	}

	/**
	 * Uses the same preference key and default as setupActionBar, so the bar follows any city
	 * saved by saveSelectedCity.
	 */
	public void refreshCityTitle() {

		String city = CMYApplication.getInstance().getPreference()
				.get("select_city", "杭州");

		actionBar.changeRightActionText(R.id.actionbar_item2, city);

	}

	/**
	 * Logged-out users reload on every resume. Logged-in users reload only when a flag is set, and
	 * that flag is cleared first. If both flags are set, only isCountDownSave is cleared now.
	 * isCarChanged stays set and causes another reload on the next resume.
	 */
	@Override
	public void onResume() {

		super.onResume();

		refreshCityTitle();

		resumed = true;

		if (!CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

			onRefresh();

		} else {

			if (CMYApplication.getInstance().getPreference()
					.get("isCountDownSave", false)) {

				CMYApplication.getInstance().getPreference()
						.put("isCountDownSave", false);

				onRefresh();

			} else {
				if (CMYApplication.getInstance().getPreference()
						.get("isCarChanged", false)) {

					CMYApplication.getInstance().getPreference()
							.put("isCarChanged", false);

					onRefresh();

				}
			}

		}

	}

	@Override
	public void onPause() {

		super.onPause();

		resumed = false;

	}

	/**
	 * Sends the ads and home data requests independently. Each reply is handled on its own in
	 * handleMessageDelegate.
	 */
	@Override
	public void onRefresh() {

		loadAds();

		requestHomeData();

	}

	/**
	 * Opening the city picker requires login; logged-out users are sent to login instead.
	 */
	@Override
	public void launchGo() {
		super.launchGo();

        PageAnalytics.recordContextEvent(mContext, "click_change_city_manager");

		if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

			startNewActivityForResult(new Intent(mContext,
					CMYCityStationActivity.class), 98, true);

		} else {

			launchLogin();

		}
	}

	/**
	 * Logs the tap, then asks the main action manager to toggle the slide panel.
	 */
	@Override
	public void launchBack() {
		super.launchBack();
        PageAnalytics.recordContextEvent(mContext, "click_main_manager_mine");

		CMYApplication.getInstance().getMainActionManager().onSlideChange();
	}

	/**
	 * The oil card entry is handled first and returns early, so it works without login. Its URL is
	 * the environment base URL plus "/oilcard/index".
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if(v.getId() == R.id.layout_oil_charge){
			PageAnalytics.recordContextEvent(mContext, "click_managetool_recharge");

			Intent intent = new Intent();
			String ApiPoint = CMYApplication.getInstance().getEnvironmentManager().getBaseUrl() ;
			String action = "/oilcard/index";
			String url = ApiPoint + action;
			intent.setClass(getActivity(), CMYWebActivity.class) ;
			intent.putExtra("key_intent_url", url);
			intent.putExtra("car_list_data", 8210);
			startNewActivity(intent);
			return;
		}

		// When logged out, every other view goes to login, except the two left action bar views
		// and emergency_tv.
		if (!CMYApplication.getInstance().getAccountManager().isLoggedIn()
				&& (v.getId() != R.id.actionbar_home_left && v.getId() != R.id.actionbar_view_left)
				&& v.getId() != R.id.emergency_tv) {

			launchLogin();

		} else {

			super.onClick(v);

			switch (v.getId()) {

			case R.id.main_login_layout:

				if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

					if (!isDefaultCar()) { // 直接进入车辆编辑状态
						startNewActivityForResult(new Intent(mContext,
								CMYCarDetailActivity.class), carRequestCode,
								true);
					}

				} else {

					launchLogin();

				}

				break;

			case R.id.car_logo_iv:

				if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

					if (!isDefaultCar()) { // 直接进入车辆编辑状态
						startNewActivityForResult(new Intent(mContext,
								CMYCarDetailActivity.class), carRequestCode,
								true);
					}

				} else {

					launchLogin();

				}

				break;

			case R.id.car_plate_tv:
			case R.id.score_layout:

                PageAnalytics.recordContextEvent(mContext, "click_main_manager_fill_car");

				if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {
					// The car detail screen opens only when a loaded response carries a non-blank
					// CarRepoID. Otherwise the tap only logs analytics.
					if (homeData != null && homeData.memberInfo != null) {
						if (StringFormatUtils.isNotBlank(homeData.memberInfo.CarRepoID)) {
							Intent i = new Intent(mContext, CMYCarDetailActivity.class);
							i.putExtra("key_intent_data", homeData.memberInfo.CarRepoID);
							startNewActivityForResult(i, carRequestCode, true);
						}
					}
				} else {
					launchLogin();
				}

				break;

			case R.id.card_layout:

				Intent intent = new Intent(getContext(), CMYMainActivity.class);

				intent.putExtra("key_intent_type", 1);

				startNewActivity(intent);

				break;

			case R.id.img_clock:
				// Toggles between the open grid (colored clock, background shown, gray line
				// hidden) and the closed grid (gray clock, gray line shown).
				if (!gridShown ){
                    upperViews.clockImage.setImageResource(R.drawable.img_clock);
					adviceGrid.setVisibility(View.VISIBLE);

					upperViews.grayLine.setVisibility(View.GONE);

					upperViews.homeGridBg.setVisibility(View.VISIBLE);
					gridShown = true;

				} else {
                    upperViews.clockImage.setImageResource(R.drawable.img_clock_gray);
					adviceGrid.setVisibility(View.GONE);

					upperViews.grayLine.setVisibility(View.VISIBLE);

					upperViews.homeGridBg.setVisibility(View.GONE);

					gridShown = false;
				}
				break;

			case R.id.relayout_up:

				// The empty list means expanded, so this branch collapses back to the first entry.
				// Example: 4 dataList items give the text "展开\t还有3条信息". A single item with no
				// reminders gives the fixed "1 more" text.
				if (expandedItems == null || expandedItems.size() == 0) {

					expandedItems.add(homeData.dataList.get(0));

					upperViews.upLayout.setVisibility(View.VISIBLE);

					remindAdapter.invalidateData(expandedItems);

					if (homeData.dataList.size() == 1
							&& (homeData.reminderList == null || homeData.reminderList
									.size() == 0)) {

						upperViews.upText.setText("展开\t还有1条信息");

					} else {

						upperViews.upText.setText("展开\t还有"
								+ String.valueOf(homeData.dataList.size() - 1)
								+ "条信息");

					}

					upperViews.upArrow
							.setBackgroundResource(R.drawable.arrow);
					// With no reminder grid, the banner is hidden while collapsed and shown again
					// while expanded.
					if (homeData.reminderList == null || homeData.reminderList.size() == 0) {
						upperViews.banner.setVisibility(View.GONE);
						upperViews.bannerLayout.setVisibility(View.GONE);
					}
				} else {

					// Expands by giving the adapter the full dataList and clearing expandedItems.
					// The next tap then takes the collapse branch.
					remindAdapter.invalidateData(homeData.dataList);

					upperViews.upText.setText("收起");

					upperViews.upArrow.setBackgroundResource(R.drawable.arrow_up);

					expandedItems.clear();
					if (homeData.reminderList == null || homeData.reminderList.size() == 0) {
						upperViews.banner.setVisibility(View.VISIBLE);
						upperViews.bannerLayout.setVisibility(View.VISIBLE);
					}
				}

				break;
			case R.id.regulation_tv:
				PageAnalytics.recordContextEvent(mContext, "click_main_manager_weizhang");

				startNewActivity(CMYVioLationQueryActivity.class);
				break;
			case R.id.emergency_tv:
				PageAnalytics.recordContextEvent(mContext, "click_main_manager_emergency");
				
				startNewActivity(CMYServiceActivity.class);
				break;
			case R.id.maintain_tv:
				PageAnalytics.recordContextEvent(mContext, "click_main_manager_maintain");
				
				startNewActivity(CMYMaintainManagerActivity.class);
				break;
			}
		}
	}

	/**
	 * Shows the add-car state. main_login_layout gets its click listener only here, and its tap
	 * opens CMYCarDetailActivity when the car is not the default one.
	 */
	public void showAddCarPrompt() {

		cardViews.carLogo.setImageResource(R.drawable.img_add_car);
		cardViews.plateText.setText(R.string.cmy_str_go_add_car);
		cardViews.cardTip.setText(R.string.cmy_str_manager_car_tip);
		cardViews.cardLayout.setVisibility(View.VISIBLE);
		cardViews.scoreLayout.setVisibility(View.GONE);
		cardViews.scoreInfoLayout.setVisibility(View.GONE);
		cardViews.chargeButton.setVisibility(View.GONE);

		getElemetView(R.id.img_arrow_right).setVisibility(View.VISIBLE);
		getElemetView(R.id.main_line_view).setVisibility(View.GONE);
		getElemetView(R.id.card_tv_small).setVisibility(View.GONE);

		getElemetView(R.id.main_login_layout).setOnClickListener(this);

	}

	/**
	 * A CarRecordPersents value of exactly 100 shows the "see document" tip; anything else,
	 * including blank, shows "fill document". The card tip shows AccountBalance.
	 */
	public void showCarCard(CMYMemberInfo memberInfo) {

		getElemetView(R.id.img_arrow_right).setVisibility(View.GONE);
		getElemetView(R.id.main_line_view).setVisibility(View.VISIBLE);
		getElemetView(R.id.card_tv_small).setVisibility(View.VISIBLE);

		cardViews.scoreLayout.setVisibility(View.VISIBLE);
		cardViews.scoreInfoLayout.setVisibility(View.VISIBLE);

		cardViews.carScoreText.setText(memberInfo.CarRecordPersents);

		if (StringFormatUtils.isNotBlank(memberInfo.CarRecordPersents)
				&& Integer.valueOf(memberInfo.CarRecordPersents) == 100) {

			cardViews.carTipText.setText(R.string.cmy_str_go_see_doc);

		} else {

			cardViews.carTipText.setText(R.string.cmy_str_go_fill_doc);

		}

		cardViews.plateText.setText(memberInfo.PlateNumber);
		cardViews.cardTip.setText(memberInfo.AccountBalance);
		cardViews.cardLayout.setVisibility(View.VISIBLE);
        cardViews.cardLayout.setOnClickListener(this);

		CMYApplication.getInstance().getImageLoaderManager()
				.display(mContext, memberInfo.CarBrandLogo,
						cardViews.carLogo);

	}

	/**
	 * A null notifications list hides the notice list. An empty but non-null list keeps it visible
	 * with no rows.
	 */
	public void refreshNotices() {

		if (homeData.notifications == null) {

			 noticeList.setVisibility(View.GONE);

		} else {

			noticeAdapter.invalidateData(homeData.notifications);

			noticeList.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Loads three fixed banner images. Logged-in taps on positions 0, 1 and 2 open the remind
	 * screen with keys 8196, 8198 and 8199; logged-out taps open login. Each home response calls
	 * this again, replacing the images and listener, and autoplay is stopped every time.
	 */
	public void setupBanner() {

		List<Integer> list = new ArrayList<Integer>();

		list.add(R.drawable.img_banner_baoyangdaoqi);
		list.add(R.drawable.img_banner_chejiandaoqi);
		list.add(R.drawable.img_banner_jiashizheng);

		upperViews.banner.setViewRes(list);

        upperViews.banner.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {

            @Override
            public void onBannerItemClick(int position) {
                Intent intent = new Intent();

                if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

                    if (position == 0) {

                        intent.putExtra("countDownKey", 8196);
                    }
                    else{
                        if (position == 1) {
                            intent.putExtra("countDownKey", 8198);
                        }
                        else{
                            if (position == 2) {
                                intent.putExtra("countDownKey", 8199);
                            }
                        }
                    }
                    intent.setClass(mContext, CMYCountDownRemindActivity.class);
                }
                else{
                    intent.setClass(mContext, CMYLoginActivity.class);
                }

                startNewActivity(intent);
            }
        });
		upperViews.banner.stopAutoPlay();
	}

	/**
	 * Handles reply ids 1, 3 and 205 and returns true only for them, so any other id is reported
	 * as unhandled.
	 */
	@Override
	public boolean handleMessageDelegate(int what, Object obj) {

		boolean b = false;

		switch (what) {

		case 1:

			b = true;

			homeData = (CMYHomeManagerResponse) obj;

			try {
				// A TestScore that is non-empty and numerically above 0 shows the plan. A
				// non-numeric value throws, is caught, and leaves the listener uncalled.
				if (!TextUtils.isEmpty(homeData.TestScore) && Integer.valueOf(homeData.TestScore) > 0){
					planListener.setPlanVisible(true);
				}else{
					planListener.setPlanVisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When memberInfo is null, the card, layout, city and banner updates are all skipped,
			// so only the notices, popup and insurance sections below change.
			CMYMemberInfo memberInfo = homeData.memberInfo;

			if (memberInfo != null) {

				if (!TextUtils.isEmpty(memberInfo.AccountBalance)) {
					CMYApplication.getInstance().getPreference().put("accountBalance", memberInfo.AccountBalance);
				}

				// HasRecharged is stored on every response, while accountBalance is stored only
				// when non-empty, so an empty balance keeps the old value.
				CMYApplication.getInstance().getPreference().put("hasRecharged", memberInfo.HasRecharged);// 记录是否充值过

				upperViews.upLayout.setVisibility(View.GONE);

				if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

					if (StringFormatUtils.isEmptyList(memberInfo.CarRepoID)) {// 没有车

						showAddCarPrompt();

					} else { // 有车辆

						// appendMoreReminder runs before updateHomeLayout, so the placeholder is
						// already in reminderList when the grid adapter receives it.
						appendMoreReminder();

						showCarCard(memberInfo);

						saveCurrentCar(memberInfo);

						CMYApplication.getInstance().getCarManager()
								.bindCarCardColor(mContext, mController.createContentView(), R.color.white);
					}

					updateHomeLayout();

				} else {

					showLoggedOutState();

				}

				// 记录选择城市

				saveSelectedCity(memberInfo);

				refreshCityTitle();

				setupBanner();

			}

			// Also applied when memberInfo is null, so a logged-out user never keeps a stale
			// logged-in layout.
			if (!CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

				showLoggedOutState();

			}

			refreshNotices();

			showPopupOrGuide();

			// 0 hides and 1 shows the insurance entry. Any other value leaves its visibility
			// unchanged.
			int insurance = homeData.isInsurance;
			if(!String.valueOf(insurance).isEmpty()){
				switch (insurance){
					case 0:
						insuranceLayout.setVisibility(View.GONE);
						break;
					case 1:
						insuranceLayout.setVisibility(View.VISIBLE);
						break;
				}
			}

			break;

		case 3:

			b = true;

			// Compares each notification id with pendingNoticeId, then gives the adapter the
			// trimmed list.
			for (int i = 0; i < homeData.notifications.size(); i++) {

				if (pendingNoticeId.equals(homeData.notifications.get(i).NotificationID)) {

					homeData.notifications.remove(i);
				}

			}

			noticeAdapter.invalidateData(homeData.notifications);

			break;

		case 205:

			b = true;

			// The ad list reply arrives as a JSON wrapper, and its "ads" array replaces the ad
			// manager's data.
			JsonObjectWrapper jsonObj = (JsonObjectWrapper) obj;

			JsonArray ads = jsonObj.getJsonArray("ads");

			CMYApplication.getInstance().getAdManager().setAds(ads);

			break;

		}

		return b;

	}

	/**
	 * Hides the remind views first, then rebuilds the layout from hasDataList and hasReminder.
	 * Example: 3 dataList items and 2 reminders show the collapsed list with its first item, a
	 * gray clock, and the grid and banner hidden. The expand bar then reads "展开\t还有2条信息".
	 */
	public void updateHomeLayout() {

		remindList.setVisibility(View.GONE);

		upperViews.remindLayout.setVisibility(View.GONE);

		boolean hasDataList = homeData.dataList != null
				&& homeData.dataList.size() > 0;

		boolean hasReminder = homeData.reminderList != null
				&& homeData.reminderList.size() > 0;

		if (hasDataList) {

			remindList.setVisibility(View.VISIBLE);

			upperViews.remindLayout.setVisibility(View.VISIBLE);

			upperViews.grayLine.setVisibility(View.VISIBLE);

			if (homeData.dataList != null && homeData.dataList.size() > 0) {

				// Each response restarts collapsed, replacing any earlier expanded or collapsed
				// state.
				expandedItems.clear(); // 提醒折叠

				expandedItems.add(homeData.dataList.get(0)); // 提醒折叠

			}

			remindAdapter.invalidateData(expandedItems); // 提醒折叠

		} else {

			upperViews.grayLine.setVisibility(View.GONE);

		}

		// With reminders and data, the grid waits behind the clock icon. With reminders only, the
		// grid is shown directly and the clock is hidden.
		if (hasReminder) {

			if (hasDataList) {

				upperViews.clockImage.setImageResource(R.drawable.img_clock_gray); // 设置灰色钟表

				upperViews.clockImage.setVisibility(View.VISIBLE);

				adviceGrid.setVisibility(View.GONE);

				upperViews.banner.setVisibility(View.GONE);

				upperViews.bannerLayout.setVisibility(View.GONE);

				upperViews.homeGridBg.setVisibility(View.GONE);

			} else {

				upperViews.clockImage.setVisibility(View.GONE);

				adviceGrid.setVisibility(View.VISIBLE);

				upperViews.banner.setVisibility(View.GONE);

				upperViews.homeGridBg.setVisibility(View.GONE);

				upperViews.bannerLayout.setVisibility(View.GONE);

			}

			adviceAdapter.invalidateData(homeData.reminderList);

		} else { // 没有到期提醒

			upperViews.clockImage.setVisibility(View.GONE);

			adviceGrid.setVisibility(View.GONE);

			upperViews.homeGridBg.setVisibility(View.GONE);

			upperViews.bannerLayout.setVisibility(View.VISIBLE);

			upperViews.banner.setVisibility(View.VISIBLE);

		}

		if (hasDataList) {

			if (homeData.dataList.size() > 1) {

				upperViews.upText.setText("展开\t还有"
						+ String.valueOf(homeData.dataList.size() - 1)
						+ "条信息");

				upperViews.upLayout.setVisibility(View.VISIBLE);

				upperViews.upArrow.setBackgroundResource(R.drawable.arrow);

				upperViews.banner.setVisibility(View.GONE);

				upperViews.bannerLayout.setVisibility(View.GONE);

			} else {
				// With one item and no reminders, the expand bar is shown and banner_layout stays
				// visible while the banner view is hidden. One item with reminders leaves the bar
				// hidden, as set from the response handler.
				if (homeData.dataList.size() == 1 && !hasReminder) {

					upperViews.upText.setText("展开\t还有1条信息");

					upperViews.upLayout.setVisibility(View.VISIBLE);

					upperViews.upArrow.setBackgroundResource(R.drawable.arrow);

					upperViews.banner.setVisibility(View.GONE);

					upperViews.bannerLayout.setVisibility(View.VISIBLE);
				}

			}

		} else {

			upperViews.upLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * The placeholder's expireType "-1" makes adviceClickListener ignore taps on it.
	 */
	public void appendMoreReminder() {

		if (homeData != null && homeData.reminderList != null
				&& homeData.reminderList.size() != 0) {
			CMYHomeManagerReminderList moreReminderService = new CMYHomeManagerReminderList();

			moreReminderService.expireText = "更多到期提醒服务";
			moreReminderService.expireType = "-1";
			moreReminderService.expireRestDay = "敬请期待";
			moreReminderService.clockColorStatus = 0;

			// The placeholder is inserted at index 3, so it lands after the first three real
			// reminders. If the list has fewer than three entries, it is appended at the
			// end. Each call inserts another copy into the same
			// homeData.reminderList, so this must run at most once per response.
			homeData.reminderList.add(Math.min(3, homeData.reminderList.size()), moreReminderService);
		}
	}

	/**
	 * Applies the logged-out layout: the card shows the login tip, the banner is shown, and the
	 * remind list, grid, clock, expand bar and gray line are hidden.
	 */
	public void showLoggedOutState() {

		cardViews.carLogo.setImageResource(R.drawable.img_no_loding_head);
		cardViews.plateText.setText(R.string.cmy_str_login_tip);
		cardViews.cardLayout.setVisibility(View.GONE);
		upperViews.bannerLayout.setVisibility(View.VISIBLE);
		upperViews.banner.setVisibility(View.VISIBLE);

		remindList.setVisibility(View.GONE);

		adviceGrid.setVisibility(View.GONE);

		upperViews.grayLine.setVisibility(View.GONE);

		upperViews.clockImage.setVisibility(View.GONE);

		upperViews.upLayout.setVisibility(View.GONE);

		upperViews.homeGridBg.setVisibility(View.GONE);

	}

	/**
	 * Copies memberInfo into a CMYCarArchives, stores its JSON under "current_car" and also saves
	 * it through the car manager. MarketName is set only for a non-blank brand; for example, brand
	 * "X", series "Y" and year "Z" give "XYZ款".
	 */
	public void saveCurrentCar(CMYMemberInfo memberInfo) {

		CMYCarArchives localCar = new CMYCarArchives();

		localCar.RepoID = memberInfo.CarRepoID;

		if(StringFormatUtils.isNotBlank(memberInfo.CarBrandLogo)){
			localCar.CarInfo.CarBrandLogo = memberInfo.CarBrandLogo;
		}

		if(StringFormatUtils.isNotBlank(memberInfo.CarBrandName)){
			localCar.CarInfo.MarketName = memberInfo.CarBrandName + memberInfo.CarSeriesName + memberInfo.CarYearName + "款";
		}

		localCar.PlateNumber = memberInfo.PlateNumber;

		localCar.CarAge = String.valueOf(memberInfo.CarAge);

		localCar.CarBuyTime = DateUtils.formatTimestampDate(memberInfo.CarBuyTime);

		localCar.CarMileage = String.valueOf(memberInfo.CarMileage);

		localCar.LastMaintainMileage = memberInfo.LastMaintainMileage;

		localCar.LastMaintainTime = DateUtils.formatTimestampDate(memberInfo.LastMaintainTime);

		CMYApplication.getInstance().getPreference()
				.put("current_car", localCar.toJSONData().toString());
		CMYApplication.getInstance().getCarManager().save(localCar);
	}

	/**
	 * Writes the city name and id, and notifies the main action manager, only when the name
	 * differs from the stored one. RealName is saved whenever it is non-empty.
	 */
	public void saveSelectedCity(CMYMemberInfo memberInfo) {

		String currentCity = CMYApplication.getInstance().getPreference()
				.get("select_city", "杭州");

		if (!currentCity.equals(memberInfo.CityStationName)) {

			CMYApplication.getInstance().getPreference()
					.put("select_city", memberInfo.CityStationName);

			CMYApplication.getInstance().getPreference()
					.put("select_city_id", memberInfo.CityStationID);

			CMYApplication.getInstance().getMainActionManager().onCityChanged();

		}

		if (!TextUtils.isEmpty(memberInfo.RealName)) {

			CMYApplication.getInstance().getPreference()
					.put("user_realname", memberInfo.RealName);

		}

	}

	/**
	 * Does nothing unless resumed. The first response carrying a popup ad uses up popupAllowed.
	 * The popup opens unless a preference keyed by AdID already holds that AdID, and an
	 * already-seen popup shows no guide either. Later responses, or responses without an ad, go to
	 * the intro guide.
	 */
	public void showPopupOrGuide() {

		/** 弹出页 **/

		if (!resumed) {
			return;
		}

		if (homeData.PopUpAd != null && popupAllowed) {

			popupAllowed = false;

			if (TextUtils.isEmpty(homeData.PopUpAd.AdID)
					|| !homeData.PopUpAd.AdID.equals(CMYApplication
							.getInstance().getPreference()
							.get(homeData.PopUpAd.AdID, ""))) {

				List popList = new ArrayList();

				popList.add(homeData.PopUpAd);

				CMYApplication.getInstance().getTransferCache()
						.put("key_tranfer_new_activities", popList);

				startNewActivityForResult(new Intent(mContext,
						CMYPopActivitiesActivity.class), popupRequestCode, true);

			}

		} else {

			/** 车辆完整度引导图层 **/

			showIntroGuide();

		}

	}

	private CMYMineFragment.TabSwitcher mineCallback;

	/**
	 * The car tip guide is shown only on tab index 0, when DialogActionHandler.sameActivity is
	 * false, the user is logged in and the slide panel is closed. It is scheduled through the
	 * controller's handler.
	 */
	private void showIntroGuide() {

		if (CMYApplication.getInstance().getMainActionManager().getCurrentIndex() == 0
				&& !DialogActionHandler.sameActivity
				&& CMYApplication.getInstance().getAccountManager().isLoggedIn()
				&& !CMYApplication.getInstance().getMainActionManager()
						.isSlideOpen()) {

			List<CMYIntroduce> list = new ArrayList<CMYIntroduce>();

			list.add(new CMYIntroduce(cardViews.carTipText,
					"prefs_key_introduce_main_car"));

			DelayedDisplayHelper.showDelayedIntroduces(
					mController.getHandler(), mContext, list);

		}

	}

	/**
	 * Results other than RESULT_OK are ignored. A finished popup leads to the guide, and car or
	 * refresh results reload both requests.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			case popupRequestCode:

				showIntroGuide();

				break;

			case carRequestCode:

				onRefresh();

				break;

			case refreshRequestCode:

				onRefresh();

				break;

			}

		}

	}

}
