package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYHbAdapter;
import com.evravex.manager.fragment.controllers.PagedRequestController;
import com.evravex.manager.request.goods.CMYOrderBonusRequest;
import com.evravex.manager.response.CMYHb;
import com.handmark.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择红包界面: lists the bonuses usable for the unified payment in extra key_intent_unitepayid
 * and returns the chosen one (key_intent_hb, null for row 0) with its row (key_intent_id).
 */
public class CMYHongbaoActivity extends BaseActivity<PagedRequestController> {
	CMYHbAdapter hongbaoAdapter = null;
	List<CMYHb> hongbaoList = new ArrayList<CMYHb>();

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new PagedRequestController(getLayoutInflater(), this, container);
		initActionBar(R.string.dtd_str_nousinghb, null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		ListView listView = ((PullToRefreshListView) getElemetView(R.id.ptr_lv)).getRefreshableView();
		hongbaoAdapter = new CMYHbAdapter(this);
		listView.setAdapter(hongbaoAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnSelectedHongbao(position);
			}
		});
		onRefresh();
	}

	@Override
	public void onRefresh() {
		mController.dispatchRequest("v4/order/bonus",
				new CMYOrderBonusRequest(getIntent().getStringExtra("key_intent_unitepayid")), 99);
	}

	@Override
	public boolean handleMessageDelegate(int what, Object data) {
		if (what == 99) {
			hongbaoList.clear();
			// 初始化，“不使用车蚂蚁红包”选项
			hongbaoList.add(new CMYHb("不使用车蚂蚁红包", ""));
			JsonArray array = ((JsonObjectWrapper) data).getJsonArray("bonus");
			for (int i = 0; array != null && i < array.length(); i++) {
				// CMYHb has no no-argument constructor, so it is built from its name and money.
				JsonObjectWrapper item = array.getObject(i);
				CMYHb hb = new CMYHb(item.getString("BonusName"), item.getString("BonusMoney"));
				hb.BonusID = item.getString("BonusID");
				hb.ExpireTime = item.getString("ExpireTime");
				hongbaoList.add(hb);
			}
			hongbaoAdapter.invalidateData(hongbaoList);
			hongbaoAdapter.changeState(getIntent().getIntExtra("key_intent_id", 0));
		}
		return false;
	}

	public final void returnSelectedHongbao(int position) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_hb", position == 0 ? null : hongbaoList.get(position));
		intent.putExtra("key_intent_id", position);
		setResult(RESULT_OK, intent);
		finish();
	}
}
