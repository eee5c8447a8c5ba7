/*
 * Shows a city picker after starting location lookup: a list of city names with a side index bar
 * of A to Z plus '#'. City names come from the comma-joined "china_region" setting when it is
 * present. Otherwise they are read from storage, sorted with CityNameComparator and written back
 * to that setting, so later opens skip the storage read and the sort.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.comparator.CityNameComparator;
import com.evravex.dtd.view.CMYListView;
import com.evravex.dtd.view.CMYSideBar;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CMYLocationActivity extends CMYBaiduActivity{
	List cityNames = new ArrayList();
	private CMYListView cityListView;
	private CMYSideBar sideBar;
	private char[] indexLetters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
			'W', 'X', 'Y', 'Z','#' };
	private CityListAdapter cityAdapter;
	
	@Override
	protected final void initViews() {
		super.initViews();

		initTopBar();
		titleText.setText(getResString(R.string.cmy_str_selectaddress));
		cityText = (TextView) findViewById(R.id.location_city_tv);
		
		cityListView = (CMYListView)findViewById(R.id.location_city_list);
		sideBar = (CMYSideBar)findViewById(R.id.location_city_sidebar);
		sideBar.setBackgroundColor(getResources().getColor(R.color.cmy_gray));
		sideBar.setLetterColor(getResources().getColor(R.color.cmy_black));
		cityListView.setTouchContext(context); //如果需要触摸列表开始进行列表位置定位，必须先调用此行代码
        cityListView.resetPosition();//恢复原始位置
        sideBar.setListView(cityListView);
        String cityString = (String) CMYApplication.getInstance().getSettings().get("china_region","");
		
		if (!TextUtils.isEmpty(cityString)) {
			// Arrays.asList gives a fixed-size list backed by the split array, so adding to or
			// removing from cityNames in this branch throws UnsupportedOperationException.
			cityNames = Arrays.asList(cityString.split(","));
		} else {
			cityNames = CMYApplication.getInstance().getStorage().getRegionNames();
			Collections.sort(cityNames, new CityNameComparator());
			
			StringBuilder builder = new StringBuilder();
			// Joins with commas and no trailing separator, e.g. [A, B, C] becomes "A,B,C", which
			// the split above turns back into the same list.
			for (int i = 0; i < cityNames.size(); i++) {
				if(i != cityNames.size()-1){
					builder.append(cityNames.get(i) + ",");
				}else {
					builder.append(cityNames.get(i));
				}
			}
			
			CMYApplication.getInstance().getSettings().put("china_region",builder.toString());
		}
		// Copies the index letters into a string and back into a char array, giving the side bar
		// the same 27 characters in order.
		StringBuilder indexBuilder = new StringBuilder();
		char[] letters = indexLetters;
		for (char letter : letters) {
			indexBuilder.append(letter);
		}
        sideBar.setLetters(indexBuilder.toString().toCharArray());//在这里填充所有需要显示的索引字符序列
		sideBar.postInvalidate();
		cityAdapter = new CityListAdapter(this);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_location);
		
		// setContentView must come before initViews, whose findViewById calls need the inflated
		// layout; location lookup starts before the views are built.
		startLocation();
		initViews();
	}
}
