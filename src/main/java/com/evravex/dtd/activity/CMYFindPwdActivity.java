/*
 * Runs a two-step password reset for a phone number. In the first step the submit button checks
 * the number and posts "getValidateCode". When that reply arrives, onDataReceived locks the phone
 * field, shows the password section and switches resetMode on. In the second step the submit
 * button checks the code and passwords and posts "resetPassword". On success it opens the
 * fast-login screen and closes this one. requestType is shared between the click handler and
 * onDataReceived and tells the reply handler which request was sent last. An SMS receiver stays
 * registered from onCreate until onDestroy.
 */
package com.evravex.dtd.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.data.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMYFindPwdActivity extends CMYActivity {


    private ImageView backButton = null;
    private TextView titleView = null;
    EditTextWithDelete phoneInput = null;
    EditText codeInput = null;
    TextView showDateView = null;
    private EditTextWithDelete passwordInput = null;
    private EditTextWithDelete confirmInput = null;
    Button findButton = null;
    private Button submitButton = null;
    private LinearLayout findPwdLayout = null;
    private BroadcastReceiver smsReceiver;// 短信广播接收器
    private IntentFilter smsFilter;// 短信过滤器
    /**
     * False while the user is entering a phone number and true once a code request has succeeded;
     * it decides which validation branch the submit button runs.
     */
    private boolean resetMode = false;
    /**
     * These five values are recaptured from the inputs on every submit click; the resend button
     * reuses the phone and signature left here by the last submit.
     */
    private String code = "";
    private String phone = "";
    private String password = "";
    private String confirmPassword = "";
    private String signature = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_find_pwd);
        backButton = (ImageView) this.findViewById(R.id.top_action_back);
        titleView = (TextView) findViewById(R.id.top_action_title);
        titleView.setText(R.string.cmy_str_findpwd);
        phoneInput = (EditTextWithDelete) findViewById(R.id.cmy_find_phone);
        codeInput = (EditText) this.findViewById(R.id.cmy_find_verification);
        showDateView = (TextView) this.findViewById(R.id.cmy_find_showdate);// 显示的日期
        passwordInput = (EditTextWithDelete) findViewById(R.id.cmy_find_pwd);
        confirmInput = (EditTextWithDelete) findViewById(R.id.cmy_findpwd_confirmation);
        findButton = (Button) this.findViewById(R.id.cmy_find_btn);
        submitButton = (Button) this.findViewById(R.id.cmy_submit_button);
        findPwdLayout = (LinearLayout) findViewById(R.id.cmy_fondpwd_Layout);
        handler = new FindPwdHandler(this);

        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Integer.MAX_VALUE is the highest priority an ordered broadcast receiver can ask for.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new SmsReceiver(this);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(smsReceiver, smsFilter);

        // 监听
        backButton.setOnClickListener(this);
        findButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneInput.setOnKeyListener(keyListener);
        codeInput.setOnKeyListener(keyListener);
        passwordInput.setOnKeyListener(keyListener);
        confirmInput.setOnKeyListener(keyListener);
    }

    // 从文本中取出4位验证码，没有则返回null
    String parseCode(String content) {
        // Returns the first run of exactly four digits that has no digit on either side; for "code
        // 12345, use 6789" the five-digit run is skipped and "6789" is returned, and empty text or
        // no match gives null.
        if (!TextUtils.isEmpty(content)) {
            Matcher matcher = Pattern.compile(codePattern).matcher(content);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each break inside the case bodies leaves the whole switch, so every path, including a
        // failed validation, still reaches super.onClick at the end.
        switch (v.getId()) {
            case R.id.top_action_back:
                finish();
                break;
            case R.id.cmy_submit_button:
                code = codeInput.getText().toString();
                phone = phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmInput.getText().toString();
                // Computed before any check, so it is derived even from an empty or malformed
                // number; both requests send it as "confirm".
                signature = PhoneUtils.sign(phone);

                if (resetMode) {
                    // Empty checks run before the length checks, so the toast names the first
                    // missing field rather than a length error.
                    if (TextUtils.isEmpty(code)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_Toast_isnull);
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_hind_pwd);
                        break;
                    }
                    if (TextUtils.isEmpty(confirmPassword)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_hind_againpwd);
                        break;
                    }
                    if (code.length() != 4) {
                        ToastManager.getInstance().show(R.string.cmy_str_Register_verificationlength);
                        break;
                    }
                    // The allowed range is 7 to 16 characters inclusive: "abc123" (6) is rejected
                    // and a 16-character password passes.
                    if (password.length() < 7 || password.length() > 16) {
                        ToastManager.getInstance().show(R.string.cmy_str_Register_pwdlength);
                        break;
                    }
                    if (!password.equals(confirmPassword)) {
                        ToastManager.getInstance().show(R.string.cmy_str_Register_Toast_pwd);
                        break;
                    } else {
                        // 提交请求
                        requestType = 26;
                        showProgress();
                        RequestParams params = new RequestParams();
                        params.put("mobile", phone);
                        params.put("confirm", signature);
                        params.put("newpwd", password);
                        params.put("code", code);
                        ApiClient.post("resetPassword", params, responseHandler);
                    }

                } else {
                    if (TextUtils.isEmpty(phone)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_hind_phone);
                        break;
                    }
                    // Accepts 11 digits starting 13x to 19x; anything else is rejected before
                    // any request goes out.
                    String telRegex = "^1[3456789]\\d{9}$";// 以1开头后跟10位数字的正则表达式
                    Pattern pattern = Pattern.compile(telRegex);
                    Matcher matcher = pattern.matcher(phone);
                    if (matcher.matches()) {
                        // 获取验证码
                        requestType = 25;
                        // Clears any code left from an earlier request before the new one is sent.
                        codeInput.setText("");
                        showProgress();
                        RequestParams params = new RequestParams();
                        params.put("mobile", phone);
                        params.put("confirm", signature);
                        ApiClient.post("getValidateCode", params, responseHandler);

                    } else {
                        ToastManager.getInstance().show(R.string.cmy_str_login_Toast_phone);
                        break;
                    }
                }
                break;
            case R.id.cmy_find_btn:
                // Resends the code request without reading the phone field again, using the phone
                // and signature saved by the last submit; the phone field is disabled after the
                // first success, so these still match it.
                requestType = 25;
                codeInput.setText("");
                showProgress();
                RequestParams params = new RequestParams();
                params.put("mobile", phone);
                params.put("confirm", signature);
                ApiClient.post("getValidateCode", params, responseHandler);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    @Override
    public final void onDataReceived(JsonObject o) {
        // A requestType other than 25 or 26 matches no case, so the reply is ignored.
        switch (requestType) {
            case 25:
                // Locking the number keeps the code and the phone it was sent to paired for the
                // reset request that follows.
                phoneInput.setFocusable(false);
                phoneInput.setEnabled(false);
                submitButton.setText(R.string.cmy_str_Find_pwd);
                findPwdLayout.setVisibility(View.VISIBLE);
                // From here the submit button runs the code-and-password branch instead of the
                // phone branch.
                resetMode = true;
                showDateView.setVisibility(View.VISIBLE);
                findButton.setVisibility(View.GONE);
                new CountdownTask(this)
                        .execute(Integer.valueOf(1000));// 开始倒计时
                break;
            case 26:
                ToastManager.getInstance().show(R.string.cmy_str_findpwd_updatesu);
                Intent intent = new Intent();
                // Tags the login screen's intent with key_from "from_find_pwd", the same extra key
                // the guide screens use to pass their origin.
                intent.putExtra("key_from", "from_find_pwd");
                startActivityWithIntent(
                        CMYFastLoginActivity.class,
                        intent);
                // Finishing removes this screen from the back stack, so pressing back on the login
                // screen does not return here.
                finish();
                break;
        }
    }

    /**
     * The lookarounds stop a four-digit window from matching inside a longer number.
     */
    String codePattern = "(?<!\\d)\\d{4}(?!\\d)";// 验证码正则
    int countdown = 60;
    String statusText;
    /**
     * Set in onCreate to a FindPwdHandler built with this activity.
     */
    Handler handler;
}
