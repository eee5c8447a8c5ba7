/*
 * Sets up a three-tab pager of reception lists, each tab backed by its own
 * CMYReceptionBaseFragment. The fragments differ only in the "key_intent_id" argument. initView
 * builds the titles and fragments as parallel lists and hands both to initData.
 */
package com.evravex.manager.activity.reception;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYScrollPagerActivity;
import com.evravex.manager.fragment.CMYReceptionBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CMYReceptionCenterActivity extends CMYScrollPagerActivity implements View.OnClickListener {

    @Override
    public void initView() {
        initActionBar(R.string.cmy_str_mine_receptioncenter, this);
        initViewPager();

        mPagerTab.setShouldExpand(true);
        // Title order must match the order the fragments are added below, since the two lists are
        // passed side by side and matched by position.
        List<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.cmy_str_mine_receptioncenter_all));
        titles.add(getResources().getString(R.string.cmy_str_mine_receptioncenter_already));
        titles.add(getResources().getString(R.string.cmy_str_order_finished));

        /*初始化fragment数据*/
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        CMYReceptionBaseFragment allFragment = new CMYReceptionBaseFragment();

        Bundle allFragmentBundle = new Bundle();
        // The first tab passes an empty id while the others pass "1" and "6"; this value is the
        // only thing that distinguishes the three fragments.
        allFragmentBundle.putString("key_intent_id", "");
        allFragment.setArguments(allFragmentBundle);

        CMYReceptionBaseFragment valueFragment = new CMYReceptionBaseFragment();

        Bundle valueFragmentBundle = new Bundle();
        valueFragmentBundle.putString("key_intent_id", "1");
        valueFragment.setArguments(valueFragmentBundle);

        CMYReceptionBaseFragment unValueFragment = new CMYReceptionBaseFragment();

        Bundle unValueFragmentBundle = new Bundle();
        unValueFragmentBundle.putString("key_intent_id", "6");
        unValueFragment.setArguments(unValueFragmentBundle);

        fragments.add(allFragment);
        fragments.add(valueFragment);
        fragments.add(unValueFragment);

        initData(titles, fragments);
    }

    @Override
    public void launchGo() {
        super.launchGo();
    }
}
