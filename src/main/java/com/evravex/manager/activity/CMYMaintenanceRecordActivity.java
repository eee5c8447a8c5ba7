/*
 * Shows a car's maintenance records in two ways: as a three-page ViewPager with a sliding tab
 * indicator, and as a cost chart that replaces the list when the top-right control is toggled.
 * onCreate builds the pages and asks for the maintenance type options. handleResponse stores those
 * options in mrTypes, and the type tab's popup needs them before it can open. Showing the chart,
 * or returning to the screen while it is shown, requests the cost totals, which handleResponse
 * turns into parallel value, label, color and subtitle arrays for a StatisticsView. Tab clicks,
 * swipes and popup choices all go through viewPager, whose listener keeps the radios, indicator
 * and fragment queries in step.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.adapter.ViewPagerAdapter;
import com.evravex.manager.adapter.MrTypeAdapter;
import com.evravex.manager.model.MaintainOption;
import com.evravex.manager.model.MaintenanceRecord;
import com.evravex.manager.comparator.RecordComparator;
import com.evravex.manager.chart.StatisticsListener;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.fragment.CMYMRAllFragment;
import com.evravex.manager.fragment.CMYMRCmyFragment;
import com.evravex.manager.fragment.CMYMRTypeFragment;
import com.evravex.manager.util.MrTypeSelectListener;
import com.evravex.manager.util.PopupHelper;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Maintenance record screen: three pages in a ViewPager (all, cmy, by type) and a top-right toggle
 * between the record list and a cost chart. handleResponse tells the getOptions answer (its
 * maintain_records_type) from the getMaintainSum one, as both can be in flight at once.
 */
public class CMYMaintenanceRecordActivity extends CMYActivity implements
		StatisticsListener, MrTypeSelectListener {
	/**
	 * Cost records from the latest totals answer; the list is replaced on each answer and ordered
	 * by RecordComparator before charting.
	 */
	private List records = null;

	private Button addButton = null;
	private RelativeLayout topRightLayout;
	private Button topRightButton;
	private int requestType;
	
	private RadioButton leftRadio;
	private RadioButton betweenRadio;
	RadioButton rightRadio;
	
	ImageView indicatorImage = null;

	private ViewPager viewPager = null;
	CMYMRAllFragment allFragment = null;
	CMYMRCmyFragment cmyFragment = null;
	private CMYMRTypeFragment typeFragment = null;
	private ArrayList fragments = null;
	protected PopupWindow popupWindow;
	/**
	 * Index of the last selected page; onPageScrolled treats it as the page a drag starts from.
	 */
	int currentPage;
	
	/**
	 * Width the indicator slides across, three tab widths; each tab step is indicatorWidth /
	 * pageCount.
	 */
	int indicatorWidth;
	int pageCount = 3;
	
	/**
	 * Maintenance type options from getOptions; the list is empty until that answer arrives, and
	 * while empty it blocks the type popup.
	 */
	private List mrTypes = null;
	protected MrTypeAdapter mrTypeAdapter;
	
	private Button lookDetailButton;
	private RelativeLayout listLayout = null;
	private RelativeLayout binLayout;
	private RelativeLayout showPieLayout;
	
	/**
	 * Counts clicks on the type tab; onPageSelected skips its automatic popup when this is exactly
	 * 1.
	 */
	int typeClickCount = 0;
	
	/**
	 * True while the chart layout is shown instead of the list; read by the top-right toggle and
	 * by onRestart.
	 */
	private boolean binShown = false;
	
	private StatisticsView statisticsView;
	private double totalPrice = 0.00;
	
	private float[] values = null;
	private String[] labels = null;
	private String[] colors = null;
	private String[] subtitles = null;
	float startX;
	float startY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_maintenancerecord);
		initTitle(R.string.car_record, this);
		records = new ArrayList<>();
		
		topRightLayout = (RelativeLayout) findViewById(R.id.layout_top_right);
		topRightButton = (Button) findViewById(R.id.btn_top_right);
		
		topRightLayout.setVisibility(View.VISIBLE);
		
		lookDetailButton = (Button) findViewById(R.id.btn_lookdetailed);
		binLayout = (RelativeLayout) findViewById(R.id.layout_bin);
		
		mrTypes = new ArrayList<>();
		mrTypeAdapter = new MrTypeAdapter(this, mrTypes);
		
		listLayout = (RelativeLayout) findViewById(R.id.layout_listmr);
		
		showPieLayout = (RelativeLayout) findViewById(R.id.layout_showp);
		
		leftRadio = (RadioButton) findViewById(R.id.left_rb);
		betweenRadio = (RadioButton) findViewById(R.id.between_rb);
		rightRadio = (RadioButton) findViewById(R.id.right_rb);
		addButton = (Button) findViewById(R.id.btn_add);
		indicatorImage = (ImageView) findViewById(R.id.cmy_mr_iv);
		viewPager = (ViewPager) findViewById(R.id.mr_ViewPager);
		allFragment = new CMYMRAllFragment();
		cmyFragment = new CMYMRCmyFragment();
		typeFragment = new CMYMRTypeFragment();
		fragments = new ArrayList<>();
		
		fragments.add(allFragment);
		fragments.add(cmyFragment);
		fragments.add(typeFragment);
		
		// getThirdScreenWidth uses integer division, which rounds down, so a 1081 px screen gives
		// 360 * 3 = 1080 px.
		indicatorWidth = getThirdScreenWidth() * pageCount;
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new mOnPageChangeListener(this));
		viewPager.setCurrentItem(0);
		
		startProgressDialog();
		requestType = 1;
		// Fetches the type options once per creation; the answer is recognised by its
		// maintain_records_type key.
		ApiClient.request("getOptions", new RequestParams(), responseHandler);
		
		bindListeners();
		// Starts in list mode without requesting the totals, which are loaded only when the chart
		// is shown.
		setBinVisible(false);
	}

	protected final void bindListeners() {
		leftRadio.setOnClickListener(this);
		betweenRadio.setOnClickListener(this);
		rightRadio.setOnClickListener(this);
		addButton.setOnClickListener(this);
		lookDetailButton.setOnClickListener(this);
		topRightLayout.setOnClickListener(this);
		
		listLayout.setOnTouchListener(new ListTouchListener(this));
		binLayout.setOnTouchListener(new BinTouchListener(this));
	}
	
	final int getThirdScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels / 3;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch (view.getId()) {
		case R.id.layout_top_right:
			if (binShown) {
				setBinVisible(false);
			} else {
				setBinVisible(true);
			}
			break;
		case R.id.btn_add:
			startNewActivity(CMYAddMRActivity.class);
			break;
		case R.id.left_rb:
			viewPager.setCurrentItem(0);
			break;
		case R.id.between_rb:
			viewPager.setCurrentItem(1);
			break;
		case R.id.right_rb:
			viewPager.setCurrentItem(2);
			typeClickCount++;
			// The popup lists mrTypes, so before getOptions has answered only a toast is shown,
			// and the page switch made above stays.
			if (mrTypes.size()==0) {
				showToast(getString(R.string.dtd_str_notgetmrtype));
				return;
			}
			popupWindow = createTypePopup();
            
			popupWindow.showAsDropDown(rightRadio);
				break;
		case R.id.btn_lookdetailed:
			startNewActivity(CMYAddMRActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the type popup at one tab width times three, which is the full screen width rounded
	 * down to a multiple of three.
	 */
	public final PopupWindow createTypePopup() {
		new PopupHelper(this, popupWindow);
		// handleResponse replaces mrTypes with a new list, so the adapter must be given the
		// current list each time or it keeps the empty one from onCreate.
		mrTypeAdapter.setData(mrTypes);
		return PopupHelper.createPopup(this,
				LayoutInflater.from(mContext).inflate(
		                  R.layout.layout_mr_type, null),
		        getThirdScreenWidth() * 3, mrTypeAdapter);
	}

	/**
	 * Switches between the list and the chart; each switch to the chart requests fresh totals.
	 */
	public final void setBinVisible(boolean isShow) {
		if (isShow) {
			binShown = true;
			listLayout.setVisibility(View.GONE);
			binLayout.setVisibility(View.VISIBLE);
			topRightButton.setBackgroundResource(R.drawable.btn_mr_right_list);
			requestMaintainSum();
		} else {
			binShown = false;
			binLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			topRightButton.setBackgroundResource(R.drawable.btn_mr_right_add);
		}
	}

	/**
	 * 加载保养费用统计数据
	 */
	private void requestMaintainSum() {
		requestType = 0;
		ApiClient.request("getMaintainSum", new RequestParams(), responseHandler);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the totals when the screen returns in chart mode, such as after coming back
		// from CMYAddMRActivity.
		if (binShown) {
			requestMaintainSum();
		}
	}

	/**
	 * Keeps exactly one tab radio checked for index 0 to 2; any other index leaves the radios
	 * unchanged.
	 */
	public final void setTabChecked(int index) {
		if (index == 0) {
			leftRadio.setChecked(true);
			betweenRadio.setChecked(false);
			rightRadio.setChecked(false);
		} else if (index == 1) {
			leftRadio.setChecked(false);
			betweenRadio.setChecked(true);
			rightRadio.setChecked(false);
		} else if (index == 2) {
			leftRadio.setChecked(false);
			betweenRadio.setChecked(false);
			rightRadio.setChecked(true);
		}
	}

	@Override
	public final void onTypeSelected(int position) {
		viewPager.setCurrentItem(2);
		rightRadio.setText(((MaintainOption) mrTypes.get(position)).getName());
		typeFragment.setQuery(((MaintainOption) mrTypes.get(position))
				.getId());
	}

	@Override
	public final void handleResponse(JsonObjectWrapper object) {
		switch (object.getObject("data").has("maintain_records_type") ? 1 : 0) {
		case 0:
			records = new ArrayList<MaintenanceRecord>();
			// Clears the previous chart so that a repeated totals answer does not stack a second
			// StatisticsView.
			showPieLayout.removeAllViews();

			JsonObjectWrapper data = object.getObject(
					"data");
			JsonArray detail = data.getArray(
					"detail");
			
			int length = detail.length();
			for (int i = 0; i < length; i++) {
				MaintenanceRecord record = new MaintenanceRecord(detail.getObject(i));
				// Adding at i while i counts up from 0 appends, so records keep the order of
				// detail.
				records.add(i, record);

			}
			// A missing total_price falls back to "0.0"; a non-numeric value makes parseDouble
			// throw.
			String tPrice = data.optString("total_price", "0.0");
			
			// Locale.US fixes '.' as the decimal separator, so Double.parseDouble can read the
			// formatted text back; for example, 12.5 formats to "12.50" and parses to 12.5.
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			
			String totalPriceStr = df.format(Double.parseDouble(tPrice));
			
			if (records.size() > 0) {
				
				RecordComparator recordComparator = new RecordComparator();
				Collections.sort(records, recordComparator);
				
				// The total is rounded to two decimals through the same format-and-parse round
				// trip used for each slice value.
				totalPrice = Double.parseDouble(totalPriceStr);
				values = new float[records.size()];
				labels = new String[records.size()];
				colors = new String[records.size()];
				subtitles = new String[records.size()];
				// Builds four parallel arrays indexed by sorted record position: name, rounded
				// price, id and color.
				for (int i = 0; i < records.size(); i++) {
					labels[i] = ((MaintenanceRecord) records.get(i)).getName();
					values[i] = (float) Double.parseDouble(df
							.format(((MaintenanceRecord) records.get(i)).getPrice()));
					
					subtitles[i] = ((MaintenanceRecord) records.get(i)).getId();
					// Records 0 to 7 each get their own color; index 8 and every later one share
					// the last color.
					colors[i] = i == 0 ? "#56A4FF" : (i == 1 ? "#81CA30"
							: (i == 2 ? "#F5A623" : (i == 3 ? "#CC2200"
									: (i == 4 ? "#556622"
											: (i == 5 ? "#088A08"
													: (i == 6 ? "#0080FF"
															: i == 7 ? "#FA8258"
																	: "#4C4404"))))));
				}

				statisticsView = new StatisticsView(this, values, totalPrice,
						labels, colors, subtitles);
				statisticsView.setListener(this);
				showPieLayout.addView(statisticsView);
			} else {
				
				// With no records the chart still appears, as one zero-valued placeholder slice
				// with a white color and an empty subtitle.
				statisticsView = new StatisticsView(this, new float[]{0.f}, 0, new String[]{"暂无"}, new String[]{"#FFFFFF"}, new String[]{""});
				statisticsView.setListener(this);
				showPieLayout.addView(statisticsView);
				
			}
			break;
		case 1:
			// mrTypes is replaced here rather than cleared, which is why createTypePopup passes
			// the list to the adapter again.
			mrTypes = new ArrayList();

			JsonObjectWrapper optionsData = object.getObject(
					"data");
			JsonArray typeArray = optionsData
					.getArray("maintain_records_type");
			for (int i = 0; i < typeArray.length(); i++) {
				MaintainOption maintainOption = new MaintainOption(
						typeArray.getObject(i));
				mrTypes.add(maintainOption);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public final void handleFailure(String message) {
	}

	public static class mOnPageChangeListener
		implements ViewPager.OnPageChangeListener
	{
		final CMYMaintenanceRecordActivity activity;

		public mOnPageChangeListener(CMYMaintenanceRecordActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int paramInt)
		{
		}

		@Override
		public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
		{
			// Moves the indicator by setting its left margin. The margin is the tab step times
			// currentPage, plus offset times a step when dragging toward the next page, or minus
			// (1 - offset) times a step when paramInt1 is the page to the left. With a 1080 px
			// indicator, on page 1 dragging left with paramInt1 0 and offset 0.25, the margin is
			// 360 - 0.75 * 360 = 90.
			LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.activity.indicatorImage.getLayoutParams();
			if ((this.activity.currentPage == 0) && (paramInt1 == 0))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 1) && (paramInt1 == 0))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 1) && (paramInt1 == 1))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 2) && (paramInt1 == 1))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 1) && (paramInt1 == 1))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 2) && (paramInt1 == 1))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 2) && (paramInt1 == 2))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 3) && (paramInt1 == 2))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 3) && (paramInt1 == 3))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 4) && (paramInt1 == 3))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			else if ((this.activity.currentPage == 4) && (paramInt1 == 4))
			{
				localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
			}
			// Setting the params again makes the changed margin take effect on the next layout.
			this.activity.indicatorImage.setLayoutParams(localLayoutParams);
		}

		@Override
		public void onPageSelected(int paramInt)
		{
			// Keeps the radios in step with swipes as well as with tab clicks.
			this.activity.setTabChecked(paramInt);
			switch (paramInt)
			{
			case 0:
				// Pages 0 and 1 are reset to an empty query each time they are selected.
				this.activity.allFragment.setQuery("");
				break;
			case 1:
				this.activity.cmyFragment.setQuery("");
				break;
			case 2:
				// The popup opens automatically only while the tab still shows its default label,
				// meaning no type has been chosen, and typeClickCount is not exactly 1.
				if ((!this.activity.rightRadio.getText().toString().equals(this.activity.getString(R.string.car_record_strtype))) || (this.activity.typeClickCount == 1))
					break;
				this.activity.popupWindow = this.activity.createTypePopup();
				this.activity.popupWindow.showAsDropDown(this.activity.rightRadio);
			}

			// Stored last so that onPageScrolled sees the newly settled page as the starting point
			// of the next drag.
			this.activity.currentPage = paramInt;
		}
	}
}
