/*
 * Shows a question tab with an advisor header and an expandable list of questions whose answers
 * are opened as web pages. afterOnCreate wires the views and listeners and then calls onRefresh,
 * which asks the controller for the question index under message id 6. When that reply reaches
 * handleMessageDelegate, the JSON is parsed into carQuestion. The header then switches between an
 * advisor look and a phone look, and the title and answer lists are rebuilt for the adapter. Later
 * clicks on the title row or the advisor image depend on hasSa, saName, saImageUrl and carQuestion
 * from the last reply.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYQuestionPageActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.activity.mine.CMYMineCarKeeperActivity;
import com.evravex.manager.adapter.CMYExpandListAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.ui.ActionBarHelper;
import com.evravex.manager.fragment.controllers.FragmentController;
import com.evravex.manager.response.CMYCarQuestion;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答页
 */
public class CMYQuestionFragment extends BaseFragment<FragmentController> {

	private ExpandableListView questionList;
	private ImageView butlerIv;
	private TextView butlerNameTv;
	private CMYExpandListAdapter questionAdapter;
	private ScrollView scrollView;
	private ImageView chatIv;

	/**
	 * Last parsed reply. It stays null until the first reply arrives, which is why the
	 * advisor-image click checks it before use.
	 */
	private CMYCarQuestion carQuestion;
	/**
	 * Set to true only when the last reply named an advisor with a non-empty SaID. saName and
	 * saImageUrl are written only in that same branch.
	 */
	private boolean hasSa = false;
	private String saName;
	private String saImageUrl;

	/**
	 * questionTitles and answerTexts are filled in step, so index i in each comes from question i
	 * of the reply. The group-click handler depends on this pairing.
	 */
	private final List<String> questionTitles = new ArrayList<String>();
	private final List<String> answerTexts = new ArrayList<String>();
	private final List<List<String>> answerGroups = new ArrayList<List<String>>();

	private List<CMYCarQuestion.CMYQuestion> questions = new ArrayList<CMYCarQuestion.CMYQuestion>();

	@Override
	protected void beforeOnCreate(LayoutInflater inflater,
			@Nullable View contentView, @Nullable Bundle savedInstanceState) {

		setOranizePage("question-tab");

		// The controller must exist before afterOnCreate runs, because afterOnCreate ends in
		// onRefresh, which calls mController.request.
		mController = new FragmentController(inflater, this, body);

		// header bar
		new ActionBarHelper(rootView).configureFromResId(R.string.cmy_str_home_question,
				null, null, this, ActionBar.ActionItemTypes.ActionBarAlignment.RES_CENTER);

	}

	@Override
	protected void afterOnCreate(LayoutInflater inflater,
			@Nullable View contentView, @Nullable Bundle savedInstanceState) {

		chatIv = (ImageView) getElemetView(R.id.chat_iv);
		butlerIv = (ImageView) getElemetView(R.id.bulter_iv);
		butlerNameTv = (TextView) getElemetView(R.id.bulter_name_tv);
		questionList = (ExpandableListView) getElemetView(R.id.question_list_lv);
		// Removes the default expand arrow and the row dividers.
		questionList.setGroupIndicator(null);
		questionList.setDivider(null);
		// The adapter is created here but attached only once a reply carries a non-null question
		// list.
		questionAdapter = new CMYExpandListAdapter(mContext);
		LinearLayout titelLayout = (LinearLayout) getElemetView(R.id.question_title_layout);

		butlerIv.setOnClickListener(this);
		titelLayout.setOnClickListener(this);

		// Returning true consumes the click, so groups never expand. Instead, the answer at the
		// same index is sent to the web activity as its URL; for example, tapping the third title
		// opens answerTexts.get(2).
		questionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);

				Intent intent = new Intent();
				intent.setClass(mContext, CMYWebActivity.class);
				intent.putExtra("key_intent_url",
						answerTexts.get(groupPosition));
				startActivity(intent);

				PageAnalytics.recordContextEvent(mContext,
						"click_daily_question");

				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			}
		});

		// On touch-down the list asks the enclosing scroll view not to intercept the gesture, so
		// drags scroll the list rather than the page. Returning false lets the list handle the
		// event as usual.
		questionList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollView
					.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});

		PullToRefreshScrollView ptsv = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
		// scrollView is read only inside the touch listener above. It is assigned here, before
		// afterOnCreate returns.
		scrollView = ptsv.getRefreshableView();

		onRefresh();
	}

	@Override
	public void onRefresh() {
		loadQuestions();
	}

	private void loadQuestions() {
		// Message id 6 is the case handled in handleMessageDelegate.
		mController.request("v4/question/index", null,
				6);
	}

	@Override
	public boolean handleMessageDelegate(int msgId, Object o) {
		boolean ret = false;
		switch (msgId) {
		case 6: {
			// All three lists are cleared first, so each refresh replaces the previous questions
			// instead of appending to them.
			questionTitles.clear();
			answerTexts.clear();
			answerGroups.clear();

			carQuestion = JsonUtils.fromJson(o.toString(), CMYCarQuestion.class);

			if (carQuestion.mySa != null
					&& !TextUtils.isEmpty(carQuestion.mySa.SaID)) {
				chatIv.setImageResource(R.drawable.img_chat_icon);
				hasSa = true;
				saName = carQuestion.mySa.SaName;
				butlerNameTv.setText(saName);
				// The image URL is the current environment's base URL with the advisor's ImgPath
				// appended.
				saImageUrl = CMYApplication.getInstance()
						.getEnvironmentManager().getBaseUrl()
						+ carQuestion.mySa.ImgPath;
				CMYApplication.getInstance().getImageLoaderManager()
						.display(mContext, saImageUrl, butlerIv);
			} else {
				chatIv.setImageResource(R.drawable.img_phone_big);
				hasSa = false;
			}

			// The null check sits in the loop condition. A reply without questions leaves the
			// lists empty and skips setAdapter, so the list keeps its earlier adapter.
			for (int i = 0; carQuestion.questions != null && i < carQuestion.questions.size(); i++) {
				questionTitles.add(carQuestion.questions.get(i).Question);
				answerTexts.add(carQuestion.questions.get(i).Answer);
				answerGroups.add(answerTexts);
			}
			if (carQuestion.questions != null) {
				questionAdapter.setData(questionTitles, answerGroups);
				questionList.setAdapter(questionAdapter);
			}
			// Only message id 6 is reported as handled; every other id returns false.
			ret = true;
		}
			break;

		}
		return ret;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.question_title_layout: {

			addOranizeEvent("chat-event");
			// With an advisor, the chat page opens with the name and image URL saved from the last
			// reply. Without one, the tap only starts a progress dialog.
			if (hasSa) {
				Intent intent = new Intent();
				intent.putExtra("key_intent_name", saName);
				intent.putExtra("key_intent_url", saImageUrl);
				intent.setClass(mContext, CMYQuestionPageActivity.class);
				startNewActivity(intent);
			} else {
				startProgressDialog();
			}
		}
			break;
		case R.id.bulter_iv: {
			// Guards against a tap before the first reply has arrived or when the reply had no
			// advisor.
			if (carQuestion != null && carQuestion.mySa != null) {
				openSaPage(carQuestion.mySa.SaID);
			}
		}
			break;
		}
	}

	private void openSaPage(String saID) {
		// A valid advisor ID opens that advisor's page. Otherwise the tap falls back to a fixed
		// web page.
		if (StringFormatUtils.isValidId(saID)) {
			Intent intent = new Intent();
			intent.putExtra("key_intent_id", saID);
			intent.setClass(mContext, CMYMineCarKeeperActivity.class);
			startNewActivity(intent);
		} else {
			Intent mIntent = new Intent(mContext, CMYWebActivity.class);
			mIntent.putExtra("key_intent_url",
					"http://wap.autocare.example/act/20160408");
			startNewActivity(mIntent);
		}

	}

}
