/*
 * Shows the user's orders as three swipeable tabs: all, unpaid and paid. Each page is a
 * CMYOrderListFragment that learns which list to load through its key_intent_id argument.
 */
package com.evravex.manager.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYScrollPagerActivity;
import com.evravex.manager.fragment.CMYOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心，我的订单
 */
public class CMYMineOrderActivity extends CMYScrollPagerActivity {

	@Override
	protected void initView() {

		initActionBar(
				R.string.cmy_fragment_mine_manager,
				this);
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.cmy_str_order_all));
		titles.add(getString(R.string.cmy_str_order_unpaid));
		titles.add(getString(R.string.cmy_str_order_paid));

		// The pager is set up before mPagerTab and initData are used below.
		initViewPager();

		List<Fragment> fragments = new ArrayList<Fragment>();

		// Pages pair with titles by position, so the ids go in the order 2, 0, 1: all uses 2,
		// unpaid uses 0 and paid uses 1.
		CMYOrderListFragment order2 = new CMYOrderListFragment();
		Bundle b2 = new Bundle();
		b2.putString("key_intent_id", "2");
		order2.setArguments(b2);

		fragments.add(order2);

		CMYOrderListFragment order0 = new CMYOrderListFragment();
		Bundle b0 = new Bundle();
		b0.putString("key_intent_id", "0");
		order0.setArguments(b0);
		fragments.add(order0);

		CMYOrderListFragment order1 = new CMYOrderListFragment();
		Bundle b1 = new Bundle();
		b1.putString("key_intent_id", "1");
		order1.setArguments(b1);
		fragments.add(order1);

		mPagerTab.setShouldExpand(true);
		initData(titles, fragments);
	}

}
