/*
 * Shows maintenance records on three swipeable fragment pages (all, cmy and by type), with
 * radio-button tabs and a sliding indicator. It also offers a chart mode that draws spending per
 * record with StatisticsView. onCreate wires the views, the pager and its listener, and sets the
 * inherited requestType to 1. onDataLoaded uses requestType to decide how to parse a response: 1
 * fills typeList for the type popup, and 0 rebuilds the chart. setChartMode and onRestart switch
 * requestType to 0 while chart mode is on. onTypeSelected, called back from the type popup, moves
 * to page 2, renames the type tab and filters the type fragment.
 */
package com.evravex.manager.examine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.adapter.RecordTypeAdapter;
import com.evravex.manager.adapter.ViewPagerAdapter;
import com.evravex.manager.chart.ChartListener;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.manager.comparator.ValueComparator;
import com.evravex.manager.fragment.CMYMRAllFragment;
import com.evravex.manager.fragment.CMYMRCmyFragment;
import com.evravex.manager.fragment.CMYMRTypeFragment;
import com.evravex.manager.helper.DataListener;
import com.evravex.manager.helper.PopupHelper;
import com.evravex.manager.model.MaintenanceRecord;
import com.evravex.manager.model.RecordType;
import com.evravex.manager.mr.activity.CMYAddMRActivity;
import com.markupartist.d;
import com.markupartist.f;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 保养记录
 * 
 */
public class CMYMaintenanceRecordActivity extends CMYActivity implements ChartListener, DataListener{

	/**
	 * Replaced on every chart response and sorted with ValueComparator before the chart arrays are
	 * built from it.
	 */
	private List recordList = null; // 数据列表
	private Button addButton;//添加记录
	private Button addButtonBottom = null;

	private RelativeLayout detailLayout;
	private RelativeLayout listLayout = null;
	private RelativeLayout chartContainer;
	private StatisticsView statisticsView;
	
	/**
	 * Written by the pager listener's onPageSelected and read by its onPageScrolled to place the
	 * indicator.
	 */
	int currentPage; // 当前页
	/**
	 * The width of the whole tab row; the indicator math divides it by tabCount.
	 */
	int pageWidth;// 页宽

	// 3个TAB标签
	ImageView tabIndicator = null;
	private RadioButton tabAllButton;
	private RadioButton tabCmyButton;
	RadioButton tabTypeButton;

	private ViewPager viewPager = null;

	// 选择全部、马上易、养车分类的填充Fragment
	CMYMRAllFragment allFragment = null;
	CMYMRCmyFragment cmyFragment = null;
	private CMYMRTypeFragment typeFragment = null;

	private ArrayList fragmentList = null;
	/**
	 * Matches the three fragments added in onCreate; it is used to size pageWidth and to split it
	 * back into tab widths.
	 */
	int tabCount = 3;
	
	// 存储养车分类
	private List typeList = null;
	// 保养分类弹出框及列表适配器
	protected PopupWindow typePopup;
	protected RecordTypeAdapter typeAdapter;

	float indicatorScale;
	float tabOffset;
	/**
	 * The shown code only increments it, on each tap of the type tab; the pager listener skips its
	 * popup when the count is exactly 1.
	 */
	int typeClickCount = 0;
	
	/**
	 * Flipped only through setChartMode, which refreshMode calls with the opposite value.
	 */
	private boolean chartMode = false; // 图表模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cmy_maintenance_record_layout);
		recordList = new ArrayList();
		initTitle(
				R.string.repairshop_maintenance_head_record_text, 
				new d(f.RES_IV,
						R.drawable.cmy_manager_mr_add_list_barbtn_selector),
				this);
		addButton = (Button) findViewById(R.id.cmy_maintenance_record_head_add_button);
		//消费记录统计详情界面
		detailLayout = (RelativeLayout) findViewById(R.id.cmy_maintenance_record_detail_layer);
		typeList = new ArrayList();// 养车分类
		typeAdapter = new RecordTypeAdapter(this);
		//消费记录列表包含的消费记录为空时显示添加的内容
		listLayout = (RelativeLayout) findViewById(R.id.cmy_maintenance_record_list_layer);
		chartContainer = (RelativeLayout) findViewById(R.id.cmy_maintenance_record_chart_container);
		//三个Tab页标签
		tabAllButton = (RadioButton) findViewById(R.id.cmy_manager_top_tab_all_button);
		tabCmyButton = (RadioButton) findViewById(R.id.cmy_manager_top_tab_cmy_button);
		tabTypeButton = (RadioButton) findViewById(R.id.cmy_manager_top_tab_type_button);
		addButtonBottom = (Button) findViewById(R.id.cmy_maintenance_record_add_button);
		tabIndicator = (ImageView) findViewById(R.id.cmy_manager_top_tab_indicator);
		//操作记录列表
		viewPager = (ViewPager) findViewById(R.id.cmy_maintenance_record_pages);
		//操作记录列表相关的Fragment操作
		allFragment = new CMYMRAllFragment();
		cmyFragment = new CMYMRCmyFragment();
		typeFragment = new CMYMRTypeFragment();
		fragmentList = new ArrayList();
		fragmentList.add(allFragment);
		fragmentList.add(cmyFragment);
		fragmentList.add(typeFragment);
		// Built as a multiple of tabCount so that pageWidth / tabCount gives back the exact tab
		// width. For example, 360 * 3 = 1080, and 1080 / 3 = 360.
		pageWidth = getTabWidth() * tabCount;
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new CMYMaintenanceRecordActivity$mOnPageChangeListener(this));
		viewPager.setCurrentItem(0);
		// The first response is parsed as the record-type list, which the type tab needs before it
		// can show its popup.
		requestType = 1;
		//页面元素监听器
		tabAllButton.setOnClickListener(this);
		tabCmyButton.setOnClickListener(this);
		tabTypeButton.setOnClickListener(this);
		addButtonBottom.setOnClickListener(this);
		addButton.setOnClickListener(this);
		listLayout.setOnTouchListener(new ListTouchListener(this));
		detailLayout.setOnTouchListener(new DetailTouchListener(this));
		// Starts in list mode and sets the title bar icon that offers the detail view.
		this.setChartMode(false);
	}

	/**
	 * A third of the window width in pixels; integer division drops the remainder, so 1081 px
	 * gives 360.
	 */
	final int getTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getWindow();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowWidth = dm.widthPixels;
		int w = windowWidth / 3;
		return w;
	}

	/**
	 * 三个tab页面选择。切换时改变背景颜色跟文字颜色;
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.cmy_manager_top_tab_all_button:
			viewPager.setCurrentItem(0);
			break;
		case R.id.cmy_manager_top_tab_cmy_button:
			viewPager.setCurrentItem(1);
			break;
		case R.id.cmy_manager_top_tab_type_button:
			viewPager.setCurrentItem(2);
			// Each tap rebuilds the popup. Until a type response has filled typeList, a message is
			// shown instead.
			typeClickCount++;
			// 保养分类尚未加载时给出提示
			if (typeList.size() == 0) {
				showMessage(Integer.valueOf(R.string.repairshop_maintenance_tab_all_text));
			} else {
				typePopup = createTypePopup();
				typePopup.showAsDropDown(tabTypeButton);
			}
			break;
		case R.id.cmy_maintenance_record_head_add_button:
			openActivity(CMYAddMRActivity.class);
			break;
		case R.id.cmy_maintenance_record_add_button:
			openActivity(CMYAddMRActivity.class);
			break;
		}
	}
	
	// 切换列表/图表模式
	@Override
	public final void refreshMode() {
		super.refreshMode();
		if (this.chartMode) {
			setChartMode(false);
		} else {
			setChartMode(true);
		}
	}
	
	/**
	 * 创建顶部分类区域弹出框
	 * 
	 * @return
	 */
	public final PopupWindow createTypePopup() {
		// The helper receives the current popup, possibly null, and the adapter is refreshed with
		// typeList on every call. The width of three tabs spans the whole tab row.
		PopupHelper helper = new PopupHelper(this, typePopup);
		typeAdapter.setData(typeList);
		return helper.create(this, LayoutInflater.from(context).inflate(
				R.layout.pppopupwindow_list_bg, null), 3 * getTabWidth(),
				typeAdapter);
	}
	
	/**
	 * 切换模式
	 * @param chartMode
	 */
	public final void setChartMode(boolean chartMode) {
		// Only switching to chart mode sets requestType; switching back to list mode leaves it
		// unchanged.
		if (chartMode) {
			this.chartMode = true;
			listLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			titleBar.a(R.drawable.cmy_activity_list_mode_icon);
			requestType = 0;
		} else {
			this.chartMode = false;
			detailLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			titleBar.a(R.drawable.cmy_activity_detail_mode_icon);
		}
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	    // Coming back while in chart mode restores requestType 0, so the next response is parsed
	    // as chart detail.
	    if (chartMode) {
	    	requestType = 0;
		}
	}
	
	private double totalMoney = 0.00;
	private float[] chartValues = null;
	private String[] chartLabels = null;
	private String[] chartColors = null;
	private String[] itemIds = null;
	@Override
	public final void onDataLoaded(JsonObject result) {
		// 0 parses chart detail and 1 parses record types; any other value ignores the response.
		switch (requestType) {
		case 0:
			JsonArray array = null;
			JsonObject data = null;
			recordList = new ArrayList();
			data = result.getObject("data");
			array = data.getArray("detail");
			int s = array.length();
			for (int i = 0; i < s; i++) {
				MaintenanceRecord r = new MaintenanceRecord(array.getObject(i));
				recordList.add(i, r);
			}
			// "Money" falls back to "0.0" when absent. Formatting with US symbols keeps '.' as the
			// decimal separator on any device locale, so parseDouble can read the result back. For
			// example, "12.5" becomes "12.50".
			String amount = data.optString("Money", "0.0");
			DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
			String result_a = format.format(Double.parseDouble(amount));
			// The previous chart is removed before either branch adds a new one.
			if (statisticsView != null) {
				chartContainer.removeView(statisticsView);
			}
			if (recordList.size() > 0) {
				// Sorting first means labels, values, ids and colors share the same index order.
				Collections.sort(recordList, new ValueComparator());
				totalMoney = Double.parseDouble(result_a);
				chartValues = new float[recordList.size()];
				chartLabels = new String[recordList.size()];
				chartColors = new String[recordList.size()];
				itemIds = new String[recordList.size()];
				for (int i = 0; i < recordList.size(); i++) {
					chartLabels[i] = ((MaintenanceRecord)recordList.get(i)).getName();
					// Each amount is rounded to two decimals through the formatter before it
					// becomes a float. For example, 3.456 becomes "3.46" and then 3.46f.
					chartValues[i] = (float) Double.parseDouble(format.format(((MaintenanceRecord)recordList.get(i)).getMoney()));
					itemIds[i] = ((MaintenanceRecord)recordList.get(i)).getId();
					// Indices 0 to 7 each get their own color; every record from index 8 on shares
					// the last color.
					if (i == 0) {
						chartColors[i] = "#56A4FF";
					} else if (i == 1) {
						chartColors[i] = "#81CA30";
					} else if (i == 2) {
						chartColors[i] = "#F5A623";
					} else if (i == 3) {
						chartColors[i] = "#CC2200";
					} else if (i == 4) {
						chartColors[i] = "#556622";
					} else if (i == 5) {
						chartColors[i] = "#088A08";
					} else if (i == 6) {
						chartColors[i] = "#0080FF";
					} else if (i == 7) {
						chartColors[i] = "#FA8258";
					} else {
						chartColors[i] = "#4C4404";
					}
				}
				// A new view is added on each load after the previous one is removed, so the
				// container holds one chart.
				statisticsView = new StatisticsView(this, chartValues, totalMoney, chartLabels, chartColors, itemIds);
				statisticsView.setListener(this);
				chartContainer.addView(statisticsView);
			} else {
				// With no records, a single zero-valued slice with a placeholder label, a white
				// color and an empty id is drawn, so the chart area is never blank.
				statisticsView = new StatisticsView(this, new float[] { 0 }, 0, new String[]{ "暂无" }, new String[] { "#FFFFFF" }, new String[]{ "" });
				statisticsView.setListener(this);
				chartContainer.addView(statisticsView);
			}
			break;
		case 1:
			// Replaced rather than cleared, so a popup built earlier keeps working on the list its
			// adapter was given.
			typeList = new ArrayList();
			RecordType type = null;
			data = result.getObject("data");
			JsonArray jarray = data.getArray("maintain_records_type");
			int size = jarray.length();
			int c = 0;
			for (c = 0; c < size; c++) {
				type = new RecordType(jarray.getObject(c));
				typeList.add(type);
			}
			break;
		}
	}

	/**
	 * 更新三个Tab按钮的选中状态
	 * 
	 * @param tab
	 */
	public final void selectTab(int tab) {
		// Leaves exactly one tab checked for 0, 1 or 2; any other value changes nothing.
		if (tab == 0) {
			tabAllButton.setChecked(true);
			tabCmyButton.setChecked(false);
			tabTypeButton.setChecked(false);
		} else if (tab == 1) {
			tabAllButton.setChecked(false);
			tabCmyButton.setChecked(true);
			tabTypeButton.setChecked(false);
		} else if (tab == 2) {
			tabAllButton.setChecked(false);
			tabCmyButton.setChecked(false);
			tabTypeButton.setChecked(true);
		}
	}

	// 选择养车分类
	@Override
	public final void onTypeSelected(int tab) {
		// tab is an index into typeList. Renaming the type button here makes the pager listener's
		// default-label check fail, so later swipes to page 2 no longer open the popup on their
		// own.
		viewPager.setCurrentItem(2);
		tabTypeButton.setText(((RecordType) typeList.get(tab)).typeName);
		typeFragment.setQuery(((RecordType) typeList.get(tab)).typeId);
	}

}
