/*
 * Shows the archive of the default car: its logo, plate and model, the newest maintenance record
 * and the newest repair record. afterOnCreate takes the default car's RepoID into carRepoID, looks
 * up the views and sends the archive request tagged 270. handleMessageDelegate then parses the
 * reply into CMYCarRecordBean and fills the car header and the two record cards. A card with
 * records shows its first one and becomes clickable, and a click opens CMYCarRecordActivity for
 * that record kind. launchGo lets the user pick another car; the result updates carRepoID and the
 * default car and then refreshes the page.
 */
package com.evravex.manager.activity.cardfunction;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.product.CarArchivesController;
import com.evravex.manager.request.countdown.CMYGetMaintenanceRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.cardfunction.CMYCarRecordBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.view.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.List;

public class CMYCarArchivesActivity extends
		BaseActivity<CarArchivesController> {

	/**
	 * Divider above the "more" link of the maintenance card; shown only when maintenance records
	 * exist.
	 */
	private View mLIneRemind;

	private View mLineMaintain;

	/**
	 * RepoID of the car on show; it is sent with the archive request and passed on to the record
	 * list and the car picker.
	 */
	private String carRepoID = "";

	private CircleImageView mCarLogo;// 汽车车标

	private TextView mCarBrand;// 汽车名（车牌号）

	private TextView mCarType;// 汽车品牌、型号、款式

	private CircleImageView mRemindLogoIv; // 保养记录图标

	private TextView mRemindTitleTv;// 保养记录title

	private CircleImageView mMaintainLogoIv;// 维修记录图标

	private TextView mMaintainTitleTv;// 维修记录title

	private TextView mRemindStatus;// 保养状态

	private TextView mRemindTitmeTv;// 保养记录时间

	private TextView mRemindContent;// 保养记录内容

	private TextView mMaintainStatus;// 维修状态

	private TextView mMaintainTimeTv;// 维修记录时间

	private TextView mMaintainContent;// 维修记录内容

	private TextView mRemindMore; // 保养记录更多

	private TextView mMaintainMore; // 维修记录更多

	private LinearLayout mRemindLayout;// 保养记录显示LinearLayout

	private LinearLayout mMaintainLayout;// 维修记录显示LinearLayout

	private TextView mRemindNoContent;// 保养记录没有内容

	private TextView mMaintainNoContent;// 维修记录没有内容

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new CarArchivesController(getLayoutInflater(),
				this, container);
		ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
				R.string.cmy_violation_query_hand);
		initActionBar(
				getResources().getString(R.string.cmy_str_car_archives_msg),
				null, actionItem, this);
		// Runs before afterOnCreate reads the default car, so the view set up here exists before
		// any data is loaded.
		setViewByIsExistDefaultCar();
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		// Must be set before initView, because initView ends by sending the request that carries
		// carRepoID.
		carRepoID = CMYApplication.getInstance().getCarManager()
				.getDefaultCar().RepoID;
		initView();
	}

	private void initView() {
		
		mRemindMore = (TextView) getElemetView(R.id.img_remind_more);
		mMaintainMore = (TextView) getElemetView(R.id.img_maintain_more);
		
		mCarLogo = (CircleImageView) getElemetView(R.id.car_logo);

		mCarBrand = (TextView) getElemetView(R.id.car_brand);

		mCarType = (TextView) getElemetView(R.id.car_type);
		
		mRemindLogoIv = (CircleImageView) getElemetView(R.id.iv_remind_logo);

		mRemindTitleTv = (TextView) getElemetView(R.id.tv_remind_title);

		mRemindStatus = (TextView) getElemetView(R.id.tv_remind_status);

		mRemindTitmeTv = (TextView) getElemetView(R.id.tv_remind_time);

		mRemindContent = (TextView) getElemetView(R.id.tv_remind_content);

		mMaintainLogoIv = (CircleImageView) getElemetView(R.id.iv_maintain_logo);

		mMaintainTitleTv = (TextView) getElemetView(R.id.tv_maintain_title);

		mMaintainStatus = (TextView) getElemetView(R.id.tv_maintain_status);

		mMaintainTimeTv = (TextView) getElemetView(R.id.tv_maintain_time);

		mMaintainContent = (TextView) getElemetView(R.id.tv_maintain_content);

		mRemindLayout = (LinearLayout) getElemetView(R.id.remind_layout);

		mRemindNoContent = (TextView) getElemetView(R.id.tv_remind_noContent);

		mMaintainLayout = (LinearLayout) getElemetView(R.id.maintain_layout);

		mMaintainNoContent = (TextView) getElemetView(R.id.tv_maintain_noContent);

		mLIneRemind = getElemetView(R.id.line_remind);

		mLineMaintain = getElemetView(R.id.line_Maintain);
		// The car_go view is hidden on this page.
		getElemetView(R.id.car_go).setVisibility(View.GONE);
		// Sent only after all the views above are looked up, since the response handler writes
		// into them.
		sendGetArchivesRequest();
	}

	private void sendGetArchivesRequest() {
		CMYGetMaintenanceRequest request = new CMYGetMaintenanceRequest(
				carRepoID);
		// 270 ties this request to the matching case in handleMessageDelegate.
		ApiRequest apiRequest = new ApiRequest(270, true,
				ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync(
				"evravex/app/member/cbk/car/archives", request, apiRequest);

	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		boolean result = false;
		switch (what) {
		case 270:
			CMYCarRecordBean carRecordBean = JsonUtils.parseObject(
					obj.toString(), CMYCarRecordBean.class);
			// A null parse leaves every view as it was, yet the case still returns true.
			if (carRecordBean != null) {
				// 设置车的信息
				CMYCarRecordBean.CarInfoBean carInfoBean = carRecordBean
						.getCarInfo();
				if (carInfoBean != null) {
					setCarMsg(carInfoBean);
				}
				// 设置保养记录
				List<CMYCarRecordBean.MaintainRecordsBean> maintainRecords = carRecordBean
						.getMaintainRecords();
				// Only a non-empty list enables the layout_remind row and sets its click listener;
				// when the list is empty the row is disabled and the card is cleared.
				if (maintainRecords != null && maintainRecords.size() > 0) {
					mRemindMore.setVisibility(View.VISIBLE);
					mLIneRemind.setVisibility(View.VISIBLE);
					mRemindNoContent.setVisibility(View.GONE);
					getElemetView(R.id.layout_remind).setEnabled(true);
					getElemetView(R.id.layout_remind).setOnClickListener(this);
					// Shows only the first record of the list; the full list is reached through
					// the click that opens CMYCarRecordActivity.
					setMaintainMsg(maintainRecords);
				}else {
					getElemetView(R.id.layout_remind).setEnabled(false);
					setNoMaintainRecords();
				}
				// 设置维修记录
				List<CMYCarRecordBean.RepairRecordsBean> repairRecords = carRecordBean
						.getRepairRecords();
				// The repair records fill the views named mMaintain*, and the layout_maintain row
				// opens them, the same way the maintenance card works above.
				if (repairRecords != null && repairRecords.size() > 0) {
					mMaintainMore.setVisibility(View.VISIBLE);
					mLineMaintain.setVisibility(View.VISIBLE);
					mMaintainNoContent.setVisibility(View.GONE);
					getElemetView(R.id.layout_maintain).setEnabled(true);
					getElemetView(R.id.layout_maintain).setOnClickListener(this);
					setRepairMsg(repairRecords);
				}else {
					getElemetView(R.id.layout_maintain).setEnabled(false);
					// Despite its name, this clears the repair card (the mMaintain* views), not
					// the maintenance card.
					setNoRemindRecords();
				}
			}
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Resets the repair card to its empty state: hides the divider and the "more" link, shows the
	 * no-content text, puts a placeholder drawable in place of the logo and blanks the title,
	 * status, time and content.
	 */
	private void setNoRemindRecords() {
		mLineMaintain.setVisibility(View.GONE);
		mMaintainNoContent.setVisibility(View.VISIBLE);
		mMaintainMore.setVisibility(View.GONE);
		// A null image URL with a placeholder resource puts the img_noselect_noborder drawable in
		// the logo view.
		CMYApplication.getInstance().getImageLoaderManager().displayImage(
				mContext, null, mMaintainLogoIv,
				R.drawable.img_noselect_noborder);
		mMaintainTitleTv.setText("");
		mMaintainStatus.setText("");
		mMaintainTimeTv.setText("");
		mMaintainContent.setText("");
	}

	/**
	 * The maintenance card's version of setNoRemindRecords: it hides, shows and blanks the
	 * mRemind* views in the same way.
	 */
	private void setNoMaintainRecords() {
		mLIneRemind.setVisibility(View.GONE);
		mRemindNoContent.setVisibility(View.VISIBLE);
		mRemindMore.setVisibility(View.GONE);
		CMYApplication.getInstance().getImageLoaderManager().displayImage(
				mContext, null, mRemindLogoIv,
				R.drawable.img_noselect_noborder);
		mRemindTitleTv.setText("");
		mRemindStatus.setText("");
		mRemindTitmeTv.setText("");
		mRemindContent.setText("");
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Sends the archive request again with the current carRepoID, for example after
		// onActivityResult has switched cars.
		sendGetArchivesRequest();
	}

	private void setRepairMsg(
			List<CMYCarRecordBean.RepairRecordsBean> repairRecords) {
		// Uses only the first record of the list; callers pass a non-empty list.
		CMYCarRecordBean.RepairRecordsBean repairRecordsBean = repairRecords
				.get(0);
		String maintain_img = repairRecordsBean.getServiceImg();
		// The logo is always the fixed img_repair_service drawable; the record's service image
		// value is read but never displayed.
		CMYApplication.getInstance().getImageLoaderManager().displayResource(
				mContext, R.drawable.img_repair_service, mMaintainLogoIv);
		String maintain_title = repairRecordsBean.getServiceName();
		// A null or empty field leaves the view's old text in place instead of clearing it.
		if (!isNullString(maintain_title)) {
			mMaintainTitleTv.setText(maintain_title);
		}
		int maintain_status = repairRecordsBean.getServiceStatus();
		// Status 6 shows "已完成"; any other value shows "未完成".
		if (maintain_status == 6) {
			mMaintainStatus.setText("已完成");
		} else {
			mMaintainStatus.setText("未完成");
		}
		String maintain_mileage = repairRecordsBean.getServiceTime();
		if (!isNullString(maintain_mileage)) {
			// The string resource is a format pattern and the service time is put into it;
			// Html.fromHtml renders any markup in the result.
			mMaintainTimeTv
					.setText(Html.fromHtml(String.format(
							getResources().getString(
									R.string.cmy_car_archives_time_item),
							maintain_mileage)));
		}
		String maintain_time = repairRecordsBean.getContent();
		if (!isNullString(maintain_time)) {
			mMaintainContent
					.setText(Html
							.fromHtml(String.format(
									getResources()
											.getString(
													R.string.cmy_car_archives_content_item),
									maintain_time)));
		}
	}

	/**
	 * Fills the maintenance card (the mRemind* views) from the first maintenance record, with the
	 * same rules as setRepairMsg: a fixed img_maintain_service logo, status 6 shown as "已完成", and
	 * empty fields left untouched.
	 */
	private void setMaintainMsg(List<CMYCarRecordBean.MaintainRecordsBean> maintainRecords) {
		CMYCarRecordBean.MaintainRecordsBean maintainRecordsBean = maintainRecords
				.get(0);
		String maintain_img = maintainRecordsBean.getServiceImg();
		CMYApplication.getInstance().getImageLoaderManager().displayResource(
				mContext, R.drawable.img_maintain_service, mRemindLogoIv);
		String maintain_title = maintainRecordsBean.getServiceName();
		if (!isNullString(maintain_title)) {
			mRemindTitleTv.setText(maintain_title);
		}
		int maintain_status = maintainRecordsBean.getServiceStatus();
		if (maintain_status == 6) {
			mRemindStatus.setText("已完成");
		} else {
			mRemindStatus.setText("未完成");
		}
		String maintain_mileage = maintainRecordsBean.getServiceTime();
		if (!isNullString(maintain_mileage)) {
			mRemindTitmeTv
					.setText(Html.fromHtml(String.format(
							getResources().getString(
									R.string.cmy_car_archives_time_item),
							maintain_mileage)));
		}
		String maintain_time = maintainRecordsBean.getContent();
		if (!isNullString(maintain_time)) {
			mRemindContent
					.setText(Html
							.fromHtml(String.format(
									getResources()
											.getString(
													R.string.cmy_car_archives_content_item),
									maintain_time)));
		}
	}

	// 设置车的信息
	private void setCarMsg(CMYCarRecordBean.CarInfoBean carInfoBean) {
		String carIcon = carInfoBean.getCarBrandLogo();
		String plateNumber = carInfoBean.getPlateNumber();
		String carBrand = carInfoBean.getCarBrand();
		String carYear = carInfoBean.getCarYear();
		String carSeries = carInfoBean.getCarSeries();
		// The logo is loaded only when a URL is present; img_default_car is passed as the fallback
		// drawable.
		if (!isNullString(carIcon)) {
			CMYApplication.getInstance().getImageLoaderManager()
					.displayImage(this, carIcon, mCarLogo,
							R.drawable.img_default_car);
		}
		if (!isNullString(plateNumber)) {
			mCarBrand.setText(plateNumber);
		}
		// The model line is written only when brand, series and year are all present; for example
		// brand X, series Y and year Z give "X\tY\tZ款".
		if (!isNullString(carBrand) && !isNullString(carYear)
				&& !isNullString(carSeries)) {
			mCarType.setText(carBrand + "\t" + carSeries + "\t" + carYear + "款");

		}
	}

	@Override
	public void launchGo() {
		// Opens the car list and passes the current repoId; request code 126 is checked again in
		// onActivityResult.
		super.launchGo();
		Intent intent = new Intent();
		intent.setClass(mContext, CMYMyCarListActivity.class);
		intent.putExtra("repoId", carRepoID);
		startNewActivityForResult(intent, 126, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the current car and page unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 126:
			if (data.hasExtra("car_list_data")) {
				CMYCarArchives carInfoValue = (CMYCarArchives) data
						.getSerializableExtra("car_list_data");
				// The chosen car becomes both the page's car and the app's default car before the
				// page reloads its data for it.
				carRepoID = carInfoValue.RepoID;
				CMYApplication.getInstance().getCarManager().setDefaultCar(
						mContext, mController.createContentView(), this, carInfoValue);
				onRefresh();
			}
			break;

		default:
			break;
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		// The GrowingIO agent hook comes first, so the tap is tracked before it is handled.
		VdsAgent.onClick(this, view);
		super.onClick(view);
		Intent intent = new Intent();
		switch (view.getId()) {
		// Both rows open CMYCarRecordActivity; titleKey "recordTitle" makes it list type "1" and
		// the car's RepoID travels under "car_list_data".
		case R.id.layout_remind:// 保养记录更多
			PageAnalytics.recordContextEvent(mContext, "CBK_BY_Records_Details");
			intent.setClass(this, CMYCarRecordActivity.class);
			intent.putExtra("titleKey", "recordTitle");
			intent.putExtra("car_list_data", carRepoID);
			startNewActivity(intent);
			break;
		// Same as above, but "maintainTitle" makes CMYCarRecordActivity list type "2".
		case R.id.layout_maintain:// 维修记录更多
			PageAnalytics.recordContextEvent(mContext, "CBK_WX_Records_Details");
			intent.setClass(this, CMYCarRecordActivity.class);
			intent.putExtra("titleKey", "maintainTitle");
			intent.putExtra("car_list_data", carRepoID);
			startNewActivity(intent);
			break;
		default:
			break;
		}
	}
}
