/*
 * Runs the card recharge screen. On start it requests the recharge page (code 244). The response
 * sets the tip text and the amount hint, and builds one radio button per privilege level after a
 * fixed custom-amount button. Typing an amount makes the text watcher find the matching level and
 * fill the service grid. Confirming works out totalMoney from the checked button, checks it
 * against the server minimum and sends a confirm request (code 247), whose answer opens the
 * payment screen. respData, rbList and totalMoney are shared across these steps, so the page
 * response must arrive before confirm can go through.
 */
package com.evravex.manager.activity.carinsurancecard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.adapter.CMYPrivilegeAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.insurancecard.CicRechargeController;
import com.evravex.manager.request.CMYCicPayRequest;
import com.evravex.manager.response.CMYCardPageResponse;
import com.evravex.manager.response.CMYConfirmRechargeResponse;
import com.evravex.manager.response.CMYPrivilegeInfo;
import com.evravex.manager.response.CMYPrivilegeInfoData;
import com.evravex.manager.response.CMYPrivilegeServiceInfo;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.ManagerBase;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * <pre>
 * 车保卡充值
 * </pre>
 */
@SuppressWarnings("deprecation")
public class CMYCicRechargeActivity extends BaseActivity<CicRechargeController> {

	/**
	 * Free amount typed by the user; the watcher and the confirm button parse it as a whole-number
	 * int.
	 */
	private EditText mRechargeMoneyEdit;

	/**
	 * Index 0 is always mRechageAutoRb and level buttons follow in server order; the watcher walks
	 * levels from index 1 on this assumption.
	 */
	private ArrayList<RadioButton> rbList;
	private RadioButton mRechageAutoRb;
	private Button mBottomBtn;

	private ArrayList<CMYPrivilegeServiceInfo> mServiceList;
	private CMYPrivilegeAdapter mPrivilegeAdapter;
	private CMYGridView mGridView;
	private TextView mRechargeTipTv;
	private TextView mRechargeTitleTv;
	private TextView mGridTitleTv;
	private LinearLayout mCicTypeLayout;
	private TextView mNoVipTv;
	private TextView mShowPrivilege;
	private LinearLayout mGridLayout;

	/**
	 * Stays null until the 244 response parses; confirm shows a network toast while it is null.
	 */
	private CMYPrivilegeInfoData respData;
	private LayoutInflater mInflater;
	/**
	 * Read from the launching intent; value 1 preselects the first level button when levels are
	 * built.
	 */
	private int type = 0;
	/**
	 * Set on confirm and read again when the 247 response arrives, so it must not change in
	 * between.
	 */
	private int totalMoney = 0;
	/**
	 * A third of the screen height, used as the shrink threshold that counts as the soft keyboard
	 * opening.
	 */
	private int keyHeight = 0;
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The controller has to exist before afterOnCreate sends the page request through it.
		mController = new CicRechargeController(getLayoutInflater(), this, container);
		initActionBar(R.string.cmy_str_charge, null, null, this);
		mInflater = getLayoutInflater();
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_type")) {
			type = intent.getIntExtra("key_intent_type", 0);
		}
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		mRechargeTipTv = (TextView) getElemetView(R.id.recharge_tip_tv);
		mRechargeTitleTv = (TextView) getElemetView(R.id.service_titletv);
		mRechargeTitleTv.setText(R.string.cic_recharge_title);
		rbList = new ArrayList<RadioButton>();
		mRechageAutoRb = (RadioButton) getElemetView(R.id.rb_view);
		mRechageAutoRb.setOnClickListener(this);
		// The custom-amount option starts checked, so an untouched screen confirms with the typed
		// amount.
		mRechageAutoRb.setChecked(true);
		rbList.add(mRechageAutoRb);

		mRechargeMoneyEdit = (EditText) getElemetView(R.id.recharge_money_tv);
		mRechargeMoneyEdit.setOnClickListener(this);
		mRechargeMoneyEdit.addTextChangedListener(watcher);
		mCicTypeLayout = (LinearLayout) getElemetView(R.id.cic_type_layout);
		mGridLayout = (LinearLayout) getElemetView(R.id.recharge_grid_layout);
		mNoVipTv = (TextView) getElemetView(R.id.recharge_novip_tv);
		mShowPrivilege = (TextView) getElemetView(R.id.tv_show_privilege_msg);
		mShowPrivilege.setText(Html.fromHtml(mContext.getResources().getString(R.string.cmy_cic_recharge_privilege_item)));
		mServiceList = new ArrayList<>();
		mGridTitleTv = (TextView) getElemetView(R.id.grid_title);
		mGridTitleTv.setVisibility(View.VISIBLE);
		mGridView = (CMYGridView) getElemetView(R.id.grid_view);
		mPrivilegeAdapter = new CMYPrivilegeAdapter(this);
		mGridView.setAdapter(mPrivilegeAdapter);
		mGridView.setOnItemClickListener(onItemClickListener);

		mBottomBtn = (Button) getElemetView(R.id.bottom_btn);
		mBottomBtn.setOnClickListener(this);
		mBottomBtn.setText(R.string.cic_recharge_confirm);

		// For example, a 1920-pixel-high screen gives a threshold of 640.
		keyHeight = ManagerBase.getScreenHeight()/3;
		setShowVipMsg();
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void launchBack() {
		super.launchBack();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// On each press, the keyboard is hidden if focus is in an EditText and the touch falls
		// outside it; the press is then dispatched as usual.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if(getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch point lies outside its window
	 * rectangle; a null or non-EditText view gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean res = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			// Strict comparisons mean a touch exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
			} else {
				res = true;
			}
		}
		return res;
	}

	@Override
	public void launchGo()
	{
		super.launchGo();
		PageAnalytics.recordContextEvent(mContext, "click_chebaoka_rule");
		Intent intent = new Intent(this, CMYWebActivity.class);
		intent.putExtra("key_intent_url", getString(R.string.cic_rule_url));
		startNewActivity(intent);
	}

	@Override
	public void onRefresh() {
		mServiceList.clear();
		// Request code 244 routes the response to the 244 branch of handleMessageDelegate.
		ApiRequest request = new ApiRequest(244, ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync("evravex/app/member/cbk/recharge/page", null, request);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
			// 动态添加的充值套餐按钮的 id 为其序号
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case R.id.rb_view:
				// Everything is unchecked first. A tagged level button then becomes the only
				// checked one, while the untagged custom button re-checks itself.
				setRadioButtonChecked(false);
				if (v.getTag() != null) {
					((RadioButton)v).setChecked(true);
					mRechageAutoRb.setChecked(false);
					// Clearing the text fires the watcher, which returns early on empty input and
					// leaves the grid unchanged.
					mRechargeMoneyEdit.setText("");
					mRechargeTitleTv.requestFocus();
				} else {
					mRechageAutoRb.setChecked(true);
				}
				break;
			case R.id.recharge_money_tv:
				setRadioButtonChecked(false);
				mRechageAutoRb.setChecked(true);
				break;
			case R.id.bottom_btn://充值确认
				PageAnalytics.recordContextEvent(mContext, "click_confirm_pay_charge");
				// Example: a checked level worth 500 gives totalMoney 500 with no minimum check. A
				// typed "50" against a startRechargAmount of 100 shows startRechargAmountDesc
				// instead.
				totalMoney = 0;
				boolean isNeedCheck = true;
				for (RadioButton rb : rbList) {
					if (rb.isChecked()) {
						if (rb.getTag() != null) {//充值套餐
							totalMoney = ((CMYPrivilegeInfo)rb.getTag()).privilegeLevelAmount;
							isNeedCheck = false;
						} else {
							String moneyStr = mRechargeMoneyEdit.getText().toString();
							if(moneyStr.length() == 0){
								if (respData != null){
									showToast(respData.startRechargAmountDesc);
								}
								return;
							}
							try {
								// Non-numeric or overflowing text leaves totalMoney at 0, which
								// leads to the cic_recharge_tip toast.
								totalMoney = Integer.parseInt(moneyStr);
								isNeedCheck = true;
							} catch (NumberFormatException e) {
								e.printStackTrace();
								isNeedCheck = true;
							}
						}
					}
				}
				if(totalMoney == 0){
					showToast(R.string.cic_recharge_tip);
				} else if (respData == null) {
					showToast("网络连接不可用，请点击重试");
				}else if (respData != null && totalMoney < respData.startRechargAmount && isNeedCheck) {
					showToast(respData.startRechargAmountDesc);
				} else {
					CMYCicPayRequest carPayRequest = new CMYCicPayRequest();
					// The amount is sent as a decimal string, e.g. "500".
					carPayRequest.rechargeAmount = totalMoney + "";
					mController.dispatchRequest("evravex/app/member/cbk/recharge/confirm",
							carPayRequest, 247);
				}

				break;
			case R.id.ptr_sv:
				InputMethodManager manger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

				manger.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
		}
	}

	@Override
	public boolean handleMessageDelegate(int what, Object message) {
		switch (what) {
			case 61:
				CMYCardPageResponse fromJsonQuery = JsonUtils.fromJson(message.toString(), CMYCardPageResponse.class);
				// Marks the transfer cache flag as not charging once the card page response
				// arrives.
				CMYApplication.getInstance().getTransferCache().put("key_intent_ischarge", false);
				return true;
			case 247:
				// A null message or a failed parse both end in the network toast without
				// navigating.
				CMYConfirmRechargeResponse response = message == null ? null : JsonUtils.fromJson(message.toString(), CMYConfirmRechargeResponse.class);
				if (response == null) {
					showToast("网络连接不可用，请点击重试");
					return true;
				}
				Intent intent = new Intent(this,CMYOrderPayActivity.class);
				intent.putExtra("key_intent_unitepayid", response.UnitePayID);
				intent.putExtra("key_intent_type", 4);
				intent.putExtra("key_intent_tip", response.cbkUseNotification);
				// Passes the confirmed totalMoney as a double, e.g. 500 becomes 500.0.
				intent.putExtra("key_intent_price", Double.parseDouble(totalMoney+""));
				startNewActivity(intent);
				return true;
			case 244:
				// Shows the tip only when the notification is non-empty, sets the amount hint and
				// rebuilds the level buttons.
				respData = JsonUtils.fromJson(message.toString(), CMYPrivilegeInfoData.class);
				if (respData != null) {
					if (!isNullString(respData.cbkUseNotification)) {
						mRechargeTipTv.setVisibility(View.VISIBLE);
						mRechargeTipTv.setText(respData.cbkUseNotification);
					} else {
						mRechargeTipTv.setVisibility(View.GONE);
					}
					// 充值金额
					mRechargeMoneyEdit.setHint(respData.startRechargAmountDesc);
					// 会员信息
					initPrivilegeInfo(respData.privilegeLevelList);
				}
				return true;
		}
		return false;
	}
	private void initPrivilegeInfo(ArrayList<CMYPrivilegeInfo> list) {
		// An empty or null level list hides the grid and the no-member text and leaves the
		// existing buttons in place.
		if (list == null || list.size() == 0) {// 无车保卡信息
			mNoVipTv.setVisibility(View.GONE);
			mGridLayout.setVisibility(View.GONE);
		} else {
			mNoVipTv.setVisibility(View.GONE);
			mCicTypeLayout.removeAllViews();
			// rbList is reset with the custom button back at index 0 so indexes line up with the
			// new level buttons.
			rbList.clear();
			rbList.add(mRechageAutoRb);
			int startPricre = 0;
			for (int i = 0; i < list.size(); i++) {
				CMYPrivilegeInfo item = list.get(i);
				RadioButton rb = (RadioButton) mInflater.inflate(R.layout.item_radiobutton, null);
				rb.setText(item.privilegeLevelRechargeDesc);
				// Each level starts where the previous one's privilegeLevelAmount ends, with the
				// first starting at 0. For example, amounts 500, 1000 and 2000 give starts of 0,
				// 500 and 1000.
				item.startAmount = startPricre;//本级别起始额度
				startPricre = item.privilegeLevelAmount;
				rb.setTag(item);
				// The id equals the level index, which is what the 0 to 5 cases in onClick match.
				rb.setId(i);
				rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				rb.setOnClickListener(this);
				View view = new View(this);
				view.setBackgroundResource(R.color.cmy_text_gray_light);
				// A 2-pixel divider with 8-pixel side margins follows each level button.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
				params.leftMargin = 8;
				params.rightMargin = 8;
				view.setLayoutParams(params);
				rbList.add(rb);
				mCicTypeLayout.addView(rb);
				mCicTypeLayout.addView(view);
				if (i == 0&&type==1) {//设置第一项为默认选中
					rb.setChecked(true);
					mRechageAutoRb.setChecked(false);
				}
			}
		}
	}

	//用户输入变化时的回调
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Empty text returns at once. Otherwise the typed number is compared level by level,
			// starting at rbList index 1.
			String input = mRechargeMoneyEdit.getText().toString();
			if (input.length() < 1) {
				return;
			}
			try {
				int num = Integer.parseInt(input);
				for (int i = 1; i < rbList.size(); i++) {
					CMYPrivilegeInfo item = (CMYPrivilegeInfo) rbList.get(i).getTag();
					// On the last level, an amount at or above its upper threshold shows that
					// level's own services.
					if (i == rbList.size()-1 && num >= item.nextPrivilegeLevelRechargeAmount) {//第一种情况 额度大于等于本级最大特权限制，显示本级数据
						initPrivilegeGridView(item.privilegeServiceList, item.privilegeLevelName);
						break;
					}
					// If the amount falls in [startAmount, nextPrivilegeLevelRechargeAmount), the
					// first level shows the no-member text and any later level shows the previous
					// level's services. For example, with the first level's threshold at 500,
					// typing 300 shows the no-member text.
					if (num >= item.startAmount && num < item.nextPrivilegeLevelRechargeAmount) {//第二种情况：额度是下一级区间的，显示上一级的数据
						if (i == 1) {//无会员
							mGridLayout.setVisibility(View.GONE);
							mNoVipTv.setVisibility(View.VISIBLE);
						} else {
							mGridLayout.setVisibility(View.VISIBLE);
							mNoVipTv.setVisibility(View.GONE);
							item = (CMYPrivilegeInfo) rbList.get(i -1).getTag();
							initPrivilegeGridView(item.privilegeServiceList, item.privilegeLevelName);
						}
						break;
					}
					//第三种情况，额度比下一级的起始额度高，比本级的最大特权低，递增循环
					CMYPrivilegeInfo nextItem = (CMYPrivilegeInfo) rbList.get(i+1).getTag();
					// Otherwise the next level's start is moved up to this level's upper
					// threshold, replacing the start set in initPrivilegeInfo, and the loop
					// continues.
					nextItem.startAmount = item.nextPrivilegeLevelRechargeAmount;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// On a parse failure the last character is dropped. setText fires the watcher
				// again, which repeats until the text parses or is empty.
				mRechargeMoneyEdit.setText(input.substring(0, mRechargeMoneyEdit.length()-1));
			}
		}
	};
	private void setRadioButtonChecked(Boolean isChecked) {
		// Applies the state to every button in rbList, including the custom-amount one.
		for (int i = 0; i < rbList.size(); i++) {
			rbList.get(i).setChecked(isChecked);
		}
	}
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			// Positions index mServiceList, the same list handed to the adapter, so grid cells and
			// entries match.
			CMYPrivilegeServiceInfo itemInfo = mServiceList.get(position);
			// A service opens a web page only when its page URL is not empty.
			if (!StringFormatUtils.isEmptyList(itemInfo.privilegeServicePageURL)) {
				Intent intent = new Intent(CMYCicRechargeActivity.this, CMYWebActivity.class);
				intent.putExtra("key_intent_url", itemInfo.privilegeServicePageURL);
				intent.putExtra("key_intent_title", itemInfo.privilegeServiceName);
				startNewActivity(intent);
			}
		}
	};
	private void initPrivilegeGridView(ArrayList<CMYPrivilegeServiceInfo> list, String levelName) {
		// An empty list leaves the grid and its title as they were.
		if(list == null || list.size() == 0){
		} else {
			mGridLayout.setVisibility(View.VISIBLE);
			mNoVipTv.setVisibility(View.GONE);
			mServiceList.clear();
			mGridTitleTv.setText(String.format(getString(R.string.cic_recharge_privilege), levelName));
			mServiceList.addAll(list);
			mPrivilegeAdapter.invalidateData(mServiceList);
		}
	}

	private void sendCarPageRequest() {
		mController.dispatchRequest("evravex/app/member/cbk/detail/index2/page", null, 61);
	}

	private boolean isLoginRefresh = false;
	/**
	 * Watches the bottom button's layout. If its bottom edge rises by more than keyHeight (e.g.
	 * 1800 to 1000 is 800, more than 640), the keyboard is taken as open and the custom amount is
	 * selected. If levels exist and no amount is typed yet, the grid is hidden and the no-member
	 * text shown.
	 */
	private void setShowVipMsg() {
		mBottomBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight,
									   int oldBottom) {
				//监听软键盘弹起与否
				if(oldBottom != 0 && bottom!=0 && (oldBottom - bottom > keyHeight) ){
					if (respData != null) {
						setRadioButtonChecked(false);
						mRechageAutoRb.setChecked(true);
						String cusInputMoney = mRechargeMoneyEdit.getText().toString().trim();
						if (respData != null && respData.privilegeLevelList != null && respData.privilegeLevelList.size() != 0
								&& StringFormatUtils.isEmptyList(cusInputMoney)) {
							mGridLayout.setVisibility(View.GONE);
							mNoVipTv.setVisibility(View.VISIBLE);
						} else {
							mNoVipTv.setVisibility(View.GONE);
						}
					}
				}else if(oldBottom != 0 && bottom!=0 && (bottom - oldBottom > keyHeight) ){
				}
			}
		});
	}

}
