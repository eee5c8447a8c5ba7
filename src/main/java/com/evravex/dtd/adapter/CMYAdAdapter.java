/*
 * Pages a ViewPager through a list of ready-made Views, adding each View to the container when
 * shown and removing it when the pager discards it; setItems swaps the whole list and asks the
 * pager to refresh.
 */
package com.evravex.dtd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CMYAdAdapter extends PagerAdapter {

	public CMYAdAdapter(){
		items = new ArrayList();
	}
	
	
	public final void setItems(List list){
		items = list;
		notifyDataSetChanged();
		
	}
	
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The View itself is returned as the page key, which is why isViewFromObject compares by
		// identity.
		container.addView((View) items.get(position));
		return items.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	
	private List items;
}
