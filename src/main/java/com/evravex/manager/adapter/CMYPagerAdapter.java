/*
 * Builds each ViewPager page from a list of Fragment classes. getCount is the array length, and
 * getItem creates a new instance of the class at that index by its name. The constructor is
 * protected, so only subclasses or this package can create one.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * @Description:  按Fragment类列表生成页面的PagerAdapter
 */
public class CMYPagerAdapter extends FragmentStatePagerAdapter {
	private Class[] pageClasses;
	private Context context;
	
	protected CMYPagerAdapter(FragmentManager fm, Context context, Class[] pageClasses) {
		super(fm);
		this.context = context;
		this.pageClasses = pageClasses;
	}

	@Override
	public Fragment getItem(int i) {
		// Fragment.instantiate builds the fragment by reflection, so each class must be a Fragment
		// subclass with a public no-argument constructor.
		return Fragment.instantiate(context, pageClasses[i].getName());
	}

	@Override
	public int getCount() {
		return pageClasses.length;
	}

}
