/*
 * Shows a fixed list of Views in a ViewPager, inserting each at child index 0 when shown and
 * removing it when discarded.
 */
package com.evravex.dtd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CMYViewpagerAdapter extends PagerAdapter {

	private List items;
	
	public CMYViewpagerAdapter(List items){
		this.items = items;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by list position rather than the passed key; both are the same View because
		// instantiateItem returns it.
		container.removeView((View) items.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) items.get(position),0);
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
