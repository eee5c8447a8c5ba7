/*
 * Backs an image pager with one page per URL. The count is the array's length, and a null array
 * gives no pages. Each page is a new ImageDetailFragment that receives its URL under the "url"
 * argument key. Being a state adapter, it lets pages far from the current one be destroyed and
 * later rebuilt from these arguments.
 */
package com.evravex.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.uk.co.senab.photoview.ImageDetailFragment;

/**
 * One ImageDetailFragment per image URL.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final String[] urls;

    public ImagePagerAdapter(Context context, FragmentManager fm, String[] urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Fragment getItem(int position) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", urls[position]);
        fragment.setArguments(args);
        return fragment;
    }
}
