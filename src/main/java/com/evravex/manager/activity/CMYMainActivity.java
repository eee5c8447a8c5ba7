/*
 * Hosts the three tab fragments in one container and the mine fragment in a drawer. Fragments are
 * found again by tag after recreation or made on first use, and showTab hides every added tab
 * before showing or adding the chosen one. As the application's MainActionManager it passes
 * account, car, city and card changes to whichever fragments have views. Back closes the drawer
 * first, then needs two presses within three seconds to leave.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evravex.manager.R;
import com.evravex.manager.activity.core.MainActionManager;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.controller.model.main.MainController;
import com.evravex.manager.fragment.CMYCardFragment;
import com.evravex.manager.fragment.CMYManagerFragment;
import com.evravex.manager.fragment.CMYMineFragment;
import com.evravex.manager.fragment.CMYQuestionFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Main screen: the home (0), card (1) and question (2) tabs, with the mine page as a slide menu
 * that the home and card action bars open and close.
 */
public class CMYMainActivity extends CMYUpdateActivity<MainController> implements
		MainActionManager, CMYMineFragment.TabSwitcher {

	private CMYManagerFragment managerFragment;
	/**
	 * Null until found by tag or first shown as tab 1.
	 */
	private CMYCardFragment cardFragment;
	private CMYQuestionFragment questionFragment;
	private CMYMineFragment mineFragment;

	private LinearLayout managerTab, cardTab, questionTab;
	private DrawerLayout drawerLayout;
	private FrameLayout menuLayout;

	/**
	 * -1 until the first showTab, then 0 to 2.
	 */
	private int currentIndex = -1;
	/**
	 * Starts at 0, so the first back press only shows the hint.
	 */
	private long lastBackTime = 0;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The fragments ask for the manager as soon as they run, so it is set before any of them.
		CMYApplication.getInstance().setMainActionManager(this);
		mController = new MainController(getLayoutInflater(), this, container);
		// Each tab brings its own action bar, so the base one is hidden, as on the splash screen.
		getWindow().getDecorView().findViewById(R.id.actionbar).setVisibility(View.GONE);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		menuLayout = (FrameLayout) findViewById(R.id.main_mine_layout);
		managerTab = (LinearLayout) findViewById(R.id.main_manager_layout);
		cardTab = (LinearLayout) findViewById(R.id.main_card_layout);
		questionTab = (LinearLayout) findViewById(R.id.main_question_layout);
		managerTab.setOnClickListener(this);
		cardTab.setOnClickListener(this);
		questionTab.setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores added fragments, so they are looked up by
		// the same tags showTab and the menu add them with.
		managerFragment = (CMYManagerFragment) fm.findFragmentByTag("main-tab-0");
		cardFragment = (CMYCardFragment) fm.findFragmentByTag("main-tab-1");
		questionFragment = (CMYQuestionFragment) fm.findFragmentByTag("main-tab-2");
		mineFragment = (CMYMineFragment) fm.findFragmentByTag("main-menu");
		if (mineFragment == null) {
			mineFragment = new CMYMineFragment();
			fm.beginTransaction().add(R.id.main_mine_layout, mineFragment, "main-menu").commit();
		}
		// Made here but not added; showTab adds it to the container.
		if (managerFragment == null) {
			managerFragment = new CMYManagerFragment();
		}
		// The home reply tells the menu whether to show its plan entry.
		managerFragment.setPlanListener(mineFragment);

		// Tab 0 is shown first, so a tab chosen by the intent takes over.
		showTab(0);
		handleIntent(getIntent());
		sendUpdateRequest();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls return this newer intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * key_intent_type and intent_key_tab_show choose the tab; key_intent_url (with key_intent_id
	 * and the other extras) opens that page over the main screen.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// If both extras are present, intent_key_tab_show wins because it is handled second.
		if (intent.hasExtra("key_intent_type")) {
			showTab(intent.getIntExtra("key_intent_type", 0));
		}
		if (intent.hasExtra("intent_key_tab_show")) {
			showTab(intent.getIntExtra("intent_key_tab_show", 0));
		}
		if (intent.hasExtra("key_intent_url")) {
			Intent webIntent = new Intent();
			// Every extra, key_intent_url included, is copied into a new Intent with no target.
			webIntent.putExtras(intent);
			launchWebView(webIntent);
		}
	}

	@Override
	public void showTab(int index) {
		// Indexes outside 0 to 2, for example 3 from an extra, are ignored and the current tab
		// stays.
		if (index < 0 || index > 2) {
			return;
		}
		if (isSlideOpen()) {
			onSlideChange();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Every added tab is hidden, the chosen one included; the switch below shows it again in
		// the same transaction.
		hideTab(transaction, managerFragment);
		hideTab(transaction, cardFragment);
		hideTab(transaction, questionFragment);
		switch (index) {
		case 0:
			showTab(transaction, managerFragment, 0);
			break;
		case 1:
			if (cardFragment == null) {
				cardFragment = new CMYCardFragment();
			}
			showTab(transaction, cardFragment, 1);
			break;
		// Reached only for 2, since the range check has rejected everything else.
		default:
			if (questionFragment == null) {
				questionFragment = new CMYQuestionFragment();
			}
			showTab(transaction, questionFragment, 2);
			break;
		}
		// Run now, so a tab added here counts as added on the next switch.
		transaction.commitNowAllowingStateLoss();
		currentIndex = index;
		// Runs after the commit, once the card fragment is in the container, with the card tab
		// view as its anchor.
		if (index == 1) {
			cardFragment.showIntroTip(cardTab);
		}
		managerTab.setSelected(index == 0);
		cardTab.setSelected(index == 1);
		questionTab.setSelected(index == 2);
	}

	private void showTab(FragmentTransaction transaction, Fragment fragment, int index) {
		// isAdded decides between show and add, and the main-tab-N tag lets afterOnCreate find the
		// fragment again.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content_layout, fragment, "main-tab-" + index);
		}
	}

	private static void hideTab(FragmentTransaction transaction, Fragment fragment) {
		if (fragment != null && fragment.isAdded()) {
			transaction.hide(fragment);
		}
	}

	/** True when the fragment has its views, so its refresh methods can run. */
	private static boolean isShown(Fragment fragment) {
		// Hidden tabs keep their views and so are refreshed as well; tabs never shown are skipped.
		return fragment != null && fragment.getView() != null;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_manager_layout:
			showTab(0);
			break;
		case R.id.main_card_layout:
			showTab(1);
			break;
		case R.id.main_question_layout:
			showTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccountChanged() {
		if (isShown(managerFragment)) {
			managerFragment.onRefresh();
		}
		if (isShown(cardFragment)) {
			cardFragment.onRefresh();
		}
		if (isShown(questionFragment)) {
			questionFragment.onRefresh();
		}
		if (isShown(mineFragment)) {
			// When logged out, the menu is reset instead of refreshed.
			if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {
				mineFragment.onRefresh();
			} else {
				mineFragment.resetView();
			}
		}
	}

	@Override
	public void onCarChanged() {
		if (isShown(managerFragment)) {
			managerFragment.onRefresh();
		}
	}

	@Override
	public void onCityChanged() {
		if (isShown(managerFragment)) {
			managerFragment.refreshCityTitle();
		}
		if (isShown(cardFragment)) {
			cardFragment.updateCityText();
			cardFragment.onRefresh();
		}
	}

	@Override
	public void onCardChanged() {
		if (isShown(cardFragment)) {
			cardFragment.onRefresh();
		}
	}

	@Override
	public void onSlideChange() {
		// isDrawerVisible is true even while the drawer is only partly open, so a half-open menu
		// gets closed.
		if (drawerLayout.isDrawerVisible(menuLayout)) {
			drawerLayout.closeDrawer(menuLayout);
		} else {
			drawerLayout.openDrawer(menuLayout);
			mineFragment.showIntroduce();
		}
	}

	@Override
	public boolean isSlideOpen() {
		// The null check lets callers ask before afterOnCreate has found the drawer.
		return drawerLayout != null && drawerLayout.isDrawerVisible(menuLayout);
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed here and consumed, so the default key handling never sees it.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes an open menu; otherwise a second press within 3 s leaves the app.
	 */
	@Override
	public void onBackPressed() {
		if (isSlideOpen()) {
			onSlideChange();
		} else if (System.currentTimeMillis() - lastBackTime < 3000L) {
			StatisticsManager.getInstance().finishApp(0);
		} else {
			showToast(R.string.cmy_str_once_more);
			lastBackTime = System.currentTimeMillis();
		}
	}
}
