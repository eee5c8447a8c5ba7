/*
 * Booking form that collects a name, phone, time, pickup address and return address, then sends
 * either an add request or an update request through BookInfoController. Initial values come from
 * the "key_intent_unitepayid" extra, which supplies the stored real name and the account mobile. A
 * reception detail in the transfer cache overrides those values, and its booking id switches the
 * screen into update mode. Each row opens an editor or a picker under its own request code, and
 * onActivityResult copies the returned value into both the field and its label. Replies come back
 * through handleMessageDelegate under the message ids passed to dispatchRequest: 98 opens the
 * result screen and 100 returns RESULT_OK.
 */
package com.evravex.manager.activity.book;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYAddressManagerActivity;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.CMYLocationActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.BookInfoController;
import com.evravex.manager.request.book.CMYBookAddRequest;
import com.evravex.manager.request.book.CMYBookUpdateRequest;
import com.evravex.manager.response.reception.CMYReceptionDetail;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 预约信息确认...
 * @ClassName CMYBookInfoActivity
 */

public class CMYBookInfoActivity extends CMYLocationActivity<BookInfoController> {
	/** 姓名. */
	private TextView mNameTv = null;

	/** 电话. */
	private TextView mMobileTv = null;

	/** 时间. */
	private TextView mTimeTv = null;

	/** 取车地点. */
	private TextView mTakeAddressTv = null;

	/** 送车地点. */
	private TextView mGiveBackAddressTv = null;
	/** 服务内容. */
	private Button mServiceContent;

	/** 预约ID. */
	private String mBespeakID = "";

	/** 服务套餐ID. */
	private String mUnitePayID = "";

	/** 姓名. */
	private String mName = "";

	/** 联系电话. */
	private String mMobile = "";

	/** 预约时间. */
	private String mTime = "";

	/** 取车地点. */
	private String mAddress = "";

	/** 送车地点. */
	private String mGiveBackaddr = "";

	/** 是否是修改预约. */
	private boolean isAddOrUpdate = false;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The controller must exist before afterOnCreate and createChildView, which find their
		// views through it.
		mController = new BookInfoController(getLayoutInflater(), this, container);
		ActionBar.ActionBarItem item = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.img_call_normal);
		initActionBar(R.string.cmy_str_bespeak_info, null, item, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		mServiceContent = (Button) getElemetView(R.id.item_button);
		Button btnok = (Button) getElemetView(R.id.bottom_btn);
		btnok.setText("立即预约");
		btnok.setOnClickListener(this);
		CMYApplication.getInstance().getCarManager().bindCarCardColor(mContext, mController.createContentView(), R.color.text_color_dark);
		createChildView();
	}

	@Override
	public boolean handleMessageDelegate(int msgid, Object body) {
		Intent in;
		switch (msgid) {
		// The body is the new booking id. An empty or null id is sent as "-1", so the result
		// screen shows success but offers no detail link.
		case 98: // 添加预约
			String bespeakids = (String) body;
			in = new Intent();
			if (isNullString(bespeakids)) {
				in.putExtra("key_intent_id", "-1");
			} else {
				in.putExtra("key_intent_id", bespeakids);
			}
			in.setClass(mContext, CMYBookArrangeResultActivity.class);
			startNewActivity(in);
			break;
		// An update returns RESULT_OK with an empty intent to whichever screen started this one.
		case 100: // 修改预约
			in = new Intent();
			setResult(RESULT_OK, in);
			finish();
			break;
		default:
			// Returning false reports that this message id is not handled here.
			return false;
		}
		return true;
	}

	/**
	 * 创建子视图.
	 */
	private void createChildView() {
		mNameTv = (TextView) mController.findView(R.id.cmy_acticity_bespeakinfo_name);
		mMobileTv = (TextView) mController.findView(R.id.cmy_acticity_bespeakinfo_tel);
		mTakeAddressTv = (TextView) mController.findView(R.id.cmy_acticity_bespeakinfo_takeaddr);
		mGiveBackAddressTv = (TextView) mController.findView(R.id.cmy_acticity_bespeakinfo_addrgiveback);
		mTimeTv = (TextView) mController.findView(R.id.cmy_acticity_bespeakinfo_time);

		RelativeLayout mNameLayout = (RelativeLayout) mController.findView(R.id.cmy_acticity_bespeakinfo_layout_name);
		RelativeLayout mMobileLayout = (RelativeLayout) mController.findView(R.id.cmy_acticity_bespeakinfo_layout_tel);
		RelativeLayout mTimeLayout = (RelativeLayout) mController.findView(R.id.cmy_acticity_bespeakinfo_layout_time);
		RelativeLayout mTakeLayout = (RelativeLayout) mController.findView(R.id.cmy_acticity_bespeakinfo_layout_addr);
		RelativeLayout mGiveBackLayout = (RelativeLayout) mController.findView(R.id.cmy_acticity_bespeakinfo_layout_giveback);

		if (getIntent().hasExtra("key_intent_unitepayid")) {
			mUnitePayID = getIntent().getExtras().getString("key_intent_unitepayid");
			String type = CMYApplication.getInstance().getCarManager().getCurrentCar().CarInfo.CarModelName;
			mName = CMYApplication.getInstance().getPreference().getString("user_realname", "");
			mMobile = CMYApplication.getInstance().getAccountManager().getMobile();
		}

		// The cached detail overrides the name and mobile set above, and falls back to the stored
		// real name or the account mobile when its own values are empty.
		Object obj = CMYApplication.getInstance().getTransferCache().get("key_tranfer_receptionDetail");
		if (obj != null) {
			CMYReceptionDetail recep = (CMYReceptionDetail) obj;
			mBespeakID = recep.bespeakid;
			String model = recep.carmodelname;
			mName = recep.receivename;
			if(TextUtils.isEmpty(mName)) {
				mName = CMYApplication.getInstance().getPreference().getString("user_realname", "");
			}
			mMobile = recep.receivemobile;
			if (TextUtils.isEmpty(mMobile)) {
				mMobile = CMYApplication.getInstance().getAccountManager().getMobile();
			}
			String service = recep.servicename;
			if (!TextUtils.isEmpty(service)) {
				mServiceContent.setText(service);
			}
			mTime = recep.receivetime;
			mAddress = recep.receiveaddr;
			mGiveBackaddr = recep.returnaddr;
			// Update mode is set only when the cached detail carries a booking id; without a
			// cached detail the screen always adds.
			if (isNullString(mBespeakID)) {
				isAddOrUpdate = false;
			} else {
				isAddOrUpdate = true;
			}
		} else {
			isAddOrUpdate = false;
		}
		mNameTv.setText(mName);
		mMobileTv.setText(mMobile);
		// The stored timestamp is shown as a formatted minute string; an empty value leaves the
		// label blank.
		mTimeTv.setText(isNullString(mTime) ? "" : DateUtils.formatTimestampMinute(mTime));
		mTakeAddressTv.setText(mAddress);
		mGiveBackAddressTv.setText(mGiveBackaddr);

		mNameLayout.setOnClickListener(this);
		mMobileLayout.setOnClickListener(this);
		mTimeLayout.setOnClickListener(this);
		mTakeLayout.setOnClickListener(this);
		mGiveBackLayout.setOnClickListener(this);
	}


	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves every field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101: {
				mName = data.getStringExtra("intent_key_username");
				mNameTv.setText(mName);
			}
				break;
			case 113: {
				mMobile = data.getStringExtra("key_intent_phone");
				mMobileTv.setText(mMobile);
			}
				break;
			case 106: {
				// The picked date goes into the label exactly as returned, and that label text is
				// what the send methods pass to minuteDateToSeconds.
				String date = data.getExtras().get("key_intent_date").toString();
				if (!TextUtils.isEmpty(date)) {
					mTimeTv.setText(date);
					mTime = date;
				}
			}
				break;
			case 118: {
				mAddress = data.getStringExtra("key_intent_addressname");
				mTakeAddressTv.setText(mAddress);
			}
				break;
			case 119: {
				mGiveBackaddr = data.getStringExtra("key_intent_addressname");
				mGiveBackAddressTv.setText(mGiveBackaddr);
			}
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		Intent in = new Intent();

		switch (v.getId()) {
		// 确定预约
		case R.id.bottom_btn:
			// Validation reads the five labels rather than the string fields, so a value counts
			// only once it is displayed.
			if (isNullString(mNameTv.getText().toString()) || isNullString(mMobileTv.getText().toString()) || isNullString(mTimeTv.getText().toString()) || isNullString(mTakeAddressTv.getText().toString())
					|| isNullString(mGiveBackAddressTv.getText().toString())) {
				showDialogToast("请补全预约信息，再确认预约！");
			} else {
				// isAddOrUpdate true means the booking already exists and is updated; false adds a
				// new one.
				if (!isAddOrUpdate) {
					sendBespeakAddRequest();
				} else {
					sendBespeakUpdateRequest();
				}
			}
			break;

		// 电话
		case R.id.cmy_acticity_bespeakinfo_layout_tel:
			// CMYEditActivity receives the current text under this key and returns the edited
			// value under the same key, which onActivityResult reads for code 113.
			selectGoto("key_intent_phone", mMobileTv.getText().toString(), 113);
			break;

		// 姓名
		case R.id.cmy_acticity_bespeakinfo_layout_name:
			selectGoto("intent_key_username", mNameTv.getText().toString(), 101);
			break;

		// 时间
		case R.id.cmy_acticity_bespeakinfo_layout_time:
			in.setClass(mContext, CMYSelectBookDateActivity.class);
			startNewActivityForResult(in, 106, false);
			break;
		// 地址
		case R.id.cmy_acticity_bespeakinfo_layout_addr:
			// Both address rows open the same address manager in get mode; only the request code,
			// 118 or 119, decides which field receives the answer.
			in.putExtra("key_intent_data", "key_intent_address_get");
			in.setClass(mContext, CMYAddressManagerActivity.class);
			startNewActivityForResult(in, 118, true);
			break;
		// 地址
		case R.id.cmy_acticity_bespeakinfo_layout_giveback:
			in.putExtra("key_intent_data", "key_intent_address_get");
			in.setClass(mContext, CMYAddressManagerActivity.class);
			startNewActivityForResult(in, 119, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void launchBack() {
		// The action bar back and the hardware back both show the confirm dialog instead of
		// closing the screen directly.
		showWarnMsg();
	}

	@Override
	public void onBackPressed() {
		showWarnMsg();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		launchTel("");
	}

	/**
	 * 点击列表框后的跳转..
	 */
	private void selectGoto(String key, String data, int flag) {
		// The same key carries both the current value in and the edited value back, e.g.
		// "intent_key_username" with code 101.
		Intent in = new Intent();
		in.putExtra(key, data);
		in.setClass(mContext, CMYEditActivity.class);
		startNewActivityForResult(in, flag, true);
	}

	/**
	 * 发送添加预约请求.
	 */
	private void sendBespeakAddRequest() {
		String name = mNameTv.getText().toString();
		String mobile = mMobileTv.getText().toString();
		String take = mTakeAddressTv.getText().toString();
		String give = mGiveBackAddressTv.getText().toString();
		// The displayed minute string is converted to seconds before sending, and every value is
		// read from the labels.
		String time = DateUtils.minuteDateToSeconds(mTimeTv.getText().toString());
		// An add request carries the service package id plus the location fields inherited from
		// CMYLocationActivity, and its reply arrives as message 98.
		CMYBookAddRequest bookRequest = new CMYBookAddRequest(mUnitePayID, name, mobile, take, time, give, mLocationX, mLocationY);
		mController.dispatchRequest("v4/order/add-bespeak", bookRequest, 98);
	}

	/**
	 * 发送修改预约请求.
	 */
	private void sendBespeakUpdateRequest() {
		String name = mNameTv.getText().toString();
		String mobile = mMobileTv.getText().toString();
		String take = mTakeAddressTv.getText().toString();
		String give = mGiveBackAddressTv.getText().toString();
		String time = DateUtils.minuteDateToSeconds(mTimeTv.getText().toString());
		// An update request carries the booking id in place of the package id, and its reply
		// arrives as message 100.
		CMYBookUpdateRequest bookrequest = new CMYBookUpdateRequest(mBespeakID, name, mobile, take, time, give, mLocationX,mLocationY);
		mController.dispatchRequest("v4/order/update-bespeak", bookrequest, 100);
	}

	/** 显示警告信息. */
	private void showWarnMsg() {
		launchConfirmDialog(ActivityDialogs.ActionType.BESPEAKINFO, R.string.cmy_str_book_warninfo, null);
	}

}
