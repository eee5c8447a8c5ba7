package com.evravex.manager.activity.membermall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evravex.common.json.JsonArrayWrapper;
import com.evravex.common.json.JsonWrapper;
import com.evravex.common.util.JsonUtil;
import com.evravex.common.view.Toaster;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYScrollPagerActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CMYProductCategory;
import com.evravex.manager.pop.CMYPopShowImageDialog;
import com.markupartist.d;
import com.markupartist.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one goods-list page per product category and can pop up each category's promo images.
 */
public class CMYMemberMallActivity extends CMYScrollPagerActivity {
	
	List<CMYProductCategory> categories;
	private List<String> categoryNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_member_mall);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected final void initViews() {
		d titleBar = new d(g.RES_TV, R.string.ybmall_title);
		initTitleWithRight(R.string.my_member_mall, titleBar, this);
		
		categories = new ArrayList<CMYProductCategory>();
		categoryNames = new ArrayList<String>();
		
		requestCategories();
		
		showLoading();
		// Tabs stay hidden until the categories load.
		tabStrip.setVisibility(View.GONE);
	}
	
	@Override
	public final void onRefresh() {
		super.onRefresh();
		requestCategories();
	}

	@Override
	public final void onTitleRightClick() {
		super.onTitleRightClick();
		int curIndex = viewPager.getCurrentItem();
		if (categories == null || categories.size() == 0) {
			Toaster.getInstance().show(R.string.ybmall_empty_error);
		} else {
			// Assumes the pager index lines up with the sorted categories list.
			CMYProductCategory category = categories.get(curIndex);
			// Marks this category's popup as due, so showPopImage will show it even after it was
			// turned off.
			CMYApplication.getInstance().getPreferences().putBoolean(category.CategoryName, true);
			if (category != null && category.CategoryPopImg !=null && category.CategoryPopImg.size() != 0) {
				showPopImage(category);
			} else {
				Toaster.getInstance().show(R.string.ybmall_empty_error);
			}
		}
	}
	
	@Override
	public final void onLoadError() {
		super.onLoadError();
		showErrorView(true);
		tabStrip.setVisibility(View.GONE);
	}
	
	@Override
	public final void onSuccess(JsonWrapper json) {
		showErrorView(false);
		
		JsonArrayWrapper jar = json.getObject("data").getArray("categories");
		// categoryNames is not cleared here, so every refresh appends another set of names after
		// the old ones.
		categories.clear();
		for (int i = 0; i < jar.length(); i++) {
			CMYProductCategory category = (CMYProductCategory) JsonUtil.fromJson(jar.get(i).toString(),CMYProductCategory.class);
			categories.add(category);
		}
		
		// Sorting uses CMYProductCategory's natural order; pages and names are built in that
		// order.
		Collections.sort(categories);
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < categories.size(); i++) {
			CMYProductCategory category = categories.get(i);
			categoryNames.add(category.CategoryName);
			CMYGoodsListFragment fragment = new CMYGoodsListFragment();
			Bundle args = new Bundle();
			args.putSerializable("data", category);
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		
		// With two or fewer pages the tabs are stretched to fill the strip.
		if (fragments.size() <= 2) {
			tabStrip.expandTabs();
		}

		tabStrip.setVisibility(View.VISIBLE);
		setPages(categoryNames,fragments);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		
		// Only the first category's popup is shown on load.
		CMYProductCategory category = categories.isEmpty() ? null : categories.get(0);
		if (category != null && category.CategoryPopImg != null
				&& category.CategoryPopImg.size() != 0) {
			showPopImage(categories.get(0));
		}
		
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	
	private void requestCategories() {
		sendRequest("v3/product/category", null, 0);
	}
	
	private CMYPopShowImageDialog popImageDialog;
	public final void showPopImage(CMYProductCategory category) {
		// Defaults to true, so a category never seen before shows its popup.
		if (CMYApplication.getInstance().getPreferences().getBoolean(category.CategoryName, true)) {
			// One dialog is reused and gets new data on later calls.
			if (popImageDialog == null) {
				popImageDialog = new CMYPopShowImageDialog(this,category.CategoryPopImg,category.CategoryName);
			}else {
				popImageDialog.setData(category.CategoryPopImg, category.CategoryName);
			}
			popImageDialog.show();
		}
	}
	
}
