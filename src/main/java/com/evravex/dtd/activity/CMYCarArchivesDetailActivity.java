/*
 * Shows one car's archive record and lets the user edit and save it; the activity finishes at once
 * if the intent carries no CarInfo. onCreate requests getCarModelDetail for the car's log id, and
 * onDataReceived fills the fields from the reply. Pickers return through onActivityResult, which
 * stores the chosen dates and mileages in fields. The save tap in onClick validates the form and
 * posts editCarModelDetail. The shared requestType is set before each request, and onDataReceived
 * switches on it: 16 for the load and 17 for the save.
 */
package com.evravex.dtd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.CarDetailData;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.adapter.AddressAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.FormatUtils;
import com.evravex.dtd.pop.SelectDatePopupWindow;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆档案详情界面
 */
public class CMYCarArchivesDetailActivity extends CMYActivity {
	
	private ImageView carImage = null;// 车辆品牌图片
	private TextView carBrandView = null;// 车辆品牌
	private TextView carTypeView = null; // 车型
	
	private EditText plateNumberEdit = null;
	
	private TextView buyDateView = null; // 购车日期
	private EditText mileageEdit = null; // 当前车辆里程 
	
	private RelativeLayout carPriceLayout = null;
	private RelativeLayout lastMileLayout = null;
	private RelativeLayout lastDateLayout = null;
	
	private RelativeLayout buyDateLayout = null;
	private RelativeLayout mileageLayout = null;
	Button plateButton=null;

	private Button goButton = null;
	private EditText plateNumberEdit2 = null;
	private EditText lastMileEdit = null;
	private TextView lastDateView = null;
	
	/**
	 * Set only in onDataReceived case 16, from the CarInfo extra; both date pickers refuse to open
	 * while it is empty.
	 */
	private String registerYear = "";// 车辆初次注册年份
	private CarInfo carInfo = null; // 当前车辆信息
	/**
	 * Holds the raw values that are posted on save and copied into the application's current car
	 * after a save succeeds; the views show display-formatted copies.
	 */
	private String currentMiles = "";// 记录传递过来的当前车辆里程数
	private String buyDate = ""; //购车日期
	
	//传递参数
	private String lastMaintainDate = "";   //最近一次保养日期
	private String lastMaintainMiles = "0";  //最近一次保养里程
	
	Dialog addressDialog = null;
	Dialog carNumDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_cararchivesdetial);
		// Without a CarInfo there is no log id to request, so the screen shows an error and
		// closes; the return skips all later setup.
		carInfo = (CarInfo) getIntent().getSerializableExtra("");
		if (carInfo == null) {
			showToast(getResString(R.string.cmy_str_error_appfack));
			finish();
			return;
		}
		
		initTopBar();
		
		titleText.setText(R.string.cmy_str_car_detail);
		goText.setText(R.string.cmy_str_save);
		
		
		carImage = (ImageView) findViewById(R.id.car_detail_img);
		carBrandView = (TextView) findViewById(R.id.car_detail_brand);
		carTypeView = (TextView) findViewById(R.id.car_detail_type);
		buyDateLayout=(RelativeLayout) findViewById(R.id.car_date_relativelayout);
		mileageLayout=(RelativeLayout) findViewById(R.id.car_mileage_relativelayout);
		plateNumberEdit = (EditText) findViewById(R.id.car_detail_number);
		buyDateView = (TextView) findViewById(R.id.car_detail_date);
		mileageEdit = (EditText) findViewById(R.id.car_detail_mileage);
		
		plateButton=(Button)findViewById(R.id.button_carnum);
		goButton = (Button) findViewById(R.id.button_de_go);
		carPriceLayout=(RelativeLayout) findViewById(R.id.carjia_relativelayout);
		lastMileLayout=(RelativeLayout) findViewById(R.id.lastkm_relativelayout);
		lastDateLayout=(RelativeLayout) findViewById(R.id.lastdate_relativelayout);
		
		plateNumberEdit2 = (EditText) findViewById(R.id.car_detail_carnum);
		lastMileEdit = (EditText) findViewById(R.id.lastkm_text);
		lastDateView = (TextView) findViewById(R.id.text_lastdate);

		
		// requestType is read when the reply arrives, so it must be set before the request is
		// sent; 16 routes the reply to the detail-filling branch.
		requestType = 16;
		showProgress();
		RequestParams params = createRequestParams();
		params.put("log_id", carInfo.getLogId());
		ApiClient.request("getCarModelDetail", params, responseHandler);
		
		// Listeners are attached only after every view above has been looked up, because
		// onInitBefore uses those references.
		onInitBefore();
	}

	@Override
	protected final void onInitBefore() {
		buyDateLayout.setOnClickListener(this);
		mileageLayout.setOnClickListener(this);
		carPriceLayout.setOnClickListener(this);
		lastMileLayout.setOnClickListener(this);
		lastDateLayout.setOnClickListener(this);

		plateButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the stored values and views
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 106: //购车日期
					String dateValue = data.getExtras().get("intent_date").toString();
					if (!TextUtils.isEmpty(dateValue)) {
						String nowDate = DateUtils.getCurrentDate();
						// If DateUtils.compareDate returns 2 for today's date and the picked date,
						// the date is rejected with a toast that shows today's date, and buyDate
						// keeps its previous value.
						if (DateUtils.compareDate(nowDate, dateValue) == 2) {
							showToast(getResources().getString(R.string.cmy_str_car_bigdate) +nowDate);
							return;
						}
						buyDate = dateValue;
						buyDateView.setText(DateUtils.formatDisplayDate(dateValue));

					}
				break;

			case 121: //车辆里程
				String mileage = data.getExtras().get("intent_cardetail_km").toString();
				// The edit shows the value followed by a tab and a unit string, while currentMiles
				// keeps the bare number.
				currentMiles = mileage;
				mileageEdit.setText(mileage + "\t" + getResources().getString(R.string.cmy_str_guide_mileage));
				break;
				
			case 130: //上次保养公里数
				String lastkm = data.getExtras().get("intent_cardetail_lastkm").toString();
				lastMaintainMiles = lastkm;
				lastMileEdit.setText(lastkm);
				break;
				
			case 131: //上次保养时间
				// The date is applied only when the extra is present; an empty value shows a toast
				// instead of clearing the stored date.
				if(data.hasExtra("intent_date")){//有效日期
					String lastDateValue=data.getExtras().get("intent_date").toString();
					if(!StringUtils.isEmpty(lastDateValue)){
						lastMaintainDate = lastDateValue;
						lastDateView.setText(DateUtils.formatDisplayDate(lastDateValue));
					}else{
						showToast(getResString(R.string.dtd_str_error_selectdate));
					}
				}
				
				break;
			}
		}
	}

	// 验证是否是数字
	private static boolean isNumeric(String str) {
		// Returns true when Double.parseDouble accepts the string; a null or empty string throws,
		// so either gives false. For example, "12.5" gives true and "abc" gives false.
		boolean returnVal = false;
		try {
			Double.parseDouble(str);
			returnVal = true;
		} catch (Exception e) {
		}
		return returnVal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.top_action_back: // 返回
			finish();
			break;
			
		// Checks run in this order, and the first failure shows a toast and returns, so nothing is
		// posted and super.onClick is skipped.
		case R.id.top_action_go_tv://保存
			
			String plateNumber = plateNumberEdit.getText().toString();//车牌号码
			String city = plateButton.getText().toString();//城市
			String frameNumber = plateNumberEdit2.getText().toString();//车架号后6位
			String mileage = mileageEdit.getText().toString();//当前里程
			String lastMileage = lastMileEdit.getText().toString();//最后一次保养里程数
			
			
			// The plate region and the plate number must both be filled or both be empty.
			if(!TextUtils.isEmpty(plateNumber)&&TextUtils.isEmpty(city)){
				showToast(getResString(R.string.dtd_str_notnull_selectcity));
				return;
			}
			if(!TextUtils.isEmpty(city)&&TextUtils.isEmpty(plateNumber)){
				showToast(getResString(R.string.dtd_str_notnull_selectcarnum));
				return;
			}
			// A non-empty plate number must be exactly 6 characters; an empty one passes.
			if(plateNumber.length()!=6&&!TextUtils.isEmpty(plateNumber)){
				showToast(getResString(R.string.dtd_str_notnull_inputcarnum));
				return;
			}
			// A frame number may be empty; otherwise it must be 6 characters that parse as a
			// number.
			if (frameNumber.length() != 6&&!TextUtils.isEmpty(frameNumber)) {
				showToast(getResString(R.string.dtd_str_notnull_lengtherror));
				return;
			}
			
			if (!isNumeric(frameNumber)&&!TextUtils.isEmpty(frameNumber)) {
				showToast(getResString(R.string.dtd_str_notnull_cjhstyleerror));
				return;
			}
			
			if (!isNumeric(mileage)&&!TextUtils.isEmpty(mileage)) {
				showToast(getResString(R.string.cmy_str_mile_number));
				return;
			}
			
			// The range is inclusive: 0 and 600000 pass, and 600001 is rejected.
			if(!TextUtils.isEmpty(mileage)){
				if(Double.parseDouble(mileage)<0||Double.parseDouble(mileage)>600000){
					showToast(getResString(R.string.dtd_str_notnull_kmerror));
					return;
				}
			}
			// currentMiles is overwritten with the field text even when that text is empty.
			currentMiles = mileage;
			
			//上次保养公里数
			if (!isNumeric(lastMileage)&&!TextUtils.isEmpty(lastMileage)) {
				showToast(getResString(R.string.dtd_str_notnull_inputkmerror));
				return;
			}
			
			if(!TextUtils.isEmpty(lastMileage)){
				if(Double.parseDouble(lastMileage)<0||Double.parseDouble(lastMileage)>600000){
					showToast(getResString(R.string.dtd_str_notnull_lastkmerror));
					return;
				}
			}
			
			if (!StringUtils.isEmpty(lastMileage)) {
				// An empty current mileage counts as 0, so any positive last-maintenance mileage
				// then fails. For example, current 5000 and last 6000 is rejected, because 5000 <
				// 6000.
				if ((StringUtils.isEmpty(currentMiles) ? 0 : Double.parseDouble(currentMiles)) < Double.parseDouble(lastMileage)) {
					ToastManager.getInstance()
							.show(R.string.dtd_str_maintain_input_mile_error);
					return;
				}
			}
			lastMaintainMiles = lastMileage;
			if(!StringUtils.isEmpty(lastMaintainDate)){
				// The dates are compared as strings, so the order is correct only when both values
				// use the same fixed-width format. An empty buyDate compares lower than any
				// non-empty date, so the check passes.
				if (lastMaintainDate.compareTo(buyDate) < 0) {
					ToastManager.getInstance()
							.show(R.string.dtd_str_maintain_input_date_error);
					return;
				}
			}
			
			// 如果没有错误提示，提交数据
			showProgress();
			// 17 routes the reply to the branch that updates the current car and closes the
			// screen.
			requestType = 17;
			RequestParams params = createRequestParams();
			params.put("car_buy_time", buyDate);
			params.put("current_miles", currentMiles);
			// The licence is sent as region, a space, then the number; the load branch reverses
			// this by taking the first character as the region and removing spaces.
			params.put("car_licence", city+" "+plateNumber);
			params.put("last_maintain_miles", lastMileage);
			params.put("last_maintain_time", lastMaintainDate);
			params.put("", frameNumber);
			params.put("log_id", carInfo.getLogId());
			ApiClient.request("editCarModelDetail", params, responseHandler);
			break;

			
		case R.id.car_date_relativelayout: //购车日期
			// This local buyDate shadows the field, so the field changes only when the picker
			// result comes back under request code 106.
			String buyDate = buyDateView.getText().toString();
			if(registerYear != null && !TextUtils.isEmpty(registerYear)){
				// The earliest pickable year is one year before registration. For example,
				// registerYear "2015" sends min_time "2014", and when the field is empty the
				// default date is "2014" followed by the month-day resource.
				int year = Integer.parseInt(registerYear)-1;
				if (!StringUtils.isEmpty(buyDate)) {
					buyDate = DateUtils.parseDisplayDate(buyDate);
				} else {
					buyDate = year + getResString(R.string.cmy_str_month_day);
				}
				Intent dateIntent = new Intent();
				dateIntent.putExtra("intent_date", buyDate);
				dateIntent.putExtra("min_time", String.valueOf(year));
				startActivityForResultWith(SelectDatePopupWindow.class, dateIntent,106, false);
			}else{
				showToast(getResString(R.string.cmy_str_cardetail_isnull));
				return;
			}
			
			break;
		
		case  R.id.button_carnum: //选择车辆所在区域
			showProvincePicker();
			break;
		// Shows a full-screen image dialog; a tap on its layout dismisses it.
		case  R.id.button_de_go: //查看车架号位置示意图
			
			
			LayoutInflater factory = getLayoutInflater();
			View popupwindwow=factory.inflate(R.layout.layout_show_carnum, null);
			ImageView imageView=(ImageView) popupwindwow.findViewById(R.id.show_img);
			LinearLayout layoutShownum =(LinearLayout) popupwindwow.findViewById(R.id.layout_shownum);
			layoutShownum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(carNumDialog != null&&carNumDialog.isShowing())
						carNumDialog.dismiss();
				}
			});
			imageView.setBackgroundResource(R.drawable.img_vin);
			// The dialog is created once and reused, and its content view is replaced on every
			// tap.
			if (carNumDialog == null)
				carNumDialog = new Dialog(context,
						R.style.transparentFrameWindowStyle);
			carNumDialog.setContentView(popupwindwow,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			Window window = carNumDialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0; 
			// The window's y is set to the display height, and it is shown with the
			// main_menu_animstyle window animation.
			wl.y =getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.MATCH_PARENT;
			carNumDialog.onWindowAttributesChanged(wl);
			carNumDialog.setCanceledOnTouchOutside(true);
			carNumDialog.show();

			break;	
			
		case R.id.lastdate_relativelayout: //最后一次保养时间
			String strLastDate = lastDateView.getText().toString();
			if(registerYear != null && !TextUtils.isEmpty(registerYear)){
				int year = Integer.parseInt(registerYear)-1;
				if (!StringUtils.isEmpty(strLastDate)) {
					strLastDate = DateUtils.parseDisplayDate(strLastDate);
				} else {
					strLastDate = year + getResString(R.string.cmy_str_month_day);
				}
				Intent dateIntent = new Intent();
				dateIntent.putExtra("intent_date", strLastDate);
				dateIntent.putExtra("min_time", String.valueOf(year));
				// Same setup as the purchase date, with request code 131 so the result is stored
				// as the last maintenance date.
				startActivityForResultWith(SelectDatePopupWindow.class, dateIntent,131, false);
			}else{
				showToast(getResString(R.string.cmy_str_cardetail_isnull));
				return;
			}
			break;		
			
		default:
			break;
		}
		
		// Runs after the switch for every case that does not return early.
		super.onClick(v);
	}
	
	/**
	 * Builds a grid from a comma-separated string resource, one cell per item; tapping a cell puts
	 * its text on plateButton and dismisses the dialog.
	 */
	private void showProvincePicker() {
		String provinceStr = getResString(R.string.dtd_str_getaddress);
		LayoutInflater factory = getLayoutInflater();
		View popupwindwow=factory.inflate(R.layout.layout_selectcaeadd, null);
		GridView gridView = (GridView)popupwindwow.findViewById(R.id.caradd_gridview);
		
		List<String> addList=new ArrayList<String>();
		String strAdd[] = provinceStr.split(",");
		for(int i = 0;i<strAdd.length ;i++){
			addList.add(strAdd[i]);
		}
			
		AddressAdapter addAdapter = new AddressAdapter(context,addList);
		gridView.setAdapter(addAdapter);
		gridView.setCacheColorHint(0);
		gridView.setAdapter(addAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				plateButton.setText(addList.get(position).toString());
				if(addressDialog != null&&addressDialog.isShowing())
					addressDialog.dismiss();
			}
		});
		// The dialog is created once and reused; its content and listener are rebuilt on each
		// call.
		if (addressDialog == null)
			addressDialog = new Dialog(context,
					R.style.transparentFrameWindowStyle);
		addressDialog.setContentView(popupwindwow,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		Window window = addressDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0; 
		wl.y =getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		addressDialog.onWindowAttributesChanged(wl);
		addressDialog.setCanceledOnTouchOutside(true);
		addressDialog.show();
	}

	@Override
	public final void onDataReceived(JsonObject result) {
		
		switch (requestType) {
		case 16: // 请求车辆详情数据模型

			// Any exception aborts the rest of the filling silently, so fields after the failing
			// one keep their earlier content.
			try {
				JsonObject json = result.getJsonObject("data");
				CarDetailData carDetailData=new CarDetailData(json);
				// The title values come from the CarInfo extra; only the editable fields come from
				// the reply.
				registerYear = carInfo.getRegisterYear();
				carBrandView.setText(carInfo.getBrand() + "  " + carInfo.getSeries() + FormatUtils.formatRegisterYear(registerYear));
				carTypeView.setText(carInfo.getCarType());
				
				imageLoader.displayImage(carInfo.getImageUrl(), carImage, imageOptions);
				if(!StringUtils.isEmpty(carDetailData.getFrameNumber())){
					plateNumberEdit2.setText(carDetailData.getFrameNumber());
				}
				
				// For example, a licence "A B12345" gives region "A"; with spaces removed it
				// becomes "AB12345", the edit shows "B12345", and the cursor goes to 6, the end of
				// that text.
				if(!StringUtils.isEmpty(carDetailData.getLicence())&&carDetailData.getLicence().length()>1){
					String city=carDetailData.getLicence().substring(0, 1);
					plateButton.setText(city);
					String num=carDetailData.getLicence().replace(" ", "");
					plateNumberEdit.setText(num.substring(1, num.length()));
					plateNumberEdit.setSelection(num.length()-1);
				}
				
				// An empty value, the literal "null" or "0" means no purchase time; otherwise the
				// timestamp is formatted, and that form is stored in buyDate.
				if (TextUtils.isEmpty(carDetailData.getBuyTime())||carDetailData.getBuyTime().equals("null")||carDetailData.getBuyTime().equals("0")) {
					buyDateView.setText("");
				}else{
					buyDateView.setText(DateUtils.formatDisplayDate(DateUtils.formatTimestamp(carDetailData.getBuyTime())));
					buyDate=DateUtils.formatTimestamp(carDetailData.getBuyTime());
				}
				
				if (StringUtils.isEmpty(carDetailData.getCurrentMiles())) {
					mileageEdit.setText("");
				} else {
					mileageEdit.setText(carDetailData.getCurrentMiles());
					currentMiles = carDetailData.getCurrentMiles();
				}
				
				if (StringUtils.isEmpty(carDetailData.getLastMaintainTime())) {
					lastDateView.setText("");
				} else {
					lastMaintainDate=carDetailData.getLastMaintainTime();
					lastDateView.setText(DateUtils.formatDisplayDate(lastMaintainDate));
				}
				
				if(StringUtils.isEmpty(carDetailData.getLastMaintainMiles())){
					lastMileEdit.setText("");
				}else{
					lastMileEdit.setText(carDetailData.getLastMaintainMiles());
					lastMaintainMiles=carDetailData.getLastMaintainMiles();
				}

			} catch (Exception e) {
			}
			break;
			
		case 17: // 提交车辆信息更改数据模型
			// The current car is updated from this screen's stored fields, not from the reply, and
			// only when it is the car being edited.
			CarInfo currentCar = CMYApplication.getInstance().getCurrentCar();
			if (currentCar.getLogId().equals(carInfo.getLogId())) {
				currentCar.setBuyTime(buyDate);
				currentCar.setMileage(currentMiles);
				currentCar.setLastMaintainTime(lastMaintainDate);
				currentCar.setLastMaintainMiles(lastMaintainMiles);
				CMYApplication.getInstance().setCurrentCar(currentCar);
			}
			ToastManager.getInstance().show(R.string.cmy_str_save_success);
			finish();
			break;
		}

	}
	
}
