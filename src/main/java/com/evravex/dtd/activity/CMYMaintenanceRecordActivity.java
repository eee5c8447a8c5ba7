/*
 * Shows a car's maintenance records in two modes: a list mode with three tabbed fragments in a
 * ViewPager, and a chart mode with a pie-style StatisticsView inside showPanelLayout. onCreate
 * builds the views and fragments, asks the server for the maintenance type list, and then starts
 * in list mode. The top-right button switches between modes, and entering chart mode (or
 * restarting while in it) requests the totals. Both responses arrive in onDataReceived: one
 * refills types, which feed the type drop-down; the other rebuilds the parallel chart arrays and
 * the chart view. Choosing a type in the menu moves to page 2 and filters that fragment.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.ViewPagerAdapter;
import com.evravex.dtd.adapter.MaintenanceTypeAdapter;
import com.evravex.dtd.chart.ChartSelectionListener;
import com.evravex.dtd.chart.StatisticsView;
import com.evravex.dtd.comparator.RecordComparator;
import com.evravex.dtd.fragment.CMYMRAllFragment;
import com.evravex.dtd.fragment.CMYMRCmyFragment;
import com.evravex.dtd.fragment.CMYMRTypeFragment;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.MaintainItem;
import com.evravex.dtd.model.MaintenanceRecord;
import com.evravex.dtd.util.OnMapEventListener;
import com.evravex.dtd.util.PopupHelper;
import com.evravex.manager.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 保养记录
 */
public class CMYMaintenanceRecordActivity extends CMYActivity implements ChartSelectionListener, OnMapEventListener {

	/**
	 * MaintenanceRecord objects from the latest totals response, sorted with RecordComparator
	 * before the chart is built.
	 */
	private List records = null;

	// 三个tab
	private RelativeLayout allTabLayout = null;
	private RelativeLayout cmyTabLayout = null;
	/**
	 * Package-visible so the page listener can anchor the type menu under this tab.
	 */
	RelativeLayout typeTabLayout = null;
	private Button addButton = null;

	// 横线
	ImageView indicatorImage = null;

	// Tab对应的Pager
	private ViewPager viewPager = null;
	/**
	 * Package-visible so the page listener can call filterByType on these two fragments.
	 */
	CMYMRAllFragment allFragment = null;
	CMYMRCmyFragment cmyFragment = null;
	private CMYMRTypeFragment typeFragment = null;

	// tab名
	private TextView allTabText = null;
	private TextView cmyTabText = null;
	TextView typeTabText = null;

	private Button lookDetailButton;

	/**
	 * The order of this list fixes the page indexes: 0 all, 1 cmy, 2 type. updateTabStyle and the
	 * page listener both depend on it.
	 */
	private ArrayList fragments = null;

	// 当前所在页
	int currentPage;

	float startOffset;
	float scrollOffset;

	// tab总数
	int tabCount = 3;
	// tab宽度
	int tabWidth;

	// tab下拉菜单
	protected PopupWindow popupWindow;
	/**
	 * MaintainItem list from getOptions. It stays empty until that response arrives, and the type
	 * tab then shows a dialog instead of the menu.
	 */
	private List types = null;
	protected MaintenanceTypeAdapter typeAdapter;

	private RelativeLayout listLayout = null;

	/**
	 * Counts taps on the type tab; the page listener opens the menu on a swipe only while this is
	 * not 1.
	 */
	int typeTabClicks = 0;

	private RelativeLayout binLayout;
	/**
	 * Changed only through setBinMode; decides what the top-right tap does and whether onRestart
	 * refreshes the chart.
	 */
	private boolean showingBin = false;

	/**
	 * Set from the formatted total only when the response has at least one record.
	 */
	private double totalPrice = 0.0f;

	/**
	 * These four arrays run in parallel: each has one slot per record, in sorted order, and index
	 * i always describes record i.
	 */
	private float[] chartValues = null; // 占比列表
	private String[] chartLabels = null; // 名称列表
	private String[] chartColors = null; // 颜色列表
	private String[] chartSubtitles = null;

	private RelativeLayout showPanelLayout;
	private StatisticsView statisticsView;

	/**
	 * The "getOptions" request is sent before setBinMode(false); the two requests can be in flight
	 * at once, so onDataReceived tells their responses apart by the type list's own key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_maintenancerecord);

		initTopBar();

		records = new ArrayList();

		titleText.setText(R.string.car_record);

		topRightLayout.setVisibility(View.VISIBLE);

		lookDetailButton = (Button) findViewById(R.id.btn_lookdetailed);
		binLayout = (RelativeLayout) findViewById(R.id.layout_bin);

		// 初始化保养项目类型数据
		types = new ArrayList();
		typeAdapter = new MaintenanceTypeAdapter(this, types);

		// List模式界面
		listLayout = (RelativeLayout) findViewById(R.id.layout_listmr);
		showPanelLayout = (RelativeLayout) findViewById(R.id.layout_showp);

		// 初始化tab控件
		allTabLayout = (RelativeLayout) findViewById(R.id.layout_mr_all);
		cmyTabLayout = (RelativeLayout) findViewById(R.id.layout_mr_cmy);
		typeTabLayout = (RelativeLayout) findViewById(R.id.layout_mr_type);

		allTabText = (TextView) findViewById(R.id.text_mrall);
		cmyTabText = (TextView) findViewById(R.id.text_mrcmy);
		typeTabText = (TextView) findViewById(R.id.text_mrtype);

		addButton = (Button) findViewById(R.id.btn_add);

		indicatorImage = (ImageView) findViewById(R.id.cmy_mr_iv);

		viewPager = (ViewPager) findViewById(R.id.mr_ViewPager);
		allFragment = new CMYMRAllFragment();
		cmyFragment = new CMYMRCmyFragment();
		typeFragment = new CMYMRTypeFragment();

		fragments = new ArrayList();
		fragments.add(allFragment);
		fragments.add(cmyFragment);
		fragments.add(typeFragment);

		// getTabWidth is a third of the screen, so this is the full width, e.g. 360*3 = 1080; the
		// page listener divides it by tabCount again.
		tabWidth = getTabWidth() * tabCount;

		ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new CMYMaintenanceRecordActivity$mOnPageChangeListener(this));
		viewPager.setCurrentItem(0);

		// 获取保养类型列表
		showProgress();
		requestType = 1;
		ApiClient.request("getOptions", createRequestParams(), responseHandler);

		// Must run after the findViewById calls above, because it attaches listeners to those
		// fields.
		onInitBefore();

		// The list branch only swaps layouts and the icon; it sends no request.
		setBinMode(false);
	}

	@Override
	protected final void onInitBefore() {
		allTabLayout.setOnClickListener(this);
		cmyTabLayout.setOnClickListener(this);
		typeTabLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);

		lookDetailButton.setOnClickListener(this);
		topRightLayout.setOnClickListener(this);

		listLayout.setOnTouchListener(new ListTouchListener(this));
		binLayout.setOnTouchListener(new BinTouchListener(this));
	}

	/**
	 * Returns a third of the screen width, e.g. 1080 px gives 360; the result is used by
	 * createTypePopup, and onCreate stores tabCount times it in tabWidth; the field is not assigned here.
	 */
	final int getTabWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

		return dpMetrics.widthPixels / 3;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.layout_top_right:
			// Each tap flips the mode, and only the switch into chart mode triggers a totals
			// request.
			if (showingBin) {
				setBinMode(false);
			} else {
				setBinMode(true);
			}
			break;
		case R.id.btn_lookdetailed:
			startActivityOf(CMYAddMRActivity.class);
			break;

		// 切换Tab
		case R.id.layout_mr_all:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_mr_cmy:
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_mr_type:
			// Incremented on every tap, even when the dialog is shown instead of the menu.
			typeTabClicks++;

			// types is empty until getOptions answers, or if the server returned no types.
			if (types.size() == 0) {
				this.showAppDialog(getStringRes(R.string.dtd_str_notgetmrtype));
			} else {
				popupWindow = createTypePopup();
				popupWindow.showAsDropDown(typeTabLayout);
			}
			break;
		case R.id.btn_add:
			startActivityOf(CMYAddMRActivity.class);
			break;
		}
	}

	/**
	 * 创建保养类型选择下拉菜单
	 */
	public final PopupWindow createTypePopup() {
		new PopupHelper(this, popupWindow);

		// The adapter was built with the original empty list, and onDataReceived later replaces
		// types with a new list. Handing it over here is what lets the menu show the loaded types.
		typeAdapter.setData(types);

		// The menu is three tab widths wide, the whole screen, e.g. 1080 px.
		return PopupHelper.createPopup(this, LayoutInflater.from(context).inflate(R.layout.layout_mr_type, null), getTabWidth() * 3, typeAdapter);
	}

	/**
	 * 设置当前为图表/List模式
	 */
	public final void setBinMode(boolean bin) {
		if (bin) {
			showingBin = true;

			listLayout.setVisibility(View.GONE);
			binLayout.setVisibility(View.VISIBLE);

			// 设置按钮为列表图标
			goIcon.setBackgroundResource(R.drawable.btn_mr_right_list);

			// 请求数据
			requestMaintainSum();
		} else {
			showingBin = false;

			binLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);

			// 设置按钮为加号添加记录
			goIcon.setBackgroundResource(R.drawable.btn_mr_right_add);
		}
	}

	/**
	 * 请求保养项目总计
	 */
	private void requestMaintainSum() {
		// requestType is set before sending, although onDataReceived here picks its branch from
		// the response body.
		requestType = 0;
		ApiClient.request("getMaintainSum", createRequestParams(), responseHandler);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads the totals when the user comes back to this screen while chart mode is showing,
		// so a record added meanwhile is counted.
		if (showingBin) {
			requestMaintainSum();
		}
	}

	@Override
	public final void onDataReceived(JsonObject result) {

		// Any response whose data object lacks maintain_records_type, the totals response
		// included, takes the totals branch; both branches expect a data object.
		switch (result.getJsonObject("data").has("maintain_records_type") ? 1 : 0) {
		// 解析总计列表
		case 0:
			// 清空
			records = new ArrayList();
			// Drops the previous chart so the panel holds only the one built below.
			showPanelLayout.removeView(statisticsView);

			JsonObject object_data = result.getJsonObject("data");
			JsonArray array_detail = object_data.getArray("detail");

			// 填充
			for (int i = 0, size = array_detail.length(); i < size; i++) {
				MaintenanceRecord r = new MaintenanceRecord(array_detail.getJsonObject(i));

				records.add(i, r);
			}

			// A missing total_price falls back to "0.0". Locale.US keeps the decimal point a dot,
			// so Double.parseDouble can read the formatted text back; a comma separator would make
			// it fail. For example, "123.456" becomes "123.46".
			String totalStr = object_data.optString("total_price", "0.0");

			// 数字格式化
			DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			String total = format.format(Double.parseDouble(totalStr));

			if (records.size() > 0) {
				// Sorting comes first so the labels, values and colours all follow the
				// comparator's order.
				Collections.sort(records, new RecordComparator());

				totalPrice = Double.parseDouble(total);

				chartValues = new float[records.size()];
				chartLabels = new String[records.size()];
				chartColors = new String[records.size()];
				chartSubtitles = new String[records.size()];

				for (int i = 0; i < records.size(); i++) {
					chartLabels[i] = ((MaintenanceRecord) records.get(i)).getName();

					// Each price is rounded to two places the same way, e.g. 45.678 becomes
					// 45.68f.
					chartValues[i] = (float) Double.parseDouble(format.format(((MaintenanceRecord) records.get(i)).getPrice()));

					chartSubtitles[i] = ((MaintenanceRecord) records.get(i)).getSubtitle();

					// The first eight slices each get their own colour; from the ninth slice on,
					// all share the last one.
					chartColors[i] = i == 0 ? "#56A4FF" : i == 1 ? "#81CA30" : i == 2 ? "#F5A623" : i == 3 ? "#CC2200" : i == 4 ? "#556622" : i == 5 ? "#088A08" : i == 6 ? "#0080FF" : i == 7 ? "#FA8258" : "#4C4404";
				}

				// 绘制圆饼图，保养项目总计
				statisticsView = new StatisticsView(this, chartValues, totalPrice, chartLabels, chartColors, chartSubtitles);

				// 设置图表中某个位置被单击时的回调
				statisticsView.setCallback(this);

				// A new view is added on every response; the previous one is removed above.
				showPanelLayout.addView(statisticsView);
			} else {
				// With no records, a single zero-valued placeholder slice is shown with a zero
				// total; totalPrice and the chart arrays keep their earlier values.
				statisticsView = new StatisticsView(this, new float[] { 0 }, 0.0f, new String[] { "暂无" }, new String[] { "#FFFFFF" }, new String[] { "" });

				// 设置图表中某个位置被单击时的回调
				statisticsView.setCallback(this);

				showPanelLayout.addView(statisticsView);
			}

			break;
		// 解析保养项目类型
		case 1:
			// A new list replaces the old one; the adapter picks it up the next time
			// createTypePopup runs.
			types = new ArrayList();

			JsonObject obj_data = result.getJsonObject("data");
			JsonArray array_types = obj_data.getArray("maintain_records_type");

			for (int i = 0; i < array_types.length(); i++) {
				MaintainItem item = new MaintainItem(array_types.getJsonObject(i));

				types.add(item);
			}

			break;
		}
	}

	/**
	 * 更新页卡显示状态
	 */
	public final void updateTabStyle(int i) {
		// The selected tab gets white text and its highlighted background, while the others get
		// the app colour. Any index other than 0, 1 or 2 changes nothing.
		if (i == 0) {
			allTabText.setTextColor(getResources().getColor(R.color.cmy_white));
			allTabLayout.setBackgroundResource(R.drawable.img_tab_lefting);

			cmyTabText.setTextColor(getResources().getColor(R.color.app_style_color));
			cmyTabLayout.setBackgroundResource(R.drawable.img_tab_center);

			typeTabText.setTextColor(getResources().getColor(R.color.app_style_color));
			typeTabLayout.setBackgroundResource(R.drawable.img_tab_right);
		} else if (i == 1) {
			allTabText.setTextColor(getResources().getColor(R.color.app_style_color));
			allTabLayout.setBackgroundResource(R.drawable.img_tab_left);

			cmyTabText.setTextColor(getResources().getColor(R.color.cmy_white));
			cmyTabLayout.setBackgroundResource(R.drawable.img_tab_centering);

			typeTabText.setTextColor(getResources().getColor(R.color.app_style_color));
			typeTabLayout.setBackgroundResource(R.drawable.img_tab_right);
		} else if (i == 2) {
			allTabText.setTextColor(getResources().getColor(R.color.app_style_color));
			allTabLayout.setBackgroundResource(R.drawable.img_tab_left);

			cmyTabText.setTextColor(getResources().getColor(R.color.app_style_color));
			cmyTabLayout.setBackgroundResource(R.drawable.img_tab_center);

			typeTabText.setTextColor(getResources().getColor(R.color.cmy_white));
			typeTabLayout.setBackgroundResource(R.drawable.img_tab_righting);
		}
	}

	@Override
	public final void onTypeSelected(int position) {
		// 切换选中
		viewPager.setCurrentItem(2);
		// position indexes types. Showing the chosen name here is what stops the page listener
		// from reopening the menu on later swipes.
		typeTabText.setText(((MaintainItem) types.get(position)).getName());

		// The type fragment is filtered by the item's id, not by its name.
		typeFragment.filterByType(((MaintainItem) types.get(position)).getId());
	}

	@Override
	public final void onChartSelectionCleared() {

	}

}
