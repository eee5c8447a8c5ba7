/*
 * Collects a city, plate, frame number and engine number for a traffic violation query, then opens
 * CMYIllegalQueryActivity with them. The first view build reads provinces and their cities from
 * the city.json asset. onResume restores the last saved query from preferences, or falls back to a
 * default city and province. selectCity is the only place that sets selectedCity, frameDigits and
 * engineDigits. The query button's validation reads those values, so a city must be selected
 * before a query can go through. A valid query is saved back to preferences before the activity
 * starts, so the next onResume shows it again.
 */
package com.evravex.manager.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.adapter.car.CMYCarNumAddAdapter;
import com.evravex.manager.activity.CMYIllegalQueryActivity;
import com.evravex.manager.illegal.model.City;
import com.evravex.manager.illegal.model.IllegalQuery;
import com.evravex.manager.illegal.model.Province;
import com.evravex.manager.view.CityPickListener;
import com.evravex.manager.view.CityPickerDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CMYIllegalQueryFragment extends CMYFragment{
	
	private View rootView;
	
	/**
	 * Holds Province objects, each of which supplies a list of City entries for selectCity and the
	 * city picker.
	 */
	private List cityList = null; // 省份列表
	
	private RelativeLayout cityLayout = null;
	
	private RelativeLayout frameNoLayout = null;
	
	private RelativeLayout engineNoLayout = null;
	
	private TextView cityText = null; // 城市名称
	
	Button provinceButton = null; // 车牌省份简称按钮
	
	private EditText plateEdit = null; // 车牌号
	
	private EditText frameEdit = null; // FRAME NO
	
	private EditText engineEdit = null; // ENGINE NO
	
	private Button frameHelpButton = null; // 车架号帮助
	
	private Button engineHelpButton = null; // 发动机号帮助
	
	private Button queryButton = null; // 查询按钮
	
	Dialog provinceDialog = null; // 省份弹出框
	
	Dialog tipDialog = null; // 提示弹出框
	
	/**
	 * Stays null until selectCity finds a matching name; the query button refuses to proceed while
	 * it is null.
	 */
	private City selectedCity = null;
	
	/**
	 * Per-city rule: 0 hides the field and skips its check, 100 accepts any non-empty value up to
	 * 20 characters, and any other value requires exactly that many characters.
	 */
	private int frameDigits = 0;
	
	private int engineDigits = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		JsonArray array = null;
		// The view and the parsed city list are built once and reused on later calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_illegal_query_fragment_layout, null);
			cityLayout = (RelativeLayout) rootView.findViewById(R.id.cmy_illegal_query_city_layout);
			cityText = (TextView) rootView.findViewById(R.id.cmy_illegal_query_city_text);
			provinceButton = (Button) rootView.findViewById(R.id.cmy_illegal_query_province_button);
			plateEdit = (EditText) rootView.findViewById(R.id.cmy_illegal_query_plate_edit);
			frameEdit = (EditText) rootView.findViewById(R.id.cmy_illegal_query_frame_edit);
			engineEdit = (EditText) rootView.findViewById(R.id.cmy_illegal_query_engine_edit);
			frameHelpButton = (Button) rootView.findViewById(R.id.cmy_illegal_query_frame_help_button);
			engineHelpButton = (Button) rootView.findViewById(R.id.cmy_illegal_query_engine_help_button);
			frameNoLayout = (RelativeLayout) rootView.findViewById(R.id.cmy_illegal_query_frame_layout);
			engineNoLayout = (RelativeLayout) rootView.findViewById(R.id.cmy_illegal_query_engine_layout);
			queryButton = (Button) rootView.findViewById(R.id.cmy_illegal_query_query_button);
			queryButton.setOnClickListener(this);
			cityLayout.setOnClickListener(this);
			provinceButton.setOnClickListener(this);
			frameHelpButton.setOnClickListener(this);
			engineHelpButton.setOnClickListener(this);
			cityList = new ArrayList();
			try {
				//从assets目录下读取
				InputStream is = mContext.getAssets().open("city.json");
				// The buffer is sized from available() and filled with a single read.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				String json = new String(buffer, "utf-8");
				array = new JsonArray(json);
			} catch (Exception e) {
				showToast("数据异常，请返回重试");
			}
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					cityList.add(new Province(array.getObject(i)));
				}
			}
		}
		// Detaching from the old parent lets the reused view be attached again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String cityName = null;
		try {
			// The saved query is a JSON string. An empty string or malformed JSON leaves query
			// null.
			String data = (String)CMYApplication.getInstance().getPreferences().get("illeaglquerydata", "");
			IllegalQuery query = null;
			if (!TextUtils.isEmpty(data)) {
				try {
					JsonObjectWrapper object = new JsonObjectWrapper(data);
					query = new IllegalQuery(object);
				} catch (Exception e) {
					query = null;
				}
			}
			// 没有保存的查询记录时 query 为空，由下方的默认城市处理
			cityText.setText(query.city);
			// The return value is ignored here. If the saved city is not found, selectedCity and
			// the digit rules keep their previous values.
			selectCity(query.city);
			provinceButton.setText(query.province);
			plateEdit.setText(query.plate);
			plateEdit.setSelection(plateEdit.getText().toString().length());
			frameEdit.setText(query.frameNo);
			engineEdit.setText(query.engineNo);
		} catch (Exception e) {
			// Reaches here through any exception above, including one raised when query is null.
			// "current_city" supplies the default, with 杭州 as the last resort, and a stored
			// "select_city" overrides it. The character 市 is stripped before lookup, and an
			// unmatched name only displays 杭州.
			cityName = (String)CMYApplication.getInstance().getPreferences().get("current_city", "杭州");
			cityName = (String)CMYApplication.getInstance().getPreferences().get("select_city", cityName);
			if (selectCity(cityName.replace("市", ""))) {
				cityText.setText(cityName.replace("市", ""));
			} else {
				cityText.setText("杭州");
			}
			// This path always resets the plate province to 浙.
			provinceButton.setText("浙");
		}
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cmy_illegal_query_city_layout:
			new CityPickerDialog(mContext, cityListener, cityList).showDialog();
			break;
		case R.id.cmy_illegal_query_province_button:
			try {
				// Any exception from building the picker is swallowed, so the tap then does
				// nothing.
				showProvincePicker();
			} catch (Exception e) {}
			break;
		case R.id.cmy_illegal_query_frame_help_button:
			showTipDialog();
			break;
		case R.id.cmy_illegal_query_engine_help_button:
			showTipDialog();
			break;
		case R.id.cmy_illegal_query_query_button:
			String city = cityText.getText().toString();
			// The plate is upper-cased, and it excludes the province prefix, which is joined on
			// later. For example, "a12345" becomes "A12345" and is sent as "浙A12345".
			String plate = plateEdit.getText().toString().toUpperCase();
			if (TextUtils.isEmpty(city)) {
				ToastManager.getInstance().show("请选择您要查询的城市");
				break;
			}
			if (TextUtils.isEmpty(plate)) {
				ToastManager.getInstance().show("请输入您的车牌号码");
				break;
			}
			if (plate.length() != 6) {
				ToastManager.getInstance().show("您输入的车牌号码长度错误");
				break;
			}
			String engine = engineEdit.getText().toString();
			// For example, with engineDigits 6, "12345" fails the length check. With 100, only
			// emptiness is checked. With 0, no engine number is needed.
			if (engineDigits > 0) {
				if (TextUtils.isEmpty(engine)) {
					ToastManager.getInstance().show("请输入您的发动机号后" + engineDigits + "位");
					break;
				} else {
					if (engineDigits != 100) {
						if (engine.length() != engineDigits) {
							ToastManager.getInstance().show("您输入的发动机号长度错误");
							break;
						}
					}
				}
			}
			String frame = frameEdit.getText().toString();
			if (frameDigits > 0) {
				if (TextUtils.isEmpty(frame)) {
					ToastManager.getInstance().show("请输入您的车架号后" + frameDigits + "位");
					break;
				} else {
					if (frameDigits != 100) {
						if (frame.length() != frameDigits) {
							ToastManager.getInstance().show("您输入的车架号长度错误");
							break;
						}
					}
				}
			}
			// This check runs after the field checks, so a missing city is reported last.
			if (selectedCity == null) {
				ToastManager.getInstance().show("请输入城市");
				break;
			}
			// Saved before the launch so that onResume can restore the same values.
			IllegalQuery query = new IllegalQuery(city, provinceButton.getText().toString(), plate, frame, engine);
			CMYApplication.getInstance().getPreferences().put("illeaglquerydata", query.toJson().toString());
			Intent intent = new Intent();
			// The receiving activity gets the city code, the full plate, the frame number as
			// "classno" and the engine number.
			intent.putExtra("key_city", selectedCity.getCode());
			String newPlate = provinceButton.getText().toString() + plate;
			intent.putExtra("hphm", newPlate);
			intent.putExtra("classno", frame);
			intent.putExtra("engineno", engine);
			intent.putExtra("intent_SelectType", 1);
			intent.setClass(mContext, CMYIllegalQueryActivity.class);
			startNewActivity(intent);
			break;
		}
	}
	
	// 选择城市后的回调
	CityPickListener cityListener = new CityPickHandler(this);
	
	/**
	 * 按照所选择的城市来更新框的提示信息
	 * 
	 * @param name
	 */
	public final boolean selectCity(String name) {
		// Scans every province. break leaves only the inner loop, so when a name appears in more
		// than one province, the last match becomes selectedCity.
		City city = null;
		boolean find = false;
		for (int i = 0; i < cityList.size(); i++) {
			List cities = ((Province) cityList.get(i)).getCities();
			for (int j = 0; j < cities.size(); j++) {
				if (name.equals(((City) cities.get(j)).getName())) {
					city = (City) cities.get(j);
					selectedCity = city;
					find = true;
					break;
				}
			}
		}
		// Hints, length filters and visibility change only on a match; an unmatched name leaves
		// the form untouched.
		if (find) {
			cityText.setText(name);
			frameDigits = selectedCity.getFrameDigits();
			engineDigits = selectedCity.getEngineDigits();
			if (frameDigits == 0) {
				frameNoLayout.setVisibility(View.GONE);
			} else if (frameDigits == 100) {
				frameEdit.setHint("请输入车架号");
				frameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
				frameNoLayout.setVisibility(View.VISIBLE);
			} else {
				frameEdit.setHint("请输入车架号后" + frameDigits + "位");
				frameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(frameDigits)});
				frameNoLayout.setVisibility(View.VISIBLE);
			}
			if (engineDigits == 0) {
				engineNoLayout.setVisibility(View.GONE);
			} else if (engineDigits == 100) {
				engineEdit.setHint("请输入发动机号");
				engineEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
				engineNoLayout.setVisibility(View.VISIBLE);
			} else {
				engineEdit.setHint("请输入" + engineDigits + "位发动机号");
				engineEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(engineDigits)});
				engineNoLayout.setVisibility(View.VISIBLE);
			}
		}
		return find;
	}
	
	/**
	 * 展示车牌地址选择
	 */
	private void showProvincePicker() {
		// The province abbreviations come from one comma-separated string resource. Each piece
		// becomes a grid cell, and the click listener receives the same list.
		String name = StringFormatUtils.getStringById(mContext, R.string.illeagl_query_province_text);
		LayoutInflater inflater = mContext.getLayoutInflater();
		View layout = inflater.inflate(R.layout.cmy_illegal_query_province_list_layout, null);
		GridView gridView = (GridView) layout.findViewById(R.id.cmy_illegal_query_province_gridview);
		List list = new ArrayList();
		String[] nameArray = name.split(",");
		for (int i = 0; i < nameArray.length; i++) {
			list.add(nameArray[i]);
		}
		CMYCarNumAddAdapter adapter = new CMYCarNumAddAdapter(mContext, list);
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(0);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new CityItemClickListener(this, list));
		// 初始化构建dialog
		if (provinceDialog == null) {
			provinceDialog = new Dialog(mContext, R.style.action_sheet_dialog_bg);
		}
		provinceDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = provinceDialog.getWindow();
        // 参数修改区
        window.setWindowAnimations(R.style.action_sheet_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // The window spans the full width, uses the action_sheet animation, and has its y offset
        // set to the display height.
        params.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        provinceDialog.onWindowAttributesChanged(params);
        // 点击自定义dialog外部时是否自动关闭dialog
        provinceDialog.setCanceledOnTouchOutside(true);
        provinceDialog.show();
	}
	
	private void showTipDialog() {
		LayoutInflater inflater = mContext.getLayoutInflater();
		View layout = inflater.inflate(R.layout.cmy_illegal_query_necessary_tip_layout, null);
		layout.findViewById(R.id.cmy_illegal_query_tip_text);
		LinearLayout layoutClick = (LinearLayout) layout.findViewById(R.id.cmy_illegal_query_tip_layout);
		// A tap anywhere on the tip layout goes to TipClickListener.
		layoutClick.setOnClickListener(new TipClickListener(this));
		// 初始化构建dialog
		if (tipDialog == null) {
			tipDialog = new Dialog(mContext, R.style.action_sheet_dialog_bg);
		}
		// Unlike the province picker, the tip dialog fills the screen in both directions.
		tipDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window window = tipDialog.getWindow();
        // 参数修改区
        window.setWindowAnimations(R.style.action_sheet_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        tipDialog.onWindowAttributesChanged(params);
        // 点击自定义dialog外部时是否自动关闭dialog
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
	}

	/**
	 * Both network callbacks have empty bodies, so any response routed to this fragment is
	 * ignored.
	 */
	@Override
	public final void handleFailure(String message) {
		
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		
	}

}
