/*
 * Collects a feedback text and submits it. afterOnCreate shows the user's real name, falling back
 * to the account user name, and colors part of the hint text orange. It also wires the phone row
 * and button to launchTel and makes Enter hide the keyboard. launchGo checks the text and
 * dispatches a feedback request with action id 131; handleMessageDelegate matches that same id,
 * shows a success toast and finishes.
 */
package com.evravex.manager.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.setting.FeedbackController;
import com.evravex.manager.request.car.CMYFeedbackRequest;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CMYFeedBackActivity extends BaseActivity<FeedbackController> {

    /**
     * Bound in afterOnCreate and read in launchGo, so launchGo relies on afterOnCreate having run
     * first.
     */
    private EditText mFeedbackQuestionEt = null;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new FeedbackController(getLayoutInflater(), this,
                container);
        ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
                R.string.cmy_str_submit);
        initActionBar(R.string.cmy_str_Setting_feedback, null, actionItem,
                this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        TextView userNameTv = (TextView) getElemetView(R.id.cmy_user_name);
        mFeedbackQuestionEt = (EditText) getElemetView(R.id.cmy_activity_feedback_question);
        RelativeLayout phoneLyt = (RelativeLayout) getElemetView(R.id.cmy_layout_phone);

        // A saved real name is preferred; an empty one falls back to the account's user name.
        String name = CMYApplication.getInstance().getPreference().get("user_realname", "");
        userNameTv.setText(TextUtils.isEmpty(name) ? CMYApplication
                .getInstance().getAccountManager().getUserName() : name);

        final TextView feedback_textview = (TextView) getElemetView(R.id.feedback_textview);
        CharSequence cs = feedback_textview.getText();
        String sstr = cs.toString();// 原始的字符串。
        // st is the first "M", or -1 if there is none, and end is three past the first "j". For
        // example, "M" at 4 and "j" at 10 give the range 4 to 13.
        int st = sstr.indexOf("M");// 所要改变的字体颜色的起始位置。
        int end = sstr.indexOf("j") + 3;// 所要改变的字体颜色的结束位置。

        // One orange color and a start-to-end map are passed to StringFormatUtils.applyColorSpans
        // to build the displayed text.
        List<Integer> spans = new ArrayList<Integer>();
        spans.add(getResources().getColor(R.color.cmy_font_orange));
        Map<Integer, Integer> index = new HashMap<Integer, Integer>();
        // The map gets its single entry only when "M" was found; otherwise it is passed on empty.
        if (st != -1 && end != -1) {
            index.put(st, end);
        }

        feedback_textview.setText(StringFormatUtils.applyColorSpans(sstr, spans, index));

        phoneLyt.setOnClickListener(this);
        getElemetView(R.id.cmy_activity_feedback_phone_btn).setOnClickListener(
                this);


        /**按下回车键时关闭软键盘
         */
        mFeedbackQuestionEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true for Enter consumes the key, so the EditText does not handle it.
                // Every other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //关掉软键盘 需要在这里把软键盘关闭
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);

        switch (v.getId()) {
            // The row and the button share one action, so both dial the same way.
            case R.id.cmy_layout_phone:
            case R.id.cmy_activity_feedback_phone_btn:
                launchTel("");
                break;

            default:
                break;
        }

    }

    @Override
    public void launchGo() {
        super.launchGo();
        String content = mFeedbackQuestionEt.getText().toString();
        // Empty text only shows an error toast, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.cmy_str_error_feekback);
        } else {
            CMYFeedbackRequest request = new CMYFeedbackRequest(content);
            // Action id 131 is the one handleMessageDelegate checks for.
            mController.dispatchRequest("v4/member/feedback",
                    request, 131);
        }
    }

    @Override
    public boolean handleMessageDelegate(int actionID, Object msg) {
        switch (actionID) {
            // Success toasts and closes the screen; other ids return false so they are not treated
            // as handled here.
            case 131: {
                showToast(R.string.cmy_str_feetback_su);
                finish();
            }
            return true;

            default:
                return false;
        }
    }

}
