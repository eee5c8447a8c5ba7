/*
 * Builds a sliding-menu profile panel: a container layout whose scroll view receives a separately
 * inflated content view, with this fragment handling every click. Creating the view calls
 * refreshView. That method resets placeholders for a logged-out user and sends the member-index
 * request under code 100. handleResponse then reads that code back from requestCode to fill city,
 * name, avatar, balance and badges. Account-only entries send users who are not logged in to
 * login.
 */
package com.evravex.manager.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYChangeCityActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYUserInfoActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.helper.ResourceHelper;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.activity.membermall.CMYMemberMallActivity;
import com.evravex.manager.activity.order.CMYOrderActivity;
import com.evravex.manager.activity.pay.CMYChargeActivity;
import com.evravex.manager.activity.pay.CMYCouponActivity;
import com.evravex.manager.activity.reception.CMYReceptionCenterActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.activity.share.CMYInviteActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CMYMemberIndex;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.utils.StringUtils;
import com.evravex.manager.view.CMYCircleImageView;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.atomic.AtomicInteger;

public class CMYMineSlidingMenuFragment extends CMYFragment implements View.OnClickListener{
    private CMYCircleImageView avatarImage					= null;
    private TextView nameText 								= null;
    private TextView rechargeText 							= null;
    private TextView balanceText 							= null;
    private RelativeLayout orderLayout						= null;
    private RelativeLayout couponLayout 					= null;
    private RelativeLayout receptionLayout					= null;
    private RelativeLayout inviteLayout 					= null;
    private RelativeLayout helpLayout 						= null;
    private RelativeLayout settingLayout					= null;
    private RelativeLayout carStoreLayout					= null;
    private RelativeLayout memberMallLayout					= null;
    private TextView messageBadge							= null;
    private TextView caseBadge								= null;
    private TextView orderBadge								= null;
    private TextView cityText								= null;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View current = inflater.inflate(R.layout.cmy_slidingmenu_mine_container, null);
		initViews(current);
		// initViews must run first, since it is what assigns the scrollView field read here.
		ScrollView scrollView = this.scrollView;
		contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_slidingmenu_mine, null);
		avatarImage			= (CMYCircleImageView) contentView.findViewById(R.id.profile_imageview_head);
		nameText			= (TextView) contentView.findViewById(R.id.profile_textview_name);
		balanceText 		= (TextView) contentView.findViewById(R.id.profile_textview_balance);
		rechargeText 		= (TextView) contentView.findViewById(R.id.profile_textview_recharge);
		cityText			= (TextView) contentView.findViewById(R.id.profile_textview_city);
		couponLayout		= (RelativeLayout) contentView.findViewById(R.id.profile_layout_coupon);
		receptionLayout		= (RelativeLayout) contentView.findViewById(R.id.profile_layout_mass_texting);
		carStoreLayout		= (RelativeLayout) contentView.findViewById(R.id.my_car_layout);
		memberMallLayout	= (RelativeLayout) contentView.findViewById(R.id.profile_member_mall);//会员商场
		orderLayout 		= (RelativeLayout) contentView.findViewById(R.id.profile_layout_order);
		inviteLayout 		= (RelativeLayout) contentView.findViewById(R.id.profile_layout_invite);
		helpLayout			= (RelativeLayout) contentView.findViewById(R.id.profile_layout_help);
		settingLayout 		= (RelativeLayout) contentView.findViewById(R.id.profile_layout_setting);
		caseBadge 			= (TextView) contentView.findViewById(R.id.case_badge);
		orderBadge 			= (TextView) contentView.findViewById(R.id.order_badge);
		messageBadge 		= (TextView) contentView.findViewById(R.id.message_badge);
		// A ScrollView takes one direct child, so this works only while slidingmenu_scroll in the
		// container layout has no child yet.
		scrollView.addView(contentView);
		nameText.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		receptionLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		cityText.setOnClickListener(this);
		memberMallLayout.setOnClickListener(this);
		carStoreLayout.setOnClickListener(this);
		refreshView();
		return current;
	}
	@Override
	public final void handleResponse(JsonObjectWrapper event) {
		// The branch follows the code of the latest sendRequest, not anything in the response;
		// this class only ever sends 100, so other values fall to default.
		switch (requestCode.get()) {
		case 100:
			// A negative flag leaves every view as it was, including placeholders refreshView may
			// have set.
			if(event.optInt("flag") >= 0){
				CMYMemberIndex memberIndex = JsonUtils.fromJson(event.get("data").toString(), CMYMemberIndex.class);
				String cityName = memberIndex.CityStationName;
				cityText.setText(TextUtils.isEmpty(cityName) ? "杭州" : cityName);
				String name = memberIndex.MemberName;
				// A non-empty name from the server is cached under user_name; an empty one is
				// replaced by that cache, which gives an empty string if nothing was stored.
				if(StringUtils.isEmpty(name)){
					name = CMYApplication.getInstance().getPreferences().getString("user_name", "");
				}else{
					CMYApplication.getInstance().getPreferences().putString("user_name", name);
				}
				CMYApplication.getInstance().getImageLoader().displayImage(mContext, CMYApplication.getInstance().getEnvironmentManager().getImageUrlPrefix() + memberIndex.Avatar,avatarImage);
				nameText.setText(name);
				// An empty RechargeMoney shows as 0.0; any other value goes through Double.valueOf
				// before formatting, so a non-numeric string throws NumberFormatException.
				balanceText.setText(StringFormatUtils.formatTwoDecimals(StringUtils.isEmpty(memberIndex.RechargeMoney)?0.0:Double.valueOf(memberIndex.RechargeMoney)));
				// Each badge is shown only when a count string arrives, and that string must parse
				// as an int; an empty string hides the badge.
				if(!StringUtils.isEmpty(memberIndex.caseCount)){
					caseBadge.setVisibility(View.VISIBLE);
					setBadgeCount(caseBadge, Integer.parseInt(memberIndex.caseCount));
				}else{
					caseBadge.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(memberIndex.orderCount)){
					orderBadge.setVisibility(View.VISIBLE);
					setBadgeCount(orderBadge, Integer.parseInt(memberIndex.orderCount));
				}else{
					orderBadge.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
	public final void refreshView() {
		// A logged-out account gets the default avatar, the not-logged-in label and a zero
		// balance, with all three badges hidden.
		if(!CMYApplication.getInstance().getAccount().isLoggedIn()){
			avatarImage.setImageResource(R.drawable.avatar_orga);
			nameText.setText(R.string.cmy_slide_not_login);
			balanceText.setText(StringFormatUtils.formatTwoDecimals(0.0));
			caseBadge.setVisibility(View.GONE);
			orderBadge.setVisibility(View.GONE);
			messageBadge.setVisibility(View.GONE);
		}
		// The request is sent whether or not the user is logged in.
		sendRequest("v3/member/index", null, 100);
	}
	@Override
	public void onClick(View view) {
		// Login state is read once, before the superclass handler runs, and every branch below
		// uses that value.
		boolean isLogin = CMYApplication.getInstance().getAccount().isLoggedIn();
		super.onClick(view);
		switch (view.getId()) {
		case R.id.profile_textview_name:
			// The name opens user info only when the user is logged in and the label no longer
			// shows the not-logged-in text; otherwise it opens the login screen directly rather
			// than through launchLogin.
			if(isLogin&&!nameText.getText().toString().equals(ResourceHelper.getString(mContext, R.string.cmy_slide_not_login))){
				startNewActivity(CMYUserInfoActivity.class);
			}else{
				startNewActivity(CMYLoginActivity.class);
			}
			break;
		case R.id.profile_textview_recharge:
			if(isLogin){
				startNewActivity(CMYChargeActivity.class);
			}else{
				launchLogin();
			}
			break;
		case R.id.profile_imageview_head:
			if(isLogin){
				startNewActivity(CMYUserInfoActivity.class);
			}else{
				launchLogin();
			}
			break;
		case R.id.profile_layout_order:
			if(isLogin){
				Intent intent = new Intent();
				intent.setClass(mContext, CMYOrderActivity.class);
				startNewActivity(intent);
			}else{
				launchLogin();
			}
			break;
		case R.id.profile_layout_coupon:
			if(isLogin){
				startNewActivity(CMYCouponActivity.class);
			}else{
				launchLogin();
			}
			break;
		case R.id.profile_layout_invite:
			if(isLogin){
				startNewActivity(CMYInviteActivity.class);
			}else{
				launchLogin();
			}
			break;
		// Settings, city, member mall, car store and help open without a login check.
		case R.id.profile_layout_setting:
			startNewActivity(CMYSettingActivity.class);
			break;
		case R.id.profile_layout_mass_texting:
			if(isLogin){
				startNewActivity(CMYReceptionCenterActivity.class);
			}else{
				launchLogin();
			}
			break;
		case R.id.profile_textview_city:
			PageAnalytics.recordContextEvent(mContext, "click_chengshi");//统计事件
			// Request code 98 marks the city-picker result; the right-to-left transition is
			// applied after the launch.
			startActivityForResult(new Intent(mContext, CMYChangeCityActivity.class), 98);
			setAnimRightToLeft();
			break;
		case R.id.profile_member_mall://会员商场
			startNewActivity(CMYMemberMallActivity.class);
			break;
		case R.id.my_car_layout:
			startNewActivity(CMYCarStoreActivity.class);
			break;
		case R.id.profile_layout_help:
			// Help passes its title and address through the key_intent_title and key_intent_url
			// extras and uses startActivity, not startNewActivity.
			Intent intent=new Intent();
			intent.putExtra("key_intent_title", "帮助");
			intent.putExtra("key_intent_url", "http://help.example/");
			intent.setClass(mContext, CMYWebActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private static void setBadgeCount(final TextView view, int count) {
		// Counts above 99 show the text 99 and keep the badge's current background. Counts of 9 or
		// less get the single-digit background, and 10 to 99 get the wider one: 7 shows "7" on
		// badge_normal_single, and 42 shows "42" on badge_normal.
		if (count > 99) {
			view.setText("99");
		} else {
			if (count < 10) {
				view.setBackgroundResource(R.drawable.badge_normal_single);
			} else {
				view.setBackgroundResource(R.drawable.badge_normal);
			}
			view.setText(String.valueOf(count));
		}
		// The badge is made visible for any count, including zero or a negative value, both of
		// which use the single-digit background.
		view.setVisibility(View.VISIBLE);
	}

	/** The menu's scroll view (in the container layout) and the menu content put in it. */
	ScrollView scrollView;
	View contentView;
	/** The request being answered. */
	final AtomicInteger requestCode = new AtomicInteger();

	private void initViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.slidingmenu_scroll);
	}

	private void sendRequest(String url, RequestParams params, int code) {
		// The code is stored before the request goes out so handleResponse can read it; with one
		// shared slot, a second request sent before the first reply changes how that reply is
		// handled.
		requestCode.set(code);
		// A null params argument becomes an empty RequestParams, so ApiClient.request always gets
		// an object.
		ApiClient.request(url, params == null ? new RequestParams() : params, responseHandler);
	}
}
