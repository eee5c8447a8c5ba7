/*
 * Builds each pager page on demand by instantiating a Fragment from the class at that position, so
 * the page count is the number of classes passed in.
 */
package com.evravex.dtd.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CMYPagerAdapter extends FragmentStatePagerAdapter {

	protected CMYPagerAdapter(FragmentManager fm, Context context, Class[] fragmentClasses){
		// The subclass passes its FragmentManager, a context and the page classes, one page each.
		super(fm);
		this.context = context;
		this.fragmentClasses = fragmentClasses;
	}
	
	@Override
	public Fragment getItem(int position) {
		 
		// A new Fragment is created from the class name each time the pager asks, so each class
		// needs a public no-argument constructor.
		return Fragment.instantiate(context, fragmentClasses[position].getName());
	}

	@Override
	public int getCount() {
		return fragmentClasses.length;
	}

	private Context context;
	private Class[] fragmentClasses;
}
