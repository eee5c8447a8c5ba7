/*
 * Lists the member services of one service category for the current car in a three-column grid and
 * lets the user pick one to book. The category ID comes from "key_intent_id". The car RepoID comes
 * from the car manager and can be replaced through the car picker (request 126). A refresh sends
 * request 117, whose "data" array fills mListData. Clicks keep at most one item checked, num
 * counts the checked items, and the bottom button is enabled only after a selection. The button
 * either posts a to-store case (reply 272 opens the arrange-result screen) or hands the checked
 * services to the quick-order screen through the transfer cache.
 */
package com.evravex.manager.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.book.CMYBookArrangeResultActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.adapter.mine.CMYMemberServiceAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.MineServerDetailController;
import com.evravex.manager.request.CMYMemberServiceRequest;
import com.evravex.manager.request.book.CMYBookToStoreServiceRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.mine.CMYMemberService;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.response.request.ApiRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CMYMineServerDetailActivity extends
		BaseActivity<MineServerDetailController> implements
		AdapterView.OnItemClickListener {
	private CMYMemberServiceAdapter mAdapter;
	private Button mOrderBtn;
	private String serviceCategoryId;
	private String carRepoID;
	private final List<CMYMemberService> mListData = new ArrayList<CMYMemberService>();

	/**
	 * Count of checked items. It is reset to 0 on refresh and is 1 after any selection.
	 */
	private int num = 0;
	/**
	 * Copied from the service checked last and not cleared when that service is unchecked; the
	 * bottom button is disabled in that state. It picks which booking path the button takes.
	 */
	public boolean isToStoreService = false;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new MineServerDetailController(getLayoutInflater(), this,
				container);
		initActionBar(R.string.cmy_str_mine_server_title, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		setViewByIsExistDefaultCar();
		CMYGridView devServiceGV = getElemetView(R.id.cmy_service_category_gv);

		mOrderBtn = getElemetView(R.id.bottom_btn);
		mOrderBtn.setOnClickListener(this);
		mOrderBtn.setText(R.string.cmy_str_book_now);
		// The button starts disabled and greyed until a service is checked.
		mOrderBtn.setEnabled(false);
		mOrderBtn
				.setTextColor(mOrderBtn.getResources().getColor(R.color.cmy_text_dark_light));

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("key_intent_id")) {
			serviceCategoryId = intent.getStringExtra("key_intent_id");
		} else {
			// Without the extra, serviceCategoryId stays null, yet the load below still runs.
			showEmptyIntentError();
		}
		// Used by every member-service request and booking until the car picker result replaces
		// it.
		carRepoID = CMYApplication.getInstance().getCarManager()
				.getCurrentCar().RepoID;
		CMYApplication
				.getInstance()
				.getCarManager()
				.bindCarCardColor(mContext, mController.createContentView(),
						R.color.text_color_dark);
		mAdapter = new CMYMemberServiceAdapter(this);
		mAdapter.invalidateData(mListData);
		devServiceGV.setSelector(R.drawable.bg_mine_server_gridview_item);
		devServiceGV.setAdapter(mAdapter);
		devServiceGV.setNumColumns(3);
		devServiceGV.setOnItemClickListener(this);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mListData.clear();
		// The checked count is reset together with the list, because the old checked items are
		// dropped.
		num = 0;
		sendMemberServiceRequest();
	}

	private void sendMemberServiceRequest() {
		CMYMemberServiceRequest request = new CMYMemberServiceRequest(
				carRepoID, serviceCategoryId);
		mController.sendRequest("v6/member/service", request, 117);
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		boolean hadle = false;
		switch (what) {
		case 117:
			hadle = true;
			// Every 117 reply first resets the button to its disabled look if nothing is checked.
			if (num <= 0) {
				mOrderBtn.setEnabled(false);
				mOrderBtn
						.setTextColor(mOrderBtn.getResources().getColor(R.color.cmy_text_dark_light));
				mOrderBtn
						.setBackgroundResource(R.drawable.bg_appointment_btn);
			}
			final JsonObjectWrapper result = (JsonObjectWrapper) obj;

			// Null array entries and entries that fromJson cannot turn into an object are skipped.
			// The list only grows here, because clearing happens in onRefresh.
			final JsonArray mJsonArray = result.getJsonArray("data");
			for (int i = 0; i < mJsonArray.length(); i++) {
				if (mJsonArray.get(i) != null) {
					final CMYMemberService mCMYMemberService = JsonUtils
							.fromJson(mJsonArray.get(i).toString(),
									CMYMemberService.class);
					if (mCMYMemberService != null) {
						mListData.add(mCMYMemberService);
					}
				}
			}
			if (mListData == null || mListData.size() == 0) {
				mController.showEmpty(117, "暂无可服务项");
			}

			mAdapter.invalidateData(mListData);
			// Returns right away, so control never falls into the 272 branch.
			return true;
		// Reply to the to-store case post. An empty CaseID sends "-1" to the result screen. Parse
		// errors are printed and the screen stays open. hadle stays false, so the method returns
		// false for this message.
		case 272:
			try {
				if (obj != null) {
					final JsonObjectWrapper result1 = new JsonObjectWrapper(
							obj.toString());
					String CaseID = result1.getString("CaseID");
					Intent intent = new Intent();
					if(isNullString(CaseID)){
						intent.putExtra("key_intent_id", "-1");
					}else{
						intent.putExtra("key_intent_id", CaseID);
					}
					intent.setClass(mContext, CMYBookArrangeResultActivity.class);
					startNewActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return hadle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 126 is the request code the car_layout click uses. The new RepoID is used by later
			// requests, but the service list is not reloaded here.
			case 126:
				if (intent.hasExtra("car_list_data")) {
					CMYCarArchives carModel = (CMYCarArchives) intent
							.getSerializableExtra("car_list_data");
					carRepoID = carModel.RepoID;
					CMYApplication
							.getInstance()
							.getCarManager()
							.refreshCarView(mContext,
									mController.createContentView(), this,
									carModel);
				}
				break;
			}
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Position indexes mListData, the same list the adapter was given.
		handGvItemClick(mListData.get(position));
	}

	/**
	 * Single-select toggle. For example, with A checked (num 1), tapping B unchecks A (num 0) and
	 * checks B (num 1). Tapping B again unchecks it, num drops to 0 and the button is disabled.
	 * serviceID and isToStoreService follow the item checked last.
	 */
	private void handGvItemClick(CMYMemberService mMemberService) {
		if (mMemberService.isChecked) {
			mMemberService.isChecked = false;
			num--;
			if (num <= 0) {
				mOrderBtn.setEnabled(false);
				mOrderBtn
						.setTextColor(mOrderBtn.getResources().getColor(R.color.cmy_text_dark_light));
				mOrderBtn
						.setBackgroundResource(R.drawable.bg_appointment_btn);
			}

			mAdapter.notifyDataSetChanged();
		} else {
			if (num == 0) {
				num += 1;
				mMemberService.isChecked = true;
				isToStoreService = mMemberService.IsToStoreService;
				serviceID = mMemberService.ServiceID;
				mOrderBtn.setEnabled(true);
				mOrderBtn
						.setBackgroundResource(R.drawable.button9_orange_normal);
				mOrderBtn
						.setTextColor(mOrderBtn.getResources().getColor(R.color.white));

				mAdapter.notifyDataSetChanged();
			} else {
				// Checked items are collected first and then cleared, so only the tapped item ends
				// up checked.
				List<CMYMemberService> temList = new ArrayList<CMYMemberService>();
				for (int i = 0; i < mListData.size(); i++) {
					if (mListData.get(i).isChecked) {
						temList.add(mListData.get(i));
					}
				}
				for (int i = 0; i < temList.size(); i++) {
					temList.get(i).isChecked = false;
					num--;
					mAdapter.notifyDataSetChanged();
				}
				mMemberService.isChecked = true;
				num++;
				isToStoreService = mMemberService.IsToStoreService;
				serviceID = mMemberService.ServiceID;
				mOrderBtn.setEnabled(true);
				mOrderBtn
						.setBackgroundResource(R.drawable.button9_orange_normal);
				mOrderBtn
						.setTextColor(mOrderBtn.getResources().getColor(R.color.white));
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Multi-select variant: the tapped item joins the selection only if its IsDanger equals that
	 * of every item already checked. For example, "1" next to checked "0" items shows the
	 * can-not-order toast.
	 */
	@SuppressWarnings("unused")
	private void notFirstClickItem(CMYMemberService mMemberService) {
		List<CMYMemberService> temList = new ArrayList<CMYMemberService>();
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isChecked) {
				temList.add(mListData.get(i));
			}
		}
		boolean danger = false;
		String IsDanger = mMemberService.IsDanger;
		for (int i = 0; i < temList.size(); i++) {
			if (!IsDanger.equals(temList.get(i).IsDanger)) {
				danger = true;
			}
		}
		if (!danger) {
			num++;
			mMemberService.isChecked = true;
			mOrderBtn.setEnabled(true);
			mOrderBtn.setBackgroundResource(R.drawable.button9_orange_normal);
			mOrderBtn.setTextColor(mOrderBtn.getResources().getColor(R.color.white));
			mAdapter.notifyDataSetChanged();
		} else {
			showToast(R.string.cmy_str_can_not_order);
		}
	}

	/**
	 * ServiceID of the item checked last, sent with the to-store booking.
	 */
	private String serviceID;

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_home_left:
		case R.id.actionbar_view_left:
			launchBack();
			break;
		case R.id.bottom_btn:
			// To-store path: the customer ID comes from the "user_name" preference (default "")
			// and the account ID from the account phone. The reply arrives as message 272.
			if (isToStoreService) {
				String CustId = CMYApplication.getInstance().getPreference()
						.getString("user_name", "");
				String AccId = CMYApplication.getInstance().getAccountManager().getPhone();
				CMYBookToStoreServiceRequest request = new CMYBookToStoreServiceRequest(
						carRepoID, AccId, CustId, serviceID);
				ApiRequest mApiRequest = new ApiRequest(
						272, true,
						ApiRequest.RequestMethod.REQ_POST, null);
				
				mController.sendRequestAsync("v6/case/post", request,
						mApiRequest);
			} else {
				// Quick-order path: every checked item becomes a CMYServiceIntent. serviceDanger
				// takes the IsDanger of the last checked item, or "0" when none is checked. This
				// screen stays open.
				List<CMYServiceIntent> mTempList = new ArrayList<CMYServiceIntent>();
				String serviceDanger = "0";
				if (mListData != null && mListData.size() > 0) {
					for (int i = 0; i < mListData.size(); i++) {
						CMYMemberService mCMYMemberService = mListData.get(i);
						if (mCMYMemberService.isChecked) {
							serviceDanger = mCMYMemberService.IsDanger;
							CMYServiceIntent mIntent = new CMYServiceIntent(
									mCMYMemberService.ServiceID,
									mCMYMemberService.ServiceName,
									mCMYMemberService.IsDanger);
							mTempList.add(mIntent);
						}
					}
				}
				Intent intent = new Intent();
				// The service list goes through the application's transfer cache, not the intent.
				// The intent carries only the danger flag and type 2.
				CMYApplication.getInstance().getTransferCache()
						.put("key_tranfer_serviceinfo", mTempList);
				intent.setClass(mContext, CMYQuickOrderActivity.class);
				intent.putExtra("key_intent_danger", serviceDanger);
				intent.putExtra("key_intent_type", 2);
				startNewActivity(intent);
	
			}
			break;
		// Opens the car picker with the current RepoID; its choice comes back in onActivityResult
		// as 126.
		case R.id.car_layout:
			Intent intent = new Intent();
			intent.setClass(mContext, CMYMyCarListActivity.class);
			intent.putExtra("repoId", carRepoID);
			startNewActivityForResult(intent, 126, true);
			break;
		}
	}

}
