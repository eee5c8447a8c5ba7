/*
 * Supplies a ViewPager with pages from a fixed list of fragments, and their tab titles from a
 * parallel list at the same positions. FragmentStatePagerAdapter may destroy pages that scroll out
 * of range and keep only their saved state.
 */
package com.evravex.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class CMYScrollPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The page count comes from this list alone, so titles needs at least as many entries or
	 * getPageTitle fails for the later pages.
	 */
	private final List<Fragment> fragments;
	private final List<String> titles;

	public CMYScrollPagerAdapter(FragmentManager fm,List<String> titles, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		return this.titles.get(position);
	}
}
