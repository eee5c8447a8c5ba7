/*
 * Pager adapter over a caller-supplied list of ready-made views. Each page adds the view at its
 * position to the container and returns that view as the page key, and destroying a page removes
 * it again.
 */
package com.evravex.manager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CMYAdAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public void setViews(List<View> views) {
		// The list is kept by reference, and the pager is told to refresh its pages.
		this.views = views;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The page key is the view itself, so identity comparison is enough.
		return view == obj;
	}

}
