/*
 * Red-packet picker: shows the packets passed in by the caller, headed by a fixed 不使用星途红包 entry,
 * and marks one as checked. onCreate restores an earlier choice from "key_object_hongbao" and
 * builds the list. initList then creates one checked flag per row and wires up HongbaoAdapter and
 * the item click listener. finishWithHongbao returns the chosen packet under
 * "key_userinfo_to_hongbao_info" with RESULT_OK.
 */
package com.evravex.dtd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evravex.common.c.JsonObject;
import com.evravex.dtd.a.HongbaoInfo;
import com.evravex.dtd.adapter.HongbaoAdapter;
import com.evravex.dtd.view.SingleLayoutListView;
import com.evravex.manager.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 紅包选择页面.
 * 
 */
public class CMYHongbaoActivity extends CMYActivity {

	/**
	 * 紅包选择列表.
	 */
	private SingleLayoutListView hongbaoListView = null;
	/**
	 * 紅包列表adapter.
	 */
	HongbaoAdapter hongbaoAdapter = null;
	/**
	 * 红包数据集.
	 */
	List hongbaoList = null;
	/**
	 * 紅包選擇數據集.
	 */
	Vector checkedFlags = null;

	HongbaoInfo defaultHongbao = null;

	/**
	 * 选中的红包.
	 */
	private HongbaoInfo selectedHongbao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_hongbao);

		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("key_object_hongbao");
		if (obj != null) {
			selectedHongbao = (HongbaoInfo) obj;
		}
		hongbaoList = new ArrayList();
		// Row 0 is a built-in entry with an empty id and a 0.0 amount, so the caller's packets
		// start at index 1.
		hongbaoList.add(new HongbaoInfo("", "不使用星途红包", 0.0));
		checkedFlags = new Vector();
		// The caller has to supply an Object array of HongbaoInfo under this key, because the loop
		// iterates over it directly.
		Object[] hongbaos = (Object[]) intent.getSerializableExtra("key_userinfo_to_hongbao");
		for (Object hongbao : hongbaos) {
			hongbaoList.add((HongbaoInfo) hongbao);
		}
		// 设置top标题
		initTopBar();
		titleText.setText(getStringById(R.string.dtd_str_nousinghb));
		// 紅包列表

		hongbaoListView = (SingleLayoutListView) findViewById(R.id.hb_listview);

		// 初始化数据
		initList();

	}

	// 使用红包.
	public final void finishWithHongbao(HongbaoInfo hongbao) {
		// A null argument falls back to the packet passed in at launch; if none was passed, null
		// goes into the result.
		if (hongbao == null && selectedHongbao != null) {
			hongbao = selectedHongbao;
		}
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putSerializable("key_userinfo_to_hongbao_info", hongbao);
		intent.putExtras(extras);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public final void onDataReceived(JsonObject obj) {
	}

	/**
	 * 列表初始化.
	 */
	private void initList() {
		for (int i = 0; i < hongbaoList.size(); i++) {

			// Flags follow rows by index. Row 0 is checked when nothing was preselected; otherwise
			// every row whose id equals the preselected id is checked, so a preselected id of "7"
			// checks each row with id "7".
			if (i == 0 && selectedHongbao == null) {
				checkedFlags.add(true);
			} else if (selectedHongbao != null) {
				if (selectedHongbao.getId().equals(((HongbaoInfo) hongbaoList.get(i)).getId())) {
					checkedFlags.add(true);
				} else {
					checkedFlags.add(false);
				}
			} else {
				checkedFlags.add(false);
			}
		}
		hongbaoAdapter = new HongbaoAdapter(this, hongbaoList, checkedFlags);
		hongbaoListView.setAdapterWithUpdateTime(hongbaoAdapter);
		hongbaoAdapter.setCheckedFlags(checkedFlags);
		hongbaoListView.setDividerHeight(0);
		hongbaoListView.setCacheColorHint(0);
		hongbaoListView.setOnItemClickListener(new HongbaoItemClickListener(this));
	}
}
