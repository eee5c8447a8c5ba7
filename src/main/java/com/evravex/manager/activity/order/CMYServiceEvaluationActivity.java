/*
 * Lets the user rate a finished service and submit a comment. onCreate copies the case id, code,
 * in-time and saved-time from the Intent extras into fields, and initView shows them beside two
 * editable rating bars. The submit tap sends the comment and both ratings as request 1. When that
 * reply arrives, onDataLoaded turns its data object into a CMYCaseEvaluation, puts it in the
 * application's data cache and opens the share screen in place of this one.
 */
package com.evravex.manager.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evravex.common.json.ImageEvent;
import com.evravex.common.util.JsonUtil;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CMYCaseEvaluation;
import com.evravex.manager.request.order.CMYCaseEvaluationRequest;

/**
 * 服务评价界面
 */
public class CMYServiceEvaluationActivity extends CMYActivity {

	private TextView idText = null;
	private TextView inTimeText = null;
	private TextView saveTimeText = null;
	RatingBar firstRatingBar = null;
	RatingBar secondRatingBar = null;
	private EditText commentInput = null;
	private Button submitButton = null;

	private String caseId = "";
	private String inTime = "";
	private String caseCode = "";
	private String saveTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图布局
		setContentView(R.layout.activity_service_evaluation);

		// 获取订单参数
		if (getIntent().hasExtra("key_intent_id")) {
			caseId = getIntent().getExtras().getString("key_intent_id");
		}
		if (getIntent().hasExtra("key_intent_data")) {
			caseCode = getIntent().getExtras().getString("key_intent_data");
		}
		if (getIntent().hasExtra("key_intent_instime")) {
			inTime = getIntent().getExtras().getString("key_intent_instime");
		}
		if (getIntent().hasExtra("key_intent_savetime")) {
			saveTime = getIntent().getExtras().getString("key_intent_savetime");
		}

		// The extras are read before super.onCreate because initView fills its texts from
		// caseCode, inTime and saveTime; an extra that is absent leaves its empty-string default
		// in the label.
		super.onCreate(savedInstanceState);

		// submitButton is assigned only in initView, so initView must have run by this point.
		submitButton.setOnClickListener(this);
	}

	@Override
	public final void initView() {
		initActionBar(2131231529, this);

		idText = (TextView) findViewById(R.id.evaluation_service_id);
		inTimeText = (TextView) findViewById(R.id.evaluation_service_intime);
		saveTimeText = (TextView) findViewById(R.id.evaluation_service_savetime);

		firstRatingBar = (RatingBar) findViewById(R.id.evaluation_first_level);
		secondRatingBar = (RatingBar) findViewById(R.id.evaluation_second_level);

		commentInput = (EditText) findViewById(R.id.evaluation_service_input);
		submitButton = (Button) findViewById(R.id.evaluation_service_commit);

		idText.setText("ID:" + caseCode);
		inTimeText.setText(inTime);
		saveTimeText.setText("本次服务共为您节约" + saveTime + "!");
		
		// setIsIndicator(false) makes both bars accept touch, so the user can set the scores that
		// onClick reads on submit.
		firstRatingBar.setIsIndicator(false);
		secondRatingBar.setIsIndicator(false);
		firstRatingBar.setOnRatingBarChangeListener(new FirstRatingChangeListener(this));
		secondRatingBar.setOnRatingBarChangeListener(new SecondRatingChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.evaluation_service_commit:
			String comment = commentInput.getText().toString();
			float firstLevel = firstRatingBar.getRating();
			float secondLevel = secondRatingBar.getRating();

			// Only the comment is checked. An empty one shows the hint toast and returns before
			// any request is built.
			if (TextUtils.isEmpty(comment)) {
				ToastHelper.getInstance().show(R.string.cmy_evaluation_comment_hint);
				return;
			}

			// 提交服务评价
			requestTag = 1;
			// The ratings are sent as text: a bar at four stars gives 4.0f and so "4.0", and half
			// a star gives "0.5".
			String first = String.valueOf(firstLevel);
			String second = String.valueOf(secondLevel);
			CMYCaseEvaluationRequest request = new CMYCaseEvaluationRequest(caseId, comment, first, second);
			// Tag 1 matches the requestTag set just above, which is the value onDataLoaded
			// switches on.
			sendRequest("v1/case/evaluate", request, 1);
			break;
		}
	}

	@Override
	public final void onDataLoaded(ImageEvent response) {
		super.onDataLoaded(response);

		// Nothing happens when the reply has no data object or requestTag is not 1.
		ImageEvent data = response.getJsonObject("data");
		if (data != null) {
			switch (requestTag) {
			case 1:
				String content = data.toString();
				CMYCaseEvaluation info = (CMYCaseEvaluation) JsonUtil.fromJson(content, CMYCaseEvaluation.class);
				CMYApplication.getInstance().getDataCache().put("key_tranfer_shareinfo", info);

				// The result is left in the cache under key_tranfer_shareinfo before the share
				// screen opens, and finish then removes this form from the back stack.
				openActivity(CMYEvaluationShareActivity.class);
				finish();
				break;
			}
		}
	}
}
