/*
 * Lists the member's saved vehicles for violation lookups and lets the user pick one as current,
 * edit one or add one. Each resume clears the list and requests the vehicles again (id 254), and
 * further pages from sendNextPageRequest are appended to the same list. The selected repoId is
 * kept in a field, passed to the adapter for marking and written to the repoId preference; when
 * nothing is selected, setUserDefaultCheck chooses one. Editing and adding open
 * CMYAddVehicleActivity, and a result of 127 from it clears the selection.
 */
package com.evravex.manager.activity.queryviolation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.application.LXApplication;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseNextPageActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs.ActionType;
import com.evravex.manager.adapter.CMYQueryListAdapter;
import com.evravex.manager.controller.model.vehicle.VehicleListController;
import com.evravex.manager.response.CMYVehicleListBean;
import com.evravex.manager.response.request.ApiRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class CMYVehicleListActivity extends
		BaseNextPageActivity<VehicleListController> implements
		CMYQueryListAdapter.QueryActionListener {

	private ImageView ivNoData;
	private TextView tvNoData;
	private Button btn_no_data;
	private RelativeLayout ndLayout;
	private View mLineView;

	private String repoId;
	private String goReopId;

	private List<CMYVehicleListBean.CarInfoList> carInfoList = new ArrayList<CMYVehicleListBean.CarInfoList>();
	private CMYQueryListAdapter mAdapter;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new VehicleListController(getLayoutInflater(), this,
				container);
		ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
				R.string.cmy_add_vehicle_add);
		initActionBar(R.string.cmy_str_mine_my_garage, null, actionBarItem,
				this);

		// An incoming repoId preselects that vehicle; without one, setUserDefaultCheck chooses
		// after the list loads.
		repoId = this.getIntent().getStringExtra("repoId");

	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		// 无数据时的视图
		ndLayout = (RelativeLayout) getElemetView(R.id.nd_layout);
		ivNoData = (ImageView) getElemetView(R.id.iv_no_data);
		tvNoData = (TextView) getElemetView(R.id.tv_no_data);
		btn_no_data = (Button) getElemetView(R.id.btn_no_data);

		mLineView = getElemetView(R.id.view);

		mAdapter = new CMYQueryListAdapter(mContext, repoId, this);
		ListView mListView = (ListView) getElemetView(R.id.lv_query_car);
		mListView.setAdapter(mAdapter);

		// The adapter gets the shared carInfoList, which the list reply later fills in place.
		mAdapter.invalidateData(carInfoList);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		carInfoList.clear();
		sendCarListQueryRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made in the add/edit page after it returns.
		onRefresh();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		// Started without a repoId extra, so the page opens in add mode.
		startNewActivityForResult(CMYAddVehicleActivity.class, 0, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// 表示成功删除了车辆
		case 127:
			// 127 means the opened vehicle was deleted; clearing repoId lets the reload triggered
			// by onResume choose a new default.
			repoId = "";
			break;
		default:
			break;
		}
	}

	// 默认是那一个
	public void setUserDefaultCheck() {
		// Prefers the first vehicle whose data is complete, else the first in the list; for
		// example, [incomplete id 11, complete id 12] gives "12". The result is stored as the
		// selected vehicle.
		for (int i = 0; i < carInfoList.size(); i++) {
			if (carInfoList.get(i).isComplete()) { // 已填写资料
				repoId = String.valueOf(carInfoList.get(i).getRepoId());
				break;
			}
		}
		if (isNullString(repoId) && carInfoList.size() > 0) {
			repoId = String.valueOf(carInfoList.get(0).getRepoId());
		}
		LXApplication.getInstance().getPreference().put("repoId", repoId);
	}

	@Override
	protected void sendNextPageRequest() {
		sendCarListQueryRequest();
	}

	// 获取车辆查询列表的网络请求
	private void sendCarListQueryRequest() {
		ApiRequest apiRequest = new ApiRequest(254,
				ApiRequest.RequestMethod.REQ_GET, null);
		mController
				.sendRequestAsync("evravex/app/member/car/peccancysearchinfo/list/page",
						getPerPageRequest("", ""), apiRequest);
	}

	@Override
	public boolean handleMessageDelegate(int method, Object responseBodyObj) {
		boolean handled = true;
		switch (method) {
		case 254:// 获取车辆列表
			mLineView.setVisibility(View.VISIBLE);
			CMYVehicleListBean carListBean = JsonUtils.fromJson(
					responseBodyObj.toString(), CMYVehicleListBean.class);
			// A total of zero shows the empty view, whose button opens the add page; otherwise the
			// page count comes from the total and this page's items are appended.
			int sum = carListBean.getTotalCount();
			if (sum == 0) {
				mLineView.setVisibility(View.GONE);
				mAdapter.invalidateData(carInfoList);
				ndLayout.setVisibility(View.VISIBLE);
				ivNoData.setBackgroundResource(R.drawable.img_llegal_no_car);
				tvNoData.setText(R.string.cmy_add_vehicle_add_hint);
				btn_no_data.setText(R.string.cmy_add_vehicle);
				btn_no_data.setVisibility(View.VISIBLE);
				btn_no_data.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						CMYVehicleListActivity.this.startNewActivity(CMYAddVehicleActivity.class);
					}
				});
			} else {
				// total
				ndLayout.setVisibility(View.GONE);
				btn_no_data.setVisibility(View.GONE);
				calculateTotalPage(sum);
				carInfoList.addAll(carListBean.getCarInfoList());

				// A default is chosen only while no vehicle is selected.
				if (isNullString(repoId)) {
					setUserDefaultCheck();
				}

				mAdapter.setRepoId(repoId);
				mAdapter.invalidateData(carInfoList);

				mLineView.setFocusable(true);
				mLineView.setFocusableInTouchMode(true);
				mLineView.requestFocus();
			}
			break;
		default:
			// Ids other than 254 are reported as not handled.
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void onEdit(String repoId, String fromType) {
		// goReopId holds the record to open, and goModVehicle does nothing when it is empty.
		this.goReopId = repoId;
		goModVehicle();
	}

	@Override
	public void onCheck(String repoId) {
		// The pick is stored as the current vehicle before the list closes.
		LXApplication.getInstance().getPreference().put("repoId", repoId);
		mAdapter.setRepoId(repoId);
		mAdapter.notifyDataSetChanged();

		finish();
	}

	@Override
	public void onConfir(String goRepoId) {
		// The target is stored before the confirmation is shown, because goModVehicle reads it
		// from goReopId.
		this.goReopId = goRepoId;
		launchConfirmDialog(ActionType.CAR_MOD, R.string.cmy_go_mod_confilm,
				null);
	}

	// 修改车辆
	public void goModVehicle() {
		if (!isNullString(goReopId)) {
			Intent i = new Intent();
			i.putExtra("repoId", goReopId);
			i.setClass(mContext, CMYAddVehicleActivity.class);
			startNewActivityForResult(i, 0, false);
		}
	}

}
