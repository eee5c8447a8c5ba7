package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.model.HongbaoInfo;
import com.evravex.manager.adapter.HongbaoAdapter;
import com.evravex.manager.view.SingleLayoutListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 选择红包界面
 */
public class CMYHongbaoActivity extends CMYActivity {
	private SingleLayoutListView listView = null;
	HongbaoAdapter hongbaoAdapter = null;
	List hongbaoList = null;
	Vector selectedFlags = null;
	HongbaoInfo noHongbao = null;
	private HongbaoInfo selectedHongbao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_hongbao);

		// 得到传递过来的 组合红包 list 判断每个红包是否被选择
		Intent intent = getIntent();
		Serializable sobject = intent
				.getSerializableExtra("key_object_hongbao");
		if (sobject != null) {
			selectedHongbao = (HongbaoInfo) sobject;
		}
		hongbaoList = new ArrayList();
		// 初始化，“不使用车蚂蚁红包”选项
		hongbaoList.add(new HongbaoInfo("", "不使用车蚂蚁红包", 0D));
		selectedFlags = new Vector();
		Serializable s = intent
				.getSerializableExtra("key_userinfo_to_hongbao");
		// The extra must be an Object[] of HongbaoInfo. If it is missing, bis is null and
		// bis.length throws.
		Object[] bis = (Object[]) s;
		int hongbaolength = bis.length;
		for (int i = 0; i < hongbaolength; ++i) {
			HongbaoInfo hongbao = (HongbaoInfo) bis[i];
			hongbaoList.add(hongbao);
		}
		/* 初始化头部 */
		initTopBar();
		titleText.setText(getResString(R.string.dtd_str_nousinghb));

		listView = (SingleLayoutListView) findViewById(R.id.hb_listview);
		initList();
	}

	@Override
	public final void onResponse(JsonObject response) {
	}

	/**
	 * Builds one flag per row, in row order. Row 0 is flagged when nothing was preselected.
	 * Otherwise every row whose id equals the preselected id is flagged, so duplicate ids flag
	 * more than one row.
	 */
	private void initList() {
		for (int i = 0; i < hongbaoList.size(); ++i) {
			if (i == 0 && null == selectedHongbao) {
				selectedFlags.add(true);
			} else {
				if (null != selectedHongbao) {
					if (selectedHongbao.getId().equals(
							((HongbaoInfo) hongbaoList.get(i)).getId())) {
						selectedFlags.add(true);
					} else {
						selectedFlags.add(false);
					}
				} else {
					selectedFlags.add(false);
				}
			}
		}
		hongbaoAdapter = new HongbaoAdapter(this, hongbaoList, selectedFlags);
		this.listView.bindAdapter(hongbaoAdapter);
		hongbaoAdapter.setSelectedFlags(selectedFlags);
		this.listView.setDividerHeight(0);
		this.listView.setCacheColorHint(0);
		this.listView.setOnItemClickListener(new HongbaoItemClickListener(this));
	}

	public final void returnSelectedHongbao(HongbaoInfo selectedHongbao) {
		// A null choice falls back to the packet passed in, so the caller gets back its original
		// selection rather than null.
		if (selectedHongbao == null && null != this.selectedHongbao) {
			selectedHongbao = this.selectedHongbao;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_userinfo_to_hongbao_info", selectedHongbao);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
