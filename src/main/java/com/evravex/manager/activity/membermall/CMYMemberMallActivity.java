/*
 * Shows the member mall as one goods-list page per product category, with tabs above a pager.
 * initView hides the tabs, shows a progress dialog and asks for the categories, and handleResponse
 * replaces the category list, builds a page for each in sorted order, shows the tabs and may pop
 * up the first category's image. handleFailure hides both pager and tabs. The categories list and
 * the pager pages share one order, so a page index also indexes its category in launchGo.
 */
package com.evravex.manager.activity.membermall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYScrollPagerActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CMYProductCategory;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.pop.CMYPopShowImageDialog;
import com.loopj.android.http.RequestParams;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMYMemberMallActivity extends CMYScrollPagerActivity implements CMYGoodsListFragment.ListCallback {
	
	/**
	 * Filled and sorted in handleResponse; position i is pager page i and categoryNames entry i.
	 */
	List<CMYProductCategory> categories;
	private List<String> categoryNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_member_mall);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected final void initView() {
		initViewPager();
		ActionBar.ActionBarItem titleBar = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.ybmall_title);
		initTitleWithRight(R.string.my_member_mall, titleBar, this);
		
		categories = new ArrayList<CMYProductCategory>();
		categoryNames = new ArrayList<String>();
		
		requestCategories();
		
		startProgressDialog();
		// The tab strip stays hidden until a category response arrives.
		mPagerTab.setVisibility(View.GONE);
	}
	
	public final void onRefresh() {
		requestCategories();
	}

	@Override
	public final void launchGo() {
		super.launchGo();
		// The page index maps straight to a category because the pages were built from the sorted
		// list in order.
		int curIndex = ((ViewPager) findViewById(R.id.psts_pagers)).getCurrentItem();
		if (categories == null || categories.size() == 0) {
			ToastManager.getInstance().show(R.string.ybmall_empty_error);
		} else {
			CMYProductCategory category = categories.get(curIndex);
			// The category's flag is set to true before showPopImage reads it, so this action
			// always passes that check and shows the image when one exists.
			CMYApplication.getInstance().getPreferences().putBoolean(category.CategoryName, true);
			if (category != null && category.CategoryPopImg !=null && category.CategoryPopImg.size() != 0) {
				showPopImage(category);
			} else {
				ToastManager.getInstance().show(R.string.ybmall_empty_error);
			}
		}
	}
	
	@Override
	public final void handleFailure(String message) {
		showErrorView(true);
		mPagerTab.setVisibility(View.GONE);
	}
	
	@Override
	public final void handleResponse(JsonObjectWrapper json) {
		showErrorView(false);
		
		JsonArray jar = json.getObject("data").getArray("categories");
		// Both lists are cleared, so a refresh replaces the names and pages.
		categories.clear();
		categoryNames.clear();
		for (int i = 0; i < jar.length(); i++) {
			// Each array element is read back into a CMYProductCategory from its JSON text.
			CMYProductCategory category = (CMYProductCategory) JsonUtils.fromJson(jar.get(i).toString(),CMYProductCategory.class);
			categories.add(category);
		}
		
		// Sorting uses the categories' own ordering, and names and pages are built after it, so
		// tabs follow the sorted order.
		Collections.sort(categories);
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < categories.size(); i++) {
			CMYProductCategory category = categories.get(i);
			categoryNames.add(category.CategoryName);
			CMYGoodsListFragment fragment = new CMYGoodsListFragment();
			Bundle args = new Bundle();
			args.putSerializable("data", category);
			args.putString("key_intent_id", category.CategoryID);
			fragment.setArguments(args);
			// Each page reports back through this activity's onListMeasured and onLoadFinished.
			fragment.listener = this;
			fragments.add(fragment);
		}
		
		// With two or fewer pages the tabs are expanded, e.g. two categories give two expanded
		// tabs.
		if (fragments.size() <= 2) {
			mPagerTab.expandTabs();
		}

		mPagerTab.setVisibility(View.VISIBLE);
		initData(categoryNames,fragments);
		mPagerTab.setOnPageChangeListener(pageChangeListener);
		
		// After every load the first category's image is offered, subject to its stored flag.
		CMYProductCategory category = categories.isEmpty() ? null : categories.get(0);
		if (category != null && category.CategoryPopImg != null
				&& category.CategoryPopImg.size() != 0) {
			showPopImage(categories.get(0));
		}
		
	}
	
	/**
	 * Created along with the activity, so it is ready before the first response sets it on the tab
	 * strip.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	
	private void requestCategories() {
		ApiClient.request("v3/product/category", new RequestParams(), responseHandler);
	}
	
	private CMYPopShowImageDialog popImageDialog;
	public final void showPopImage(CMYProductCategory category) {
		// The flag defaults to true, so a category never stored shows its image.
		if (CMYApplication.getInstance().getPreferences().getBoolean(category.CategoryName, true)) {
			// One dialog is created and reused; later calls swap its images and name through
			// setData.
			if (popImageDialog == null) {
				popImageDialog = new CMYPopShowImageDialog(this,category.CategoryPopImg,category.CategoryName);
			}else {
				popImageDialog.setData(category.CategoryPopImg, category.CategoryName);
			}
			popImageDialog.show();
		}
	}
	
	/** The pager instead of an error note, or back. */
	private void showErrorView(boolean show) {
		findViewById(R.id.psts_pagers).setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/** A goods page fills its own pager page, so its height needs no sizing. */
	@Override
	public void onListMeasured(String tag, int h) {
	}

	@Override
	public void onLoadFinished() {
	}

}
