/*
 * Serves Fragments by position from a caller-supplied list; FragmentPagerAdapter keeps created
 * Fragments in the FragmentManager, and getItemPosition keeps the default answer that positions
 * are unchanged.
 */
package com.evravex.dtd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList fragments;

	public ViewPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	public int getCount() {
		return fragments.size();
	}

	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
