/*
 * Hosts the app's four bottom tabs, each backed by a fragment placed in one content container. The
 * manager fragment is added at start; the others are created on first selection by showTab, which
 * hides every existing fragment and then shows or adds the chosen one, while currentTab tracks
 * which tab view is highlighted. Start-up also reloads car data, starts push, posts a getActivity
 * request, and registers the city and account receivers that onDestroy unregisters. Message
 * badges, the update dialog buttons and the double-back exit are handled here too.
 */
package com.evravex.dtd.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.a.CarRecord;
import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.f.ApiClient;
import com.evravex.dtd.fragment.CMYMineFragment;
import com.evravex.dtd.fragment.CMYNearFragment;
import com.evravex.dtd.fragment.CMYPlanFragment;
import com.evravex.dtd.fragment.DTDManagerFragment;
import com.evravex.dtd.fragment.MessageListener;
import com.evravex.dtd.fragment.MineCallback;
import com.evravex.dtd.h.PhoneUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

public class CMYMainActivity extends CMYUpdateActivity implements MineCallback, MessageListener {

	DTDManagerFragment managerFragment;
	private CMYPlanFragment planFragment;
	CMYNearFragment nearFragment;
	private CMYMineFragment mineFragment;

	private LinearLayout managerTab, planTab, nearTab, mineTab;
	private ViewGroup currentTab;

	private FragmentTransaction fragmentTransaction;
	private TextView msgNumText = null;

	public MainActivityHelper listener = new MainActivityHelper(this);

	/**
	 * Time of the last back press that showed the exit toast; 0 until the first one.
	 */
	private long lastBackTime = 0;

	/**
	 * Car record kept on this activity, read and written through getCurrentCar and setCurrentCar.
	 */
	public CarRecord currentCar;

	/**
	 * 更换城市
	 */
	BroadcastReceiver cityReceiver = new CityChangeReceiver(this);

	/**
	 * 切换账号
	 */
	BroadcastReceiver accountReceiver = new AccountChangeReceiver(this);

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A key_intent_url_to extra of main_plan selects tab index 0 and main_mall selects index
		// 1; other values leave the tab unchanged.
		if (intent.hasExtra("key_intent_url_to")) {
			String toStr = intent.getStringExtra("key_intent_url_to");
			if (toStr.equals("main_plan"))
				showTab(0);
			else if (toStr.equals("main_mall"))
				showTab(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the tabs' fragments are made again below, so restored copies would overlap them
		if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_main);

		CMYApplication.getInstance().getCarDataManager().reload();

		// 百度推送标志
		CMYApplication.getInstance().getPrefs().put("baidu_binded", false);
		if (!(Boolean) CMYApplication.getInstance().getPrefs().get("baidu_binded", false))
			PushManager.startWork(getApplicationContext(), 0,
					PhoneUtils.getMetaValue(context, ""));

		onUpdateReset();

		// Tagged 92 so the shared response handler can route the getActivity reply.
		requestType = 92;
		RequestParams params = createRequestParams();
		params.put("pop_act", "1");
		ApiClient.post("getActivity", params, responseHandler);

		// Both receivers are registered on the application object, and onDestroy unregisters them
		// from that same object.
		CMYApplication.getInstance().registerReceiver(cityReceiver, new IntentFilter("android.intent.action.city.changed"));
		CMYApplication.getInstance().registerReceiver(accountReceiver,
				new IntentFilter("android.intent.action.account.changed"));
	}

	/**
	 * Binds the four tab views to this click listener and starts on the manager tab, creating and
	 * adding its fragment with this activity as callback. showTab needs currentTab and
	 * managerFragment to be set here first.
	 */
	@Override
	protected final void onUpdateReset() {
		msgNumText = (TextView) this.findViewById(R.id.tv_msg_num);
		managerTab = (LinearLayout) findViewById(R.id.main_manager_layout);
		planTab = (LinearLayout) findViewById(R.id.main_plan_layout);
		nearTab = (LinearLayout) findViewById(R.id.main_near_layout);
		mineTab = (LinearLayout) findViewById(R.id.main_mine_layout);

		managerTab.setOnClickListener(this);
		planTab.setOnClickListener(this);
		nearTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);

		currentTab = managerTab;
		managerTab.setSelected(true);
		managerFragment = new DTDManagerFragment();
		managerFragment.setCallback(this);
		getSupportFragmentManager().beginTransaction().add(R.id.main_content_layout, managerFragment).commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_manager_layout:
			showTab(0);
			break;
		case R.id.main_plan_layout:
			showTab(1);
			break;
		case R.id.main_near_layout:
			showTab(2);
			break;
		case R.id.main_mine_layout:
			showTab(3);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CMYApplication.getInstance().unregisterReceiver(cityReceiver);
		CMYApplication.getInstance().unregisterReceiver(accountReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Two back presses within 3000 ms exit the app. A press at 0 ms shows the toast and
			// one at 2500 ms exits; a second press at 3500 ms would only show the toast again and
			// restart the timer.
			if ((System.currentTimeMillis() - lastBackTime) < 3000L) {
				ActivityStack.getInstance();
				ActivityStack.exitApp(0);
			} else {
				ToastManager.getInstance().show(R.string.cmy_str_once_more);
				lastBackTime = System.currentTimeMillis();
			}
			isReturn = true;
			break;
		default:
			isReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return isReturn;
	}

	@Override
	public final void onPrimaryAction() {
		if (updateDialog != null)
			updateDialog.dismiss();
		// With updateMode 1 the primary button exits the app; any other mode deletes the old APK.
		if (updateMode == 1) {
			ActivityStack.getInstance();
			ActivityStack.exitApp(0);
		} else
			deleteOldApk();
	}

	@Override
	public final void onSecondaryAction() {
		if (updateDialog != null)
			updateDialog.dismiss();
		installApk();
	}

	/**
	 * Indexes 0 to 3 map to manager, plan, near and mine. Every existing fragment is hidden first,
	 * so the chosen one is shown again even when its tab is already current. A fragment is added
	 * only the first time its tab is picked, and only the mine fragment is given this activity as
	 * callback here. commitAllowingStateLoss lets the switch go through after the activity state
	 * is saved, and any exception is printed and swallowed.
	 */
	private void showTab(int index) {
		try {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			hideAllFragment(fragmentTransaction);
			switch (index) {
			case 0:
				if (currentTab != managerTab) {
					currentTab.setSelected(false);
					managerTab.setSelected(true);
					currentTab = managerTab;
					if (managerFragment == null) {
						managerFragment = new DTDManagerFragment();
						fragmentTransaction.add(R.id.main_content_layout, managerFragment);
					} else {
						fragmentTransaction.show(managerFragment);
					}
				} else
					fragmentTransaction.show(managerFragment);
				break;
			case 1:
				if (currentTab != planTab) {
					currentTab.setSelected(false);
					planTab.setSelected(true);
					currentTab = planTab;
					if (planFragment == null) {
						planFragment = new CMYPlanFragment();
						fragmentTransaction.add(R.id.main_content_layout, planFragment);
					} else {
						fragmentTransaction.show(planFragment);
					}
				} else
					fragmentTransaction.show(planFragment);
				break;
			case 2:
				if (currentTab != nearTab) {
					currentTab.setSelected(false);
					nearTab.setSelected(true);
					currentTab = nearTab;
					if (nearFragment == null) {
						nearFragment = new CMYNearFragment();
						fragmentTransaction.add(R.id.main_content_layout, nearFragment);
					} else {
						fragmentTransaction.show(nearFragment);
					}
				} else
					fragmentTransaction.show(nearFragment);
				break;
			case 3:
				if (currentTab != mineTab) {
					currentTab.setSelected(false);
					mineTab.setSelected(true);
					currentTab = mineTab;
					if (mineFragment == null) {
						mineFragment = new CMYMineFragment();
						mineFragment.setCallback(this);
						fragmentTransaction.add(R.id.main_content_layout, mineFragment);
					} else {
						fragmentTransaction.show(mineFragment);
					}
				} else
					fragmentTransaction.show(mineFragment);
				break;
			}
			fragmentTransaction.commitAllowingStateLoss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideAllFragment(FragmentTransaction transaction) {

		if (managerFragment != null) {
			transaction.hide(managerFragment);
		}

		if (planFragment != null) {
			transaction.hide(planFragment);
		}
		if (nearFragment != null) {
			transaction.hide(nearFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}

	}

	public final CarRecord getCurrentCar() {
		return currentCar;
	}

	public final void setCurrentCar(CarRecord currentCar) {
		this.currentCar = currentCar;
	}

	@Override
	public final void setMsgNumText(String num) {
		// An empty string or "0" hides the badge; other text is parsed as an int, so a non-numeric
		// value throws NumberFormatException.
		if (!TextUtils.isEmpty(num) && !num.equals("0"))
			setBadge(msgNumText, Integer.parseInt(num));
		else
			msgNumText.setVisibility(View.GONE);
	}

	/**
	 * Counts over 99 show "99" and keep whatever background is already set. Counts below 10 use
	 * the small background, and 10 to 99 the wider one. For example, 7 shows "7" small, 42 shows
	 * "42" wide, and 150 shows "99".
	 */
	private static void setBadge(TextView tv, int num) {
		if (num > 99)
			tv.setText("99");
		else {
			if (num < 10)
				tv.setBackgroundResource(R.drawable.img_msg_numsmall);
			else
				tv.setBackgroundResource(R.drawable.img_msg_number);
			tv.setText(String.valueOf(num));
		}
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public final void setMsgCount(int type) {
		// Same badge rule as setMsgNumText but from an int; zero or a negative count hides the
		// badge.
		if (type > 0)
			setBadge(msgNumText, type);
		else
			msgNumText.setVisibility(View.GONE);
	}
}
