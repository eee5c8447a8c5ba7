/*
 * Shows the details of one WashCardItem that arrives as the serializable extra
 * "DiscountPackageMineInfo": a picture chosen by type, the title, the remaining count, the end
 * date and a period sentence. The action button's label, colour and message depend on the item's
 * state and status. onClick repeats the same branching to choose which dialog or toast to show.
 * The phone row and the phone button share one call action, and no network request is made.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.dtd.util.DateUtils;
import com.evravex.manager.R;

public class CMYDiscountPackageInfoActivity extends CMYActivity {
	private   WashCardItem discountPackage=null;
	private ImageView backButton2=null;//返回
	private TextView titleView=null;
	private ImageView pictureView=null;//优惠卡图片
	private TextView titleText4=null;//标题
	private TextView  numberText=null;//剩余次数
	private TextView dateText=null;//到期日期
	private Button   actionButton2=null;
	private TextView   messageText=null;
	private TextView  detailText=null;//优惠卡内容
	private RelativeLayout phoneLayout=null;//电话
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_discountpackageinfo);

		// The extra is required: every later step in onCreate and onClick dereferences
		// discountPackage without a check.
		discountPackage=(WashCardItem) getIntent().getSerializableExtra(
				"DiscountPackageMineInfo");
		
		backButton2=(ImageView) this.findViewById(R.id.top_action_back);
		titleView=(TextView) this.findViewById(R.id.top_action_title);
		titleView.setText(getResString(R.string.cmy_str_disp_info));
		pictureView=(ImageView) this.findViewById(R.id.discountpackage_info_img);
		titleText4=(TextView) this.findViewById(R.id.discountpackage_info_title);
		numberText=(TextView) this.findViewById(R.id.discountpackage_info_number);
		dateText=(TextView) this.findViewById(R.id.discountpackage_info_date);
		dateText.setVisibility(View.VISIBLE);
		actionButton2=(Button) this.findViewById(R.id.carwash_discount_btn);
		messageText=(TextView) this.findViewById(R.id.discountpackage_tv_msg);
		detailText=(TextView) this.findViewById(R.id.discountpackage_textshow);
		phoneLayout=(RelativeLayout) this.findViewById(R.id.cmy_layout_phone);

		// A type of "1" gets the wash picture; any other value gets the other image.
		if (discountPackage.getType().equals("1")) {

			pictureView.setBackgroundResource(R.drawable.img_washcar);

		} else {

			pictureView.setBackgroundResource(R.drawable.img_dis_big);
		}

		titleText4.setText(discountPackage.getTitle());
		// The remaining count fills the placeholder of the format string.
		numberText.setText(String.format(getResources().getString(R.string.cmy_str_disp_havanumber),
				discountPackage.getRemainNumber()));
		dateText.setText(getResString(R.string.cmy_str_mine_rc_end)
				+ DateUtils.formatDate(discountPackage.getEndDate()));

		String count = "";
		// periodType "1" to "4" picks the day, week, month or year string; any other value leaves
		// count empty. For example, a periodType of "2" with a periodCount of 3 formats the
		// one-week string together with 3.
		if (discountPackage.getPeriodType().equals("1")) {
			count = getResString(R.string.cmy_str_one_days);

		} else if (discountPackage.getPeriodType().equals("2")) {
			count = getResString(R.string.cmy_str_one_weeks);
		} else if (discountPackage.getPeriodType().equals("3")) {
			count = getResString(R.string.cmy_str_one_months);
		} else if (discountPackage.getPeriodType().equals("4")) {
			count = getResString(R.string.cmy_str_one_years);
		}

		String str = String.format(getResources().getString(R.string.cmy_str_hava_num),
				count,
				discountPackage.getPeriodCount());
		detailText.setText(str);

		// For state 1, the message shows the end date and the button keeps its layout label.
		// Otherwise status "1" turns the button orange with the identifying-code label, and every
		// other status shows the item's message with the wash label.
		if (discountPackage.getState() == 1) {
			messageText.setText(String.format(getResources().getString(R.string.cmy_str_disp_message),
					DateUtils.formatDate(discountPackage.getEndDate())));

		} else {
			if (discountPackage.getStatus().equals("1")) {

				actionButton2.setText(R.string.cmy_str_disp_identifyingcode);
				actionButton2.setTextColor(getResources().getColor(R.color.cmy_font_orange));
				actionButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_bg));

			} else {
				if (!discountPackage.getStatus().equals("2")
						&& !discountPackage.getStatus().equals("3")
						&& !discountPackage.getStatus().equals("4")) {
					discountPackage.getStatus().equals("5");
				}

				messageText.setText(discountPackage.getMessage());
				actionButton2.setText(R.string.cmy_str_disp_wash);
				actionButton2.setTextColor(getResources().getColor(R.color.cmy_font_tip));
				actionButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_while));

			}
		}

		backButton2.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		actionButton2.setOnClickListener(this);
		findViewById(R.id.cmy_activity_feedback_phone_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.carwash_discount_btn:
			// This mirrors onCreate: state 1 opens the appointment dialog. Status "1" needs an
			// order id, and shows a toast when the id is empty or the order dialog when it is not.
			if (discountPackage.getState() == 1) {
				String msg = getResString(R.string.dtd_str_gotoappointment);
				showAppDialog(msg);
			} else {
				if (discountPackage.getStatus().equals("1")) {
					if (TextUtils.isEmpty(discountPackage.getOrderId())) {
						showToast(getResString(R.string.cmy_str_orderid_no));
					} else {
						String str = getResString(R.string.dtd_str_gotoorder);
						showAppDialog(str);
					}
				} else {
					// The other statuses label the button as booking a wash.
					showAppDialog(getResString(R.string.dtd_str_gotoappointment));
				}
			}
			break;
		case R.id.cmy_layout_phone:
		// The phone row and the phone button run the same call.
		case R.id.cmy_activity_feedback_phone_btn:
			callPhone("");
			break;
		default:
			break;
		}
	}

	/**
	 * The screen sends no request, so there is nothing to handle here.
	 */
	@Override
	public final void onDataReceived(JsonObject result) {
		
	}
}
