/*
 * Screen for adding a maintenance record. onCreate sends a getOptions request, and onDataReceived
 * fills typeList and placeList from the response, preselecting the first entry of each list.
 * Tapping the type label or the place label sets pickTarget and opens one popup whose adapter both
 * lists share; onItemSelected then writes the chosen name and id back. Saving checks name, date,
 * money, typeId and placeId in that order, then sends addMaintainRecords. The shared requestType
 * field tells onDataReceived which of the two responses arrived, so it is set before each request.
 */
package com.evravex.dtd.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.MaintainItem;
import com.evravex.dtd.adapter.MaintenanceTypeAdapter;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.MapEventListener;
import com.evravex.dtd.util.PopupHelper;
import com.evravex.dtd.pop.DatePopup;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYAddMRActivity extends CMYActivity implements MapEventListener {
	private TextView itemProjectText = null;
	private TextView projectAddText = null;
	private EditText projectMoneyEdit = null;
	TextView projectDateText = null;
	RelativeLayout addressLayout = null;
	RelativeLayout projectLayout = null;
	private Button saveButton = null;
	private EditText projectNameEdit = null;

	/**
	 * Raw lists that hold MaintainItem objects, so every read casts the element back to
	 * MaintainItem.
	 */
	List typeList = null;
	List placeList = null;

	/**
	 * Set before a popup opens; onItemSelected reads it to decide whether a position indexes
	 * typeList or placeList.
	 */
	private int pickTarget = 0; // 0 表示项目 1表示地址

	/**
	 * Empty until the options response preselects an entry or the user picks one; saving is
	 * refused while either id is empty.
	 */
	private String typeId = "";
	private String placeId = "";
	protected PopupWindow dateWindow;
	protected PopupWindow typeWindow;
	/**
	 * One adapter serves both popups, and each show call swaps its data, so a selected position
	 * refers to whichever list was set last.
	 */
	protected MaintenanceTypeAdapter adapter;// 弹出窗口中的列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_addraintenancerecord);

		initTopBar();
		titleText
				.setText(getResString(R.string.car_record_addcaryang));

		typeList = new ArrayList();
		placeList = new ArrayList();

		itemProjectText = (TextView) findViewById(R.id.tv_itemproject);
		projectAddText = (TextView) findViewById(R.id.tv_projectadd);
		projectMoneyEdit = (EditText) findViewById(R.id.et_projectmoney);
		projectDateText = (TextView) findViewById(R.id.tv_projectdate);
		addressLayout = (RelativeLayout) findViewById(R.id.layout_address);
		projectLayout = (RelativeLayout) findViewById(R.id.layout_project);
		saveButton = (Button) findViewById(R.id.btn_savecaryang);
		projectNameEdit = (EditText) findViewById(R.id.et_projectname);

		// The adapter is created around the still-empty typeList; the options response fills it
		// later.
		adapter = new MaintenanceTypeAdapter(this, typeList);
		
	   // requestType 0 marks the options request, so onDataReceived parses the type and place
	   // arrays.
	   requestType = 0;
	   showProgress();
	   String method = "getOptions";
	   RequestParams requestParams = createRequestParams();
	   ApiClient.request(method, requestParams, responseHandler);

		// Called after every findViewById above, because it registers click listeners on those
		// views.
		onInitBefore();
	}

	/**
	 * 屏幕宽度（像素）
	 */
	private int getScreenWidth() {
		// Fills a fresh DisplayMetrics from the default display; the pixel width becomes the popup
		// width.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	@Override
	protected final void onInitBefore() {

		projectDateText.setOnClickListener(this);
		itemProjectText.setOnClickListener(this);
		projectAddText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_itemproject:
			// Any open popup is dismissed first, and the type list is shown 100 ms later through
			// the handler.
			dismissPopups();
			pickTarget = 0;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTypePopup(typeList, getScreenWidth());
				}
			}, 100);
			break;
		case R.id.tv_projectdate:
			dismissPopups();
			String defaultDate = DateUtils.getCurrentDate();
			// Falls back to today when the label does not hold a valid date, for example while it
			// shows the placeholder that is set after a successful save.
			String currentDate = DateUtils.isValidDate(projectDateText
					.getText().toString()) ? projectDateText.getText()
					.toString() : defaultDate;

			DatePopup datePopup = new DatePopup();
			String maxDate = DateUtils.getCurrentDate();
			// Today's date is passed as maxDate, and an empty string is passed in the argument
			// before it.
			datePopup.show(context, v, currentDate, "", maxDate,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissPopups();
						}
					},
					new DatePopup.EventListener() {
						@Override
						public void onDatePicked(String date) {
							projectDateText.setText(date);
						}
					}, getResString( R.string.dtd_str_pleaseselecttime));

			break;
		case R.id.tv_projectadd:
			dismissPopups();
			pickTarget = 1;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showPlacePopup(getScreenWidth());
				}
			}, 100);
			break;
		case R.id.btn_savecaryang:
			// 标题检查
			String name = projectNameEdit.getText().toString();
			// Each failed check shows its own toast and returns, so only the first problem is
			// reported.
			if (TextUtils.isEmpty(name)) {
				showToast(getResString(R.string.car_record_error_noname));
				return;
			}
			// 时间检查
			if (!DateUtils.isValidDate(projectDateText.getText().toString())) {
				showToast(getResString(R.string.car_record_error_date));
				return;
			}
			// 费用检查
			String money = projectMoneyEdit.getText().toString();
			if (TextUtils.isEmpty(money)) {
				showToast(getResString(R.string.car_record_error_money));
				return;
			} else {
				try {
					// Parsing happens inside the try, so non-numeric text such as "12a" shows the
					// must-be-number toast, while "-5" parses and shows the size error.
					if (Double.parseDouble(money) < 0) {
						showToast(getResString(R.string.car_record_error_moneysize));
						return;
					}
				} catch (Exception e) {
					ToastManager.getInstance().show(R.string.dtd_str_number_must);
					return;
				}
			}
			// This line is reached only after the parse above succeeded. The limit excludes
			// 1000000 itself, so "999999.99" passes and "1000000" is rejected.
			if (Double.parseDouble(money) >= 1000000) {
				showToast(getResString(R.string.car_record_error_moneybig));
				return;
			}

			// typeId stays empty only if the options response had no types and nothing was picked.
			if (TextUtils.isEmpty(typeId)) {
				showToast(getResString(R.string.car_record_error_project));
				return;
			}
			if (TextUtils.isEmpty(placeId)) {
				showToast(getResString(R.string.car_record_error_add));
				return;
			}
			
			
			//网络请求
		    requestType = 1;
		    // requestType was just set to 1, so the response runs the success branch. Money is
		    // sent as the typed string, not as the parsed number.
		    showProgress();
		    RequestParams requestParams = createRequestParams();
		    requestParams.put("record_time", projectDateText.getText().toString());
		    requestParams.put("record_name", projectNameEdit.getText().toString());
		    requestParams.put("record_type", typeId);
		    requestParams.put("price", money);
		    requestParams.put("record_place_type", placeId);
		    ApiClient.request("addMaintainRecords", requestParams,
					responseHandler);
			
			
			break;
		}
	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		// Only the labels change to the none-selected text; typeId and placeId keep their values.
		itemProjectText.setText(getResString(R.string.dtd_str_nohava_selected));
		projectAddText.setText(getResString(R.string.dtd_str_nohava_selected));
	}
	
	@Override
	public final void onDataReceived(JsonObject obj) {
		// Dispatches on the requestType set before the matching request; any other value is
		// ignored.
		switch (requestType) {
		case 0:
			// Both arrays under data are turned into MaintainItem objects and appended to the
			// lists the adapter uses.
			JsonObject jData = obj.getObject("data");
			JsonArray jOArray = jData.getArray("maintain_records_type");
			for (int i = 0; i < jOArray.length(); i++) {
				JsonObject jObj = jOArray.getObject(i);
				MaintainItem mti = new MaintainItem(jObj);
				typeList.add(mti);
			}
			// Preselecting the first entry makes typeId non-empty whenever at least one type came
			// back.
			if (typeList.size() > 0) {
				itemProjectText.setText(((MaintainItem) typeList.get(0))
						.getName());
				typeId = ((MaintainItem) typeList.get(0)).getId();
			}else{
				itemProjectText.setText(getResString(R.string.dtd_str_nohava_selected));
			}

			jOArray = jData.getArray("maintain_records_place_type");
			for (int i = 0; i < jOArray.length(); i++) {
				JsonObject jObj = jOArray.getObject(i);
				MaintainItem mti = new MaintainItem(jObj);
				placeList.add(mti);
			}
			if (placeList.size() > 0) {
				projectAddText
						.setText(((MaintainItem) placeList.get(0))
								.getName());
				placeId = ((MaintainItem) placeList.get(0)).getId();
			}else{
				projectAddText.setText(getResString(R.string.dtd_str_nohava_selected));
			}
			
			break;
		case 1:
			// After a successful save the inputs are cleared, the date label returns to its
			// placeholder, and both selections reset to the first entries, as after the options
			// loaded.
			showAppDialog(getResString(R.string.dtd_str_addmr_success));
			projectNameEdit.setText("");
			projectMoneyEdit.setText("");
			projectDateText.setText(getResString(R.string.cmy_str_choose_date));
			if(typeList.size()>0){
				itemProjectText.setText(((MaintainItem) typeList.get(0)).getName());
				typeId = ((MaintainItem) typeList.get(0)).getId();
			}else{
				itemProjectText.setText(getResString(R.string.dtd_str_nohava_selected));
			}
			if(placeList.size()>0){
				projectAddText.setText(((MaintainItem) placeList.get(0)).getName());
				placeId = ((MaintainItem) placeList.get(0)).getId();
			}else{
				projectAddText.setText(getResString(R.string.dtd_str_nohava_selected));
			}
			break;
		}
	}

	@Override
	public final void onItemSelected(int position) {

		// The position indexes the list that the shared adapter last held, and pickTarget tells
		// which one that was.
		if (pickTarget == 0) {
			itemProjectText.setText(((MaintainItem) typeList
					.get(position)).getName());
			typeId = ((MaintainItem) typeList.get(position)).getId();
		} else {
			projectAddText.setText(((MaintainItem) placeList
					.get(position)).getName());
			placeId = ((MaintainItem) placeList.get(position)).getId();
		}
	}

	@Override
	public final void onSettled() {
	}

	/**
	 * 显示保养项目选择框
	 * 
	 * @param width
	 *            弹出框宽度
	 * @return PopupWindow
	 */
	public final PopupWindow showTypePopup(List datas,
			int width) {
		// A new PopupHelper is built on each call, and the shared adapter is pointed at the given
		// list before layout_mr_type is inflated.
		PopupHelper mPopupHelper = new PopupHelper(this, dateWindow);
		adapter.setData(datas);
		return mPopupHelper
				.showPopup(
						this,
						LayoutInflater.from(context).inflate(R.layout.layout_mr_type,
								null), width, adapter);
	}

	/**
	 * 显示地点选择框
	 * 
	 * @param width
	 *            弹出框宽度
	 * @return PopupWindow
	 */
	public final PopupWindow showPlacePopup(int width) {
		// Mirrors showTypePopup but loads placeList into the shared adapter.
		PopupHelper mPopupHelper = new PopupHelper(this, typeWindow);
		adapter.setData(placeList);
		return mPopupHelper
				.showPopup(
						this,
						LayoutInflater.from(context).inflate(
								R.layout.layout_mr_type, null), width,
						adapter);
	}
}
