/*
 * Shows the bonuses that can be used for one payment and returns the user's pick to the calling
 * screen. afterOnCreate seeds the list with a "don't use" entry at index 0 and requests the
 * bonuses for the payment id taken from the intent, using request code 99. handleMessageDelegate
 * appends each server bonus after that entry, restores the earlier choice and calls initList.
 * initList builds one selection flag per row and wires the adapter. returnSelectedHongbao packs
 * the chosen item and its index into the result intent and finishes.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYHbAdapter;
import com.evravex.manager.fragment.controllers.PagedRequestController;
import com.evravex.manager.request.goods.CMYOrderBonusRequest;
import com.evravex.manager.response.CMYHb;
import com.evravex.manager.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 选择红包界面
 */
public class CMYHongbaoActivity extends BaseActivity<PagedRequestController> {
	private SingleLayoutListView listView = null;
	CMYHbAdapter hongbaoAdapter = null;
	List hongbaoList = null;
	/**
	 * Holds one Boolean per row of hongbaoList, in the same order; the adapter is told the index
	 * of the first true entry.
	 */
	Vector selectedFlags = null;
	CMYHb noHongbao = null;
	private CMYHb selectedHongbao;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new PagedRequestController(getLayoutInflater(), this, container) {
			@Override
			public View createContentView() {
				return getContentView(R.layout.cmy_activity_hongbao);
			}
		};
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		// 得到传递过来的支付ID, 向服务器取可用红包
		Intent intent = getIntent();
		hongbaoList = new ArrayList();
		// 初始化，“不使用车蚂蚁红包”选项
		hongbaoList.add(new CMYHb("不使用车蚂蚁红包", ""));
		selectedFlags = new Vector();
		mController.dispatchRequest("v4/order/bonus",
				new CMYOrderBonusRequest(intent.getStringExtra("key_intent_unitepayid")), 99);
		/* 初始化头部 */
		initActionBar(R.string.dtd_str_nousinghb, this);

		listView = (SingleLayoutListView) getElemetView(R.id.hb_listview);
	}

	@Override
	public final boolean handleMessageDelegate(int what, Object response) {
		// 99 is the request code given to dispatchRequest in afterOnCreate; returning false leaves
		// every other code to other handlers.
		if (what != 99) {
			return false;
		}
		// The row chosen before (key_intent_id) is preselected; row 0 means none.
		JsonArray bis = ((JsonObjectWrapper) response).getJsonArray("bonus");
		int hongbaolength = bis.length();
		for (int i = 0; i < hongbaolength; ++i) {
			// CMYHb has no no-argument constructor, so it is built from its name and money.
			JsonObjectWrapper item = bis.getObject(i);
			CMYHb hongbao = new CMYHb(item.getString("BonusName"), item.getString("BonusMoney"));
			hongbao.BonusID = item.getString("BonusID");
			hongbao.ExpireTime = item.getString("ExpireTime");
			hongbaoList.add(hongbao);
		}
		// Server bonuses start at index 1 because the "don't use" row is added first. With three
		// bonuses the list has size 4, and key_intent_id 2 selects the second bonus; an
		// out-of-range id leaves selectedHongbao null.
		int position = getIntent().getIntExtra("key_intent_id", 0);
		if (position > 0 && position < hongbaoList.size()) {
			selectedHongbao = (CMYHb) hongbaoList.get(position);
		}
		initList();
		return true;
	}

	private void initList() {
		for (int i = 0; i < hongbaoList.size(); ++i) {
			// With nothing preselected only row 0 is flagged; otherwise each row, row 0 included,
			// is flagged by comparing its BonusID with the selected one.
			if (i == 0 && null == selectedHongbao) {
				selectedFlags.add(true);
			} else {
				if (null != selectedHongbao) {
					if (selectedHongbao.BonusID.equals(
							((CMYHb) hongbaoList.get(i)).BonusID)) {
						selectedFlags.add(true);
					} else {
						selectedFlags.add(false);
					}
				} else {
					selectedFlags.add(false);
				}
			}
		}
		hongbaoAdapter = new CMYHbAdapter(this);
		this.listView.setAdapter(hongbaoAdapter);
		hongbaoAdapter.invalidateData(hongbaoList);
		// indexOf(true) gives the first flagged row, or -1 when the saved BonusID matched no row.
		hongbaoAdapter.changeState(selectedFlags.indexOf(true));
		this.listView.setDividerHeight(0);
		this.listView.setCacheColorHint(0);
		this.listView.setOnItemClickListener(new HongbaoItemClickListener(this));
	}

	public final void returnSelectedHongbao(CMYHb selectedHongbao) {
		// A null argument falls back to the row preselected on entry, so the caller gets that
		// choice back. The index comes from List.indexOf and is -1 when the object is not in
		// hongbaoList.
		if (selectedHongbao == null && null != this.selectedHongbao) {
			selectedHongbao = this.selectedHongbao;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_intent_hb", selectedHongbao);
		bundle.putInt("key_intent_id", hongbaoList.indexOf(selectedHongbao));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
