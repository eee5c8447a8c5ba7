/*
 * Shows a service reception report for the case passed in the arguments. beforeOnCreate reads the
 * case, and afterOnCreate binds it in order: inherited header, status timeline, scheme list,
 * evaluate button, then an intro hint that looks at the timeline. The evaluate button opens either
 * the fill-in page (request 116) or the rating page (request 117), using the same priority that
 * chose its label. The scheme adapter calls onPay to open payment (request 136). An OK result from
 * any of the three requests calls refreshDetail.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.view.CMYScrollViewWithListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.reception.CMYCompleteServiceActivity;
import com.evravex.manager.activity.reception.CMYServiceEvaluationActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.reception.CMYReceptionSchemeAdapter;
import com.evravex.manager.controller.ui.DelayedDisplayHelper;
import com.evravex.manager.response.CMYIntroduce;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.response.reception.CMYReceptionStatusChangeLog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务接待报告页
 */
public class CMYReceptionCommonFragment extends CMYReceptionShowFragment
		implements CMYReceptionSchemeAdapter.PayListener {
	/**
	 * Looked up on the first non-empty timeline and reused afterwards. showIntroduce reads its
	 * first row.
	 */
	private LinearLayout detailContainer;
	private TextView contentTitleTv;
	private TextView contentDescTv;
	/**
	 * Cached because the ViewStub can be inflated only once. Later binds only refresh its
	 * contents.
	 */
	private View schemeView;
	private Button evaluateBtn;

	@Override
	protected void beforeOnCreate(LayoutInflater inflater,
			@Nullable View contentView, @Nullable Bundle savedInstanceState) {
		super.beforeOnCreate(inflater, contentView, savedInstanceState);

		receptionInfo = (CMYReceptionInfo) getArguments().getSerializable(
				"key_intent_reception");
		receptionId = receptionInfo.CaseID;

	}

	@Override
	protected void afterOnCreate(LayoutInflater inflater,
			@Nullable View contentView, @Nullable Bundle savedInstanceState) {
		super.afterOnCreate(inflater, contentView, savedInstanceState);

		bindReception(receptionInfo);
	}

	private void bindStatusLog() {
		// A null or empty log returns before removeAllViews, so rows bound earlier stay on screen.
		if (receptionInfo.statusChangeLog == null
				|| receptionInfo.statusChangeLog.size() == 0) {
			return;
		}
		if (detailContainer == null) {
			detailContainer = (LinearLayout) getElemetView(R.id.reception_detail);
		}
		// Clearing first keeps a rebind from duplicating rows.
		detailContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < receptionInfo.statusChangeLog.size(); i++) {
			CMYReceptionStatusChangeLog item = receptionInfo.statusChangeLog
					.get(i);
			// Null entries are skipped, but i still counts them, so the end and start icons follow
			// list positions.
			if (item == null) {
				continue;
			}
			View detailItem = inflater.inflate(
					R.layout.layout_receptioncenter_detail_step, null);
			ImageView circle = (ImageView) detailItem
					.findViewById(R.id.step_iv);
			TextView statusTv = (TextView) detailItem
					.findViewById(R.id.step_tv);
			TextView statusTimeTv = (TextView) detailItem
					.findViewById(R.id.step_time_tv);

			statusTv.setText(item.Content);
			statusTimeTv.setText(item.Instime);
			// The first row gets the end icon, the last row the start icon, and middle rows keep
			// the layout default. With three entries, row 0 shows the end icon, row 2 the start
			// icon and row 1 the default. With one entry, only the end icon is set.
			if (i == 0) {
				ProgressDialogUtil.setViewBackground(circle,
						R.drawable.img_reception_end);
			} else if (i == receptionInfo.statusChangeLog.size() - 1) {
				ProgressDialogUtil.setViewBackground(circle,
						R.drawable.img_reception_start);
			}
			detailContainer.addView(detailItem);
		}
	}

	private void bindSchemes() {
		// Without schemes the stub stays uninflated and the section never appears.
		if (receptionInfo.schemes == null || receptionInfo.schemes.size() == 0) {
			return;
		}
		if (schemeView == null) {
			schemeView = ((ViewStub) getElemetView(R.id.reception_list))
					.inflate();
			contentTitleTv = (TextView) schemeView
					.findViewById(R.id.reception_part_titletv);
			contentDescTv = (TextView) schemeView
					.findViewById(R.id.reception_part_desctv);
		}
		contentTitleTv.setText(receptionInfo.Title);
		// The description shows only for CaseType "8" with non-empty Content. Even then its text
		// is built from Services through an HTML string resource, not from Content.
		if ("8".equals(receptionInfo.CaseType)
				&& !TextUtils.isEmpty(receptionInfo.Content)) {
			contentDescTv.setVisibility(View.VISIBLE);
			contentDescTv.setText(ProgressDialogUtil.getHtml(getResources(),
					R.string.cmy_str_html_with_scheme, receptionInfo.Services));
		} else {
			contentDescTv.setVisibility(View.GONE);
		}
		CMYScrollViewWithListView productList = (CMYScrollViewWithListView) schemeView
				.findViewById(R.id.reception_product_lv);
		productList.setVisibility(View.VISIBLE);
		// A new adapter is made on each bind, with this fragment as the pay listener that receives
		// onPay.
		CMYReceptionSchemeAdapter adapter = new CMYReceptionSchemeAdapter(
				mContext, this);
		productList.setAdapter(adapter);
		adapter.invalidateData(receptionInfo.schemes);

	}

	private void bindEvaluateButton() {
		if (evaluateBtn == null) {
			evaluateBtn = (Button) getElemetView(R.id.reception_evaluate_btn);
			evaluateBtn.setOnClickListener(this);
		}

		// The fill-up flag outranks status: -2 gives type 1 and 7 gives type 2. Any other case
		// hides the button and returns. For example, NeedFillUpServiceInfo 1 with status 7 still
		// gets the complete-order label.
		int type = 0;
		if (receptionInfo.NeedFillUpServiceInfo == 1) {
			type = 0;
		} else if (Integer.parseInt(receptionInfo.Status) == -2) {
			type = 1;
		} else if (Integer.parseInt(receptionInfo.Status) == 7) {
			type = 2;
		} else {
			evaluateBtn.setVisibility(View.GONE);
			return;
		}

		switch (type) {
		case 0:
			styleButton(evaluateBtn, R.color.cmy_reception_orange,
					R.string.cmy_reception_completeorder,
					R.color.text_color_white, true);
			break;
		case 1:
			styleButton(evaluateBtn, R.color.cmy_reception_orange,
					R.string.cmy_str_bespeak_gotovalue,
					R.color.text_color_white, true);
			break;
		case 2:
			styleButton(evaluateBtn, R.color.cmy_gray,
					R.string.cmy_str_mine_receptioncenter_valued,
					R.color.text_color_dark, true);
			break;
		}
	}

	private void showIntroduce() {
		List<CMYIntroduce> introduces = new ArrayList<CMYIntroduce>();
		if (receptionInfo != null) {
			// A hint is queued only for Status "3" when the timeline has at least one row. It is
			// anchored to the first row, so it depends on bindStatusLog having run.
			if ("3".equals(receptionInfo.Status) && detailContainer != null
					&& detailContainer.getChildCount() > 0) {
				introduces
						.add(new CMYIntroduce(
								detailContainer.getChildAt(0),
								"prefs_key_introduce_reception_car"));
			}
		}

		if (introduces.size() > 0) {
			// The intro is displayed later through the controller's handler.
			DelayedDisplayHelper.showDelayedIntroduces(mController.getHandler(), mContext, introduces);
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reception_evaluate_btn: {
			Intent intent = new Intent();
			intent.putExtra("key_intent_data", receptionInfo);

			// The order here matches bindEvaluateButton. The fill-info check comes before
			// status -2, and status 7 does nothing on click.
			final int status = Integer.parseInt(receptionInfo.Status);
			if (receptionInfo.NeedFillUpServiceInfo == 1) {
				intent.setClass(mContext, CMYCompleteServiceActivity.class);
				startNewActivityForResult(intent,
						116, true);
			} else if (status == -2) {
				intent.setClass(mContext, CMYServiceEvaluationActivity.class);
				startNewActivityForResult(intent,
						117, true);
			}

		}
			break;
		}

	}

	@Override
	public void onPay(String unitepayId) {
		Intent mIntent = new Intent();
		mIntent.putExtra("key_intent_unitepayid", unitepayId);
		mIntent.putExtra("key_from",
				"from_reception_goods");
		mIntent.setClass(mContext, CMYOrderPayActivity.class);
		startNewActivityForResult(mIntent, 136,
				true);

	}

	public void bindReception(CMYReceptionInfo reception) {
		this.receptionInfo = reception;

		showCaseCode();
		showSaInfo();
		bindStatusLog();
		bindSchemes();
		bindEvaluateButton();
		// Runs last because it reads the timeline rows that bindStatusLog adds.
		showIntroduce();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Each of the three request codes reloads the
		// case through refreshDetail.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 评价返回
			case 117: {
				refreshDetail();
			}
				break;
			// 完善信息返回
			case 116: {
				refreshDetail();
			}
				break;
			// 配件支付后返回
			case 136: {
				refreshDetail();
			}
				break;
			}
		}
	}

}
