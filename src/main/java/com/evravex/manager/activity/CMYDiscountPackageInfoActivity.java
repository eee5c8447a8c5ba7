/*
 * Shows the details of one discount package passed in as the intent extra
 * "DiscountPackageMineInfo" and offers one action button. onCreate reads the package once and
 * fills the image, title, count, end date and remaining-use text. It then picks the message and
 * the button look from the status and the order state. onClick runs the same status and
 * order-state test to choose the dialog, so the two methods must branch alike. handleResponse is
 * empty because this screen sends no request.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.model.DiscountPackageInfo;
import com.evravex.manager.utils.DateUtils;

/**
 * 超值套餐详情
 */
public class CMYDiscountPackageInfoActivity extends CMYActivity {
	
	//header  
	private ImageView backImage = null;
	private TextView  headerTitleView = null;
	
	private ImageView packageImage = null;                    //套餐图片
	private TextView  packageTitleView = null;                //套餐标题
	private TextView packageNumberView = null;                //套餐可用次数
	private TextView packageDateView = null;                  //套餐有效期日期
	private Button  actionButton = null;                      //查看订单，马上预约
	private TextView messageView = null;                      //提示信息
	private TextView textShowView = null;                     //显示可用次数和有效期
	private RelativeLayout phoneLayout = null;
	
	/**
	 * Set only in onCreate from the intent extra and read by both onCreate and onClick; onCreate
	 * uses it without a null check.
	 */
	private DiscountPackageInfo packageInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_discountpackageinfo);
		
		packageInfo = (DiscountPackageInfo) getIntent().getSerializableExtra("DiscountPackageMineInfo");
		backImage = (ImageView) findViewById(R.id.top_action_back);
		headerTitleView = (TextView) findViewById(R.id.top_action_title);
		headerTitleView.setText(getString(R.string.cmy_str_disp_info));
		
		packageImage = (ImageView) findViewById(R.id.discountpackage_info_img);
		packageTitleView = (TextView) findViewById(R.id.discountpackage_info_title);
		packageNumberView = (TextView) findViewById(R.id.discountpackage_info_number);
		packageDateView = (TextView) findViewById(R.id.discountpackage_info_date);
		packageDateView.setVisibility(View.VISIBLE);
		actionButton = (Button) findViewById(R.id.carwash_discount_btn);
		messageView = (TextView) findViewById(R.id.discountpackage_tv_msg);
		textShowView = (TextView) findViewById(R.id.discountpackage_textshow);
		
		phoneLayout = (RelativeLayout) findViewById(R.id.cmy_layout_phone);
		// Type "1" selects the car wash picture. Every other value gets the general discount
		// picture, because the test is an exact string comparison.
		if (packageInfo.getType().equals("1")) {
			packageImage.setBackgroundResource(R.drawable.img_washcar);
		} else {
			packageImage.setBackgroundResource(R.drawable.img_dis_big);
		}
		
		packageTitleView.setText(packageInfo.getTitle());
		// The string resource is a format pattern whose only argument is getNumber().
		String numText = String.format(getResources().getString(R.string.cmy_str_disp_havanumber), packageInfo.getNumber());
		packageNumberView.setText(numText);
		
		packageDateView.setText(getString(R.string.cmy_str_mine_rc_end) + DateUtils.toChineseDate(packageInfo.getEndDate()));
		String temString = "";
		// Unit codes "1" to "4" pick a day, week, month or year label. Any other code leaves the
		// label empty, so the remaining-use text is formatted with a blank period.
		if (packageInfo.getUnit().equals("1")) {
			temString = getString(R.string.cmy_str_one_days);
		} else if (packageInfo.getUnit().equals("2")) {
			temString = getString(R.string.cmy_str_one_weeks);
		} else if (packageInfo.getUnit().equals("3")) {
			temString = getString(R.string.cmy_str_one_months);
		} else if (packageInfo.getUnit().equals("4")) {
			temString = getString(R.string.cmy_str_one_years);
		}
		// The pattern takes two arguments in this order: the period label chosen above, then the
		// remaining count.
		String tempNum = String.format(getResources().getString(R.string.cmy_str_hava_num), temString,packageInfo.getRemaining());
		textShowView.setText(tempNum);
		// Status 1 sets only the message with the end date, and the button keeps the text and
		// style from the layout. Any other status goes on to the order-state test.
		if (packageInfo.getStatus() == 1) {
			String tempstring = String.format(getResources().getString(R.string.cmy_str_disp_message), DateUtils.toChineseDate(packageInfo.getEndDate()));
			messageView.setText(tempstring);
			 
		} else {
			// Order state "1" gets the order-code text in orange on the highlighted background and
			// leaves the message view as it is. States "2", "3", "4" and every other value show
			// the package's own message with the appointment text on the plain background, and
			// those two branches are identical.
			if (packageInfo.getOrderState().equals("1")) {
				//查看订单
				actionButton.setText(R.string.cmy_str_disp_identifyingcode);
				actionButton.setTextColor(getResources().getColor(R.color.cmy_font_orange));
				actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_bg));
			} else if(packageInfo.getOrderState().equals("2") || packageInfo.getOrderState().equals("3") || packageInfo.getOrderState().equals("4")) {
				//马上预约 
				messageView.setText(packageInfo.getMessage());
				actionButton.setText(R.string.cmy_str_disp_wash);
				actionButton.setTextColor(getResources().getColor(R.color.cmy_font_tip));
				actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_while));
			} else {
				//马上预约 
				messageView.setText(packageInfo.getMessage());
				actionButton.setText(R.string.cmy_str_disp_wash);
				actionButton.setTextColor(getResources().getColor(R.color.cmy_font_tip));
				actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_while));
			}
		}
		backImage.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		
		// Both the phone button and the phone layout end in the same launchTel call in onClick.
		findViewById(R.id.cmy_activity_feedback_phone_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.top_action_back:                                    //返回
			finish();
			break;
		case R.id.cmy_activity_feedback_phone_btn:                    //拨打电话
		case R.id.cmy_layout_phone:
			launchTel("");
			break;
		case R.id.carwash_discount_btn:                               //查看订单或去预约
			// This must mirror the branching in onCreate. Status 1 opens the appointment page.
			// Otherwise order state "1" opens the order, and other states open the
			// appointment page.
			if (packageInfo.getStatus() == 1) {
				//去预约
				showDialogToast(getString(R.string.dtd_str_gotoappointment));
			} else {
				// An empty or null order id shows a toast and returns before any dialog; with an
				// id, the order dialog is shown.
				if (packageInfo.getOrderState().equals("1")) {
					//查看订单
					if (TextUtils.isEmpty(packageInfo.getOrderId())) {
						showToast(getString(R.string.cmy_str_orderid_no));
						return;
					}
					showDialogToast(getString(R.string.dtd_str_gotoorder));
				} else {
					//去预约
					showDialogToast(getString(R.string.dtd_str_gotoappointment));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {
	   
	}

}
