/*
 * Registers a new account by phone in two steps, then logs in. The first request asks for an SMS
 * code. Its response reveals the code and agreement inputs, starts a countdown and sets the agreed
 * flag. With that flag set, the same button sends the registration. Both requests use request type
 * 67, so the agreed flag is what tells onDataReceived which step just finished. After registration
 * succeeds, a login request (type 30) stores the account, token and profile preferences, then
 * either submits the current car or opens the main screen. An SMS receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.evravex.dtd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.storage.account.LoginAccount;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.view.AgreementSpan;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMYRegisterActivity extends CMYActivity {
    static Context appContext = null; // 当前界面
    private ImageView backButton = null; // 返回箭头
    EditTextWithDelete phoneEdit;       // 手机号编辑框
    private EditTextWithDelete pwdEdit; // 密码编辑框
    EditText codeEdit;            // 验证码编辑框
    private LinearLayout inputLayout;// 显示验证码 编辑框的布局
    private RelativeLayout agreementLayout = null;// 协议项
    Button sendCodeBtn;                  // 获取验证码按钮
    private Button registerBtn;         // 注册按钮
    TextView countdownText = null;      // 计时器
    private TextView agreementLink = null;                          // 同意协议
    private TextView agreementShowText = null;                      // 显示协议
    private TextView titleView;                                // 标题
    /**
     * Starts false and becomes true only in onDataReceived, after a type 67 response while it was
     * still false. The send-code button sets it back to false. It decides whether the register
     * button sends a code request or the registration itself.
     */
    private boolean agreed = false;                             // 是否已发送验证码

    //----------------------------------变量------------------------------------------------------------
    private String code = "";
    private String phone = "";
    private String password = "";
    private String confirm = "";
    int countdown = 60;
    /**
     * Whether the agreement box is ticked. Registration is refused while it is false, and tapping
     * text_agreement flips it.
     */
    private boolean agreementChecked = true;
    private BroadcastReceiver smsReceiver;      // 短信广播
    private IntentFilter smsFilter;             // 短信过滤器
    Handler smsHandler;                         // 短信处理handler
    String lastMessage;                         // 短信内容
    /**
     * Matches exactly four digits that have no digit directly before or after them.
     */
    String codePattern = "(?<!\\d)\\d{4}(?!\\d)";//验证码格式

    // 从短信内容中提取四位验证码
    static String findVerifyCode(CMYRegisterActivity activity, String message) {
        if (!TextUtils.isEmpty(message)) {
            Matcher matcher = Pattern.compile(activity.codePattern).matcher(message);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_register);
        appContext = this;
        backButton = (ImageView) findViewById(R.id.top_action_back);
        phoneEdit = (EditTextWithDelete) findViewById(R.id.cmy_register_edittext_phone);
        pwdEdit = (EditTextWithDelete) findViewById(R.id.cmy_register_edittext_pwd);
        codeEdit = (EditText) findViewById(R.id.cmy_register_edittext_verification);
        inputLayout = (LinearLayout) findViewById(R.id.cmy_register_input_Layout);
        agreementLayout = (RelativeLayout) findViewById(R.id.layout_agreement);
        registerBtn = (Button) findViewById(R.id.cmy_register_button);
        sendCodeBtn = (Button) findViewById(R.id.cmy_regsiter_verification_btn);
        countdownText = (TextView) findViewById(R.id.cmy_regsiter_showdate);
        agreementLink = (TextView) findViewById(R.id.text_agreement);
        agreementShowText = (TextView) findViewById(R.id.text_agreement_show);

        String text = getResString(R.string.cmy_str_text_agreement);
        // The first three characters of the agreement text stay plain. The clickable AgreementSpan
        // covers index 3 to the end. For a text of length 12, that is characters 3 to 11.
        int nameStart = 3;
        int nameEnd = text.length();
        int clrBlue = getResources().getColor(R.color.cmy_font_orange);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AgreementSpan(this, CMYAgreementActivity.class,
                clrBlue), nameStart, nameEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementShowText.append(ss);
        agreementShowText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementChecked = true;
        titleView = (TextView) findViewById(R.id.top_action_title);
        titleView.setText(R.string.cmy_str_login_register);
        smsHandler = new RegisterHandler(this);

        // The receiver listens for incoming SMS broadcasts, with the highest priority an
        // IntentFilter can take.
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE); // 优先级拉满
        smsReceiver = new SmsReceiver(this);
        // Registered here and paired with unregisterReceiver in onDestroy. Removing either call
        // leaves the receiver registered past the activity.
        this.registerReceiver(smsReceiver, smsFilter);
        showSoftInputDelayed(200);

        phoneEdit.requestFocus();
        phoneEdit.setFocusable(true);
        
        // The activity itself handles clicks for all four controls, so every control goes through
        // the switch in onClick.
        registerBtn.setOnClickListener(this); 
        sendCodeBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        
        phoneEdit.setOnKeyListener(keyListener);
        pwdEdit.setOnKeyListener(keyListener);
        codeEdit.setOnKeyListener(keyListener);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_action_back:// 返回按钮 
                finish();
                break;
            // Clears agreed, so the response is handled as a "code sent" step and not as a
            // registration. It uses the same request type, 67, as registration.
            case R.id.cmy_regsiter_verification_btn:// 获取验证码按钮
                phone = phoneEdit.getText().toString().trim();
                confirm = PhoneUtils.toConfirm(phone);
                requestType = 67;
                showProgress();
                agreed = false;
                RequestParams urlParams = new RequestParams();
                urlParams.put("mobile", phone);
                urlParams.put("confirm", confirm);
                urlParams.put("verify_type", "0");// 0：注册
                ApiClient.request("getValidateCode", urlParams, responseHandler);
                break;
            case R.id.cmy_register_button:// 注册按钮
                code = codeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                password = pwdEdit.getText().toString().trim();
                confirm = PhoneUtils.toConfirm(phone);
                requestType = 67;
                // Checks run in a fixed order, and only the first failure is shown as a toast. The
                // request is sent only when every check passes.
                if(agreed){
                    if (TextUtils.isEmpty(code)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_Toast_isnull);
                    } else if (TextUtils.isEmpty(password)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_hind_pwd);
                        break;
                    } else if (code.length() != 4) {
                        ToastManager.getInstance().show(R.string.cmy_str_Register_verificationlength);
                    } else if (password.length() < 7 || password.length() > 16) {
                        ToastManager.getInstance().show(R.string.cmy_str_Register_pwdlength);
                    }else if(!agreementChecked){
                        ToastManager.getInstance().show(R.string.cmy_str_show_agreement);
                    }else{
                        // 显示进度对话框
                        showProgress();
                        // 注册
                        RequestParams urlParams2 = new RequestParams();
                        urlParams2.put("mobile", phone);
                        urlParams2.put("confirm", confirm);
                        urlParams2.put("password", password);
                        urlParams2.put("code", code);
                        ApiClient.request("userRegister",urlParams2, responseHandler);
                    }
                }else{
                    // Before a code has been sent, this button acts as a second "send code"
                    // button. It sends the request only for a non-empty phone that
                    // PhoneUtils.isMobile accepts, and clears any earlier code first.
                    if (TextUtils.isEmpty(phone)) {
                        ToastManager.getInstance().show(R.string.cmy_str_login_hind_phone);
                    } else if (PhoneUtils.isMobile(phone)) {
                        codeEdit.setText(""); // 先清空
                        showProgress();
                        RequestParams urlParams3 = new RequestParams();
                        urlParams3.put("mobile", phone);
                        urlParams3.put("confirm", confirm);
                        urlParams3.put("verify_type", "0"); // 0：注册
                        ApiClient.request("getValidateCode", urlParams3, responseHandler);
                    } else {
                        ToastManager.getInstance().show(R.string.cmy_str_login_Toast_phone);
                    }
                }
                
                break;
            case R.id.text_agreement: {
                // 阅读协议
                Drawable drawable = null;
                // Swaps the icon to match the new checked state. setBounds is needed because
                // setCompoundDrawables, unlike the intrinsic-bounds variant, draws with whatever
                // bounds the drawable already has.
                if(agreementChecked){
                    drawable = getResources().getDrawable(R.drawable.img_noselected);
                    agreementChecked = false;
                }else{
                    drawable = getResources().getDrawable(R.drawable.single_selected_press);
                    agreementChecked = true;
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                agreementLink.setCompoundDrawables(drawable, null, null, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreate.
        unregisterReceiver(smsReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and returns true, so the default back handling
        // is not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 数据处理
     */
    @Override
    public final void onDataReceived(JsonObject data) {
        switch(requestType){
          // Both steps of registration come back here. The agreed flag, not the response body,
          // decides whether this was the registration or the code request.
          case 67: {// 注册
              // 设置输入框不可用
              phoneEdit.setFocusable(false);
              // Registration succeeded. The same phone and password are then used to log in, and
              // requestType is switched to 30 so that the login response lands in the next case.
              if(agreed){
                  ToastManager.getInstance().show(R.string.cmy_str_register_success);
                  showProgress();
                  String confirm = PhoneUtils.toConfirm(phone);
                  requestType = 30;// 注册成功并登录
                  RequestParams params3 = new RequestParams();
                  params3.put("mobile", phone);
                  params3.put("password", password);
                  params3.put("confirm", confirm);
                  ApiClient.request("userLogin", params3, responseHandler);
              }else{
                  // 设置输入框不可用
                  phoneEdit.setEnabled(false);
                  // First pass: the phone field is locked, the code and agreement rows are shown,
                  // and the send-code button is swapped for the countdown text. agreed is set, so
                  // the next tap on the register button registers the account.
                  registerBtn.setText(R.string.cmy_str_Register_btn_success);
                  inputLayout.setVisibility(View.VISIBLE);
                  agreementLayout.setVisibility(View.VISIBLE);
                  agreed = true;
                  // 显示倒计时文本
                  countdownText.setVisibility(View.VISIBLE);
                  sendCodeBtn.setVisibility(View.GONE);
                  // 开始计时
                  new CountDownTask(this).execute(1000);
              }
              break;
          }
          // Login response. The stored account uses the password from the form, because the
          // response does not provide one.
          case 30:{
              JsonObject data1 = data.getJsonObject("data");
              // The token is read from the top-level response. The member id, username and mobile
              // come from its "data" object.
              String token = data.optString("token", "");
              String memberId = data1.optString("member_id", "");
              String username = data1.optString("username", "");
              String mobile = data1.optString("mobile", "");

              LoginAccount account = new LoginAccount(username, password, "1");
              CMYApplication.getInstance().getCarStore().save(account);
              CMYApplication.getInstance().getPreferenceStore().putString("user_token", token);
              CMYApplication.getInstance().getPreferenceStore().putString("user_confirm",PhoneUtils.toConfirm(memberId));
              // Falls back to the mobile number as the display name when the username is empty.
              CMYApplication.getInstance().getPreferenceStore().putString("user_name",StringUtils.isEmpty(username) ? mobile : username);
              CMYApplication.getInstance().getPreferenceStore().putString("user_phone", mobile);
              // With a current car, submitCarInfo runs next. Otherwise the main screen opens and
              // this activity closes.
              if(hasCurrentCar()){
                  submitCarInfo();
              }else{
                  startActivityOf(CMYMainActivity.class);
                  finish();
              }
              break;
          }
          // Clears the stored city, then opens the main screen and closes this activity.
          case 66:{
              CMYApplication.getInstance().setCity("");
              startActivityOf(CMYMainActivity.class);
              finish();
              break;
          }
        }
    }
}
