/*
 * Form for adding a maintenance record: it loads the allowed project types and places, lets the
 * user pick one of each plus a date, validates name, date and amount, and posts the record.
 * requestType tags the outstanding request, 0 for the options load started in onCreate and 1 for
 * the save, and handleResponse and handleFailure branch on it. selectMode tells onTypeSelected
 * which list a tapped popup row belongs to, because both popups share one adapter. After a
 * successful save the form is cleared and the first type and place are selected again.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.adapter.MrTypeAdapter;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.model.MaintainOption;
import com.evravex.manager.pop.DatePickerPopup;
import com.evravex.manager.util.DateUtil;
import com.evravex.manager.util.MrTypeSelectListener;
import com.evravex.manager.util.PopupHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加保养记录
 */
public class CMYAddMRActivity extends CMYActivity implements MrTypeSelectListener {

	private TextView projectText = null;
	private TextView addText = null;
	private EditText moneyInput = null;
	TextView dateText = null;
	RelativeLayout addressLayout = null;
	RelativeLayout projectLayout = null;
	private Button saveButton = null;
	private EditText nameInput = null;

	/**
	 * Filled from the options reply and never cleared; index order matches the rows shown by the
	 * shared adapter.
	 */
	List typeOptions = null;
	List placeOptions = null;
	private int selectMode = 0;// 0 保养项目 1 添加地点
	/**
	 * Codes sent with the save; an empty code means nothing is selected yet, which blocks saving.
	 */
	private String typeCode = "";
	private String placeCode = "";
	private int requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_addraintenancerecord);
		initTitle(getString(R.string.car_record_addcaryang), this);
		typeOptions = new ArrayList();
		placeOptions = new ArrayList();
		projectText = (TextView) findViewById(R.id.tv_itemproject);
		addText = (TextView) findViewById(R.id.tv_projectadd);
		moneyInput = (EditText) findViewById(R.id.et_projectmoney);
		dateText = (TextView) findViewById(R.id.tv_projectdate);
		addressLayout = (RelativeLayout) findViewById(R.id.layout_address);
		projectLayout = (RelativeLayout) findViewById(R.id.layout_project);
		saveButton = (Button) findViewById(R.id.btn_savecaryang);
		nameInput = (EditText) findViewById(R.id.et_projectname);

		// One adapter serves both popups; showTypePopup and showPlacePopup swap its data before
		// each display.
		optionAdapter = new MrTypeAdapter(this, typeOptions);
		requestType = 0;
		// Until the options reply arrives, both lists are empty.
		startProgressDialog();
		ApiClient.request("getOptions", new RequestParams(), responseHandler);
		bindListeners();
	}

	protected final void bindListeners() {
		dateText.setOnClickListener(this);
		projectText.setOnClickListener(this);
		addText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_itemproject:
			UiHelper.hideKeyboard(v);
			selectMode = 0;// 项目
			// selectMode is set before the popup opens, 100 ms after the keyboard is hidden, so a
			// row tap is applied to the type list.
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					showTypePopup(typeOptions,R.id.tv_itemproject);
				}
			}, 100);

			break;

		case R.id.tv_projectdate:
			UiHelper.hideKeyboard(v);
			String nowDate = DateUtil.getToday();
			String dateString = "";
			String datetext = dateText.getText().toString();
			// The picker starts at the shown date when it is valid, otherwise at today, and its
			// end is capped at today.
			if (DateUtil.isValidDate(datetext)) {
				dateString = datetext;
			} else {
				dateString = nowDate;
			}
			DatePickerPopup dpp = new DatePickerPopup();
			String start = "";
			String end = DateUtil.getToday();
			dpp.show(mContext, v, dateString, start, end, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the picked date from DateUtil and writes it, formatted, into the date
					// field that the save check validates.
					dateText.setText(DateUtil.formatDate(DateUtil.getPickedDate()));
				}
			}, new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			}, getString(R.string.dtd_str_pleaseselecttime));

			break;

		case R.id.tv_projectadd:
			UiHelper.hideKeyboard(v);
			selectMode = 1;// 地点
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					showPlacePopup(R.id.tv_projectadd);
				}
			}, 100);

			break;

		case R.id.btn_savecaryang:
 
			// Checks run in this order: name, date, amount, type, place. The first failure shows
			// its toast and stops the save.
			if (TextUtils.isEmpty(nameInput.getText().toString())) {
				showToast(getString(R.string.car_record_error_noname));
			} else if (!DateUtil.isValidDate(dateText.getText().toString())) {
				showToast(getString(R.string.car_record_error_date));
			} else {
				String money = moneyInput.getText().toString();
				if (TextUtils.isEmpty(money)) {
					showToast(getString(R.string.car_record_error_money));
				} else {
					// Text that can't be parsed as a double, such as "12a", shows the
					// number-required toast, and a negative value such as "-5" shows the
					// amount-size toast; both break out of the switch without saving.
					try {
						if (Double.parseDouble(money) < 0) {
							showToast(getString(R.string.car_record_error_moneysize));
							break;
						} 
					} catch (Exception e) {
						ToastManager.getInstance().show(R.string.dtd_str_number_must);
						break;
					}
					
					// Reparsing can't throw here because the same string parsed above. A value of
					// 1000000 or more, such as "1e6", is rejected as too large, so accepted
					// amounts are at least 0 and below 1000000.
					if (Double.parseDouble(money) >= 1000000) {
						showToast(getString(R.string.car_record_error_moneybig));
					} else {
						if (TextUtils.isEmpty(typeCode)) {
							showToast(getString(R.string.car_record_error_project));
						} else if (TextUtils.isEmpty(placeCode)) {
							showToast(getString(R.string.car_record_error_add));
						} else {
							requestType = 1;
							startProgressDialog();
							RequestParams params = new RequestParams();
							params.put("record_time", dateText.getText().toString());
							params.put("record_name", nameInput.getText().toString());
							params.put("record_type", typeCode);
							// The amount is sent as typed, not as the parsed double.
							params.put("price", money);
							params.put("record_place_type", placeCode);
							ApiClient.request("addMaintainRecords", params, responseHandler);
						}
					}

				}
			}
			break;
		}

	}

	public final void resetViews() {
		projectText.setText(getString(R.string.dtd_str_nohava_selected));
		addText.setText(getString(R.string.dtd_str_nohava_selected));
	}

	@Override
	public final void onTypeSelected(int position) {
		// position indexes whichever list selectMode names; any other mode value ignores the tap.
		if (selectMode == 0) {// 保养项目
			projectText.setText(((MaintainOption) typeOptions.get(position)).getName());
			typeCode = ((MaintainOption) typeOptions.get(position)).getCode();
		} else if (selectMode == 1) {
			addText.setText(((MaintainOption) placeOptions.get(position)).getName());
			placeCode = ((MaintainOption) placeOptions.get(position)).getCode();
		}
	}

	public final void onNoData() {
	}

	@Override
	public final void handleFailure(String message) {
		// Options that failed to load leave both pickers unselected; a refused save keeps them.
		if (requestType == 0) {
			resetViews();
		}
		onNoData();
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {
		switch (requestType) {
		case 0:
			// Entries are appended to the lists created in onCreate, and the first of each becomes
			// the default selection; an empty array leaves its code empty and shows the
			// not-selected text.
			JsonObjectWrapper js = result.getJsonObject("data");
			JsonArray typeArray = js.getJsonArray("maintain_records_type");
			for (int i = 0; i < typeArray.length(); i++) {
				MaintainOption type = new MaintainOption(typeArray.getJsonObject(i));
				typeOptions.add(type);
			}

			if (typeOptions.size() > 0) {// 默认选中第一个
				projectText.setText(((MaintainOption) typeOptions.get(0)).getName());
				typeCode = ((MaintainOption) typeOptions.get(0)).getCode();
			} else {
				projectText.setText(getString(R.string.dtd_str_nohava_selected));
			}

			JsonArray placeArray = js.getJsonArray("maintain_records_place_type");
			for (int i = 0; i < placeArray.length(); i++) {
				MaintainOption place = new MaintainOption(placeArray.getJsonObject(i));
				placeOptions.add(place);
			}

			if (placeOptions.size() > 0) {// 默认选中第一个
				addText.setText(((MaintainOption) placeOptions.get(0)).getName());
				placeCode = ((MaintainOption) placeOptions.get(0)).getCode();
			} else {
				addText.setText(getString(R.string.dtd_str_nohava_selected));
			}

			break;
		case 1:
			// After a save the inputs are cleared and the date returns to its prompt text, while
			// type and place go back to the first option, ready for another record.
			showToast(getString(R.string.dtd_str_addmr_success));
			nameInput.setText("");
			moneyInput.setText("");
			dateText.setText(getString(R.string.cmy_str_choose_date));
			if (typeOptions.size() > 0) {// 默认选中第一个
				projectText.setText(((MaintainOption) typeOptions.get(0)).getName());
				typeCode = ((MaintainOption) typeOptions.get(0)).getCode();
			} else {
				projectText.setText(getString(R.string.dtd_str_nohava_selected));
			}
			if (placeOptions.size() > 0) {// 默认选中第一个
				addText.setText(((MaintainOption) placeOptions.get(0)).getName());
				placeCode = ((MaintainOption) placeOptions.get(0)).getCode();
			} else {
				addText.setText(getString(R.string.dtd_str_nohava_selected));
			}

			break;
		}

	}

	protected PopupWindow typePopup;
	protected PopupWindow placePopup;
	protected MrTypeAdapter optionAdapter;

	/**
	 * Loads the given list into the shared adapter and inflates a fresh popup layout on each call.
	 */
	public final PopupWindow showTypePopup(List list, int key) {
		new PopupHelper(this, typePopup);
		optionAdapter.setData(list);

		View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_mr_type, null);
		return PopupHelper.showPopup(this, layout, key, optionAdapter);
	}

	public final PopupWindow showPlacePopup(int key) {
		// Works like showTypePopup but always shows placeOptions.
		new PopupHelper(this, placePopup);
		optionAdapter.setData(placeOptions);

		View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_mr_type, null);
		return PopupHelper.showPopup(this, layout, key, optionAdapter);
	}

}
