package com.evravex.dtd.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages are built by reflection from fragmentClasses, so each class needs a public no-argument
 * constructor.
 */
public class CMYPagerAdapter extends FragmentStatePagerAdapter {

	protected CMYPagerAdapter(){
		// Passes a null FragmentManager, and context and fragmentClasses are never set here; both
		// must be assigned before the pager asks for a count or a page.
		super(null);
	}
	
	@Override
	public Fragment getItem(int position) {
		 
		return Fragment.instantiate(context, fragmentClasses[position].getName());
	}

	@Override
	public int getCount() {
		return fragmentClasses.length;
	}

	private Context context;
	private Class[] fragmentClasses;
}
