/*
 * Shows a fixed list of Views as ViewPager pages. instantiateItem adds the view to the container
 * and returns the view itself as the page key. That makes the identity test in isViewFromObject
 * match, and destroyItem removes the same view again. The no-argument constructor leaves an empty
 * list, so the count is 0.
 */
package com.evravex.manager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:   以View列表为页面的适配器
 */
public class CMYViewpagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public CMYViewpagerAdapter() {
	}

	public CMYViewpagerAdapter(List<View> views) {
		// The list is kept as given, so changes the caller makes to it show up in this adapter.
		this.views = views;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

}
