/*
 * Hosts four order-list fragments in a ViewPager, with a row of clickable tab layouts and a
 * sliding cursor image beneath them. onCreate builds the fragments in a fixed order, sizes the
 * cursor to one tab's width, installs CMYOrderActivity$mOnPageChangeListener and picks the
 * starting page from the "order_type" extra. Tab clicks call setCurrentItem. The page listener
 * then calls setTabHighlight and reads cursorImage, tabCount, currentPage, screenWidth and the
 * fragment fields, which is why those members are package-private.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.ViewPagerAdapter;
import com.evravex.dtd.fragment.CMYOrderAllFragment;
import com.evravex.dtd.fragment.CMYOrderPayFragment;
import com.evravex.dtd.fragment.CMYOrderServiecsFragment;
import com.evravex.dtd.fragment.CMYOrderValuateFragment;
import com.evravex.manager.R;

import java.util.ArrayList;

public class CMYOrderActivity extends CMYActivity implements View.OnClickListener
{

	private RelativeLayout allLayout = null;
	private RelativeLayout payLayout = null;
	private RelativeLayout evaluateLayout = null;
	private RelativeLayout finishedLayout = null;

	private TextView allText = null;
	private TextView payText = null;
	private TextView serviceText = null;
	private TextView finishedText = null;

	private ViewPager viewPager = null;

	// 游标图片
	ImageView cursorImage = null;
	// 页卡总数
	int tabCount = 4;
	// 页卡当前序号
	int currentPage;
	// 屏幕宽度
	int screenWidth;

	/**
	 * Package-private so the page listener can call isMainActivity on the fragment of the selected
	 * page.
	 */
	CMYOrderPayFragment payFragment;
	CMYOrderServiecsFragment serviceFragment;
	CMYOrderValuateFragment valuateFragment;
	CMYOrderAllFragment allFragment;

	/**
	 * The position of each fragment in this list is its page index: 0 all, 1 pay, 2 service, 3
	 * valuate.
	 */
	private ArrayList fragments;

	/**
	 * ViewPager放入fragment,注意fragment的导入包
	 */
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);

		this.setContentView(R.layout.cmy_activity_order);

		this.initTopBar();

		this.titleText.setText(R.string.cmy_str_order_namager);

		allLayout = (RelativeLayout) this.findViewById(R.id.layout_order_to_all);
		payLayout = (RelativeLayout) this.findViewById(R.id.layout_order_to_pay);
		evaluateLayout = (RelativeLayout) this.findViewById(R.id.layout_order_to_evaluate);
		finishedLayout = (RelativeLayout) this.findViewById(R.id.layout_order_to_finished);

		allText = (TextView) this.findViewById(R.id.text_order_all);
		payText = (TextView) this.findViewById(R.id.text_order_pay);
		serviceText = (TextView) this.findViewById(R.id.text_order_server);
		finishedText = (TextView) this.findViewById(R.id.text_order_finished);
		// 获取游标ImageView
		cursorImage = (ImageView) this.findViewById(R.id.cmy_activity_rc_alliv);

		payFragment = new CMYOrderPayFragment();
		serviceFragment = new CMYOrderServiecsFragment();
		valuateFragment = new CMYOrderValuateFragment();
		allFragment = new CMYOrderAllFragment();

		viewPager = (ViewPager) findViewById(R.id.order_ViewPager);
		fragments = new ArrayList();

		// The order of these adds fixes the page indexes used by onClick, setTabHighlight and the
		// page listener.
		fragments.add(allFragment);
		fragments.add(payFragment);
		fragments.add(serviceFragment);
		fragments.add(valuateFragment);

		// 获取界面的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Raw pixel width of the default display; the cursor width and its margins are all derived
		// from it.
		screenWidth = dm.widthPixels;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorImage.getLayoutParams();
		// Example: a 1080-pixel screen with four tabs gives a cursor 270 pixels wide.
		layoutParams.width = this.screenWidth / this.tabCount;
		cursorImage.setLayoutParams(layoutParams);

		allLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		finishedLayout.setOnClickListener(this);

		ViewPagerAdapter fpAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

		viewPager.setAdapter(fpAdapter);

		// Installed before the starting page is chosen below, so a jump to another page reaches
		// the listener, which highlights the tab and records currentPage.
		viewPager.setOnPageChangeListener(new CMYOrderActivity$mOnPageChangeListener(this));

		// An order_type value other than the three checked leaves the pager where it is; without
		// the extra, page 0 is requested explicitly.
		if (getIntent().hasExtra("order_type"))
		{
			String orderType = getIntent().getStringExtra("order_type");
			if (orderType.equals("dzf"))
			{
				viewPager.setCurrentItem(1);
			}
			if (orderType.equals("dfw"))
			{
				viewPager.setCurrentItem(2);
			}
			if (orderType.equals("dpj"))
			{
				viewPager.setCurrentItem(3);
			}

		} else
			viewPager.setCurrentItem(0);

	}

	/**
	 * Gives the selected label the app style color and the other three the light font color; an
	 * index other than 0, 1 or 2 highlights the finished label.
	 */
	public final void setTabHighlight(int currentTabIndex)
	{
		if (currentTabIndex == 0)
		{

			allText.setTextColor(getResources().getColor(
			    R.color.app_style_color));

			payText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			serviceText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			finishedText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));
		} else if (currentTabIndex == 1)
		{

			allText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			payText.setTextColor(getResources().getColor(
			    R.color.app_style_color));

			serviceText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			finishedText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));
		} else if (currentTabIndex == 2)
		{

			allText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			payText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			serviceText.setTextColor(getResources().getColor(
			    R.color.app_style_color));

			finishedText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));
		} else
		{

			allText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			payText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			serviceText.setTextColor(getResources().getColor(
			    R.color.cmy_font_light));

			finishedText.setTextColor(getResources().getColor(
			    R.color.app_style_color));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each tab layout only switches the page; the highlight and cursor follow from the page
		// listener.
		switch (v.getId())
		{
			case R.id.top_action_back:
				this.finish();
				break;
			case R.id.layout_order_to_all:
				// The layouts map to pages in order: all 0, pay 1, evaluate 2, finished 3.
				viewPager.setCurrentItem(0);
				break;
			case R.id.layout_order_to_pay:
				viewPager.setCurrentItem(1);
				break;
			case R.id.layout_order_to_evaluate:
				viewPager.setCurrentItem(2);
				break;
			case R.id.layout_order_to_finished:
				viewPager.setCurrentItem(3);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Empty: the activity itself does nothing with data passed here.
	 */
	@Override
	public final void onDataReceived(JsonObject result)
	{

	}

}
