/*
 * Changes the signed-in user's password. The screen binds three password inputs, and the top-right
 * text view acts as the submit button. onClick checks the inputs locally and, only if every check
 * passes, sends an "updatePassword" request with the stored token and confirm values. A successful
 * reply arrives in handleResponse, which returns the user to the main screen.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码
 */
public class CMYUpdatePasswdActivity extends com.evravex.manager.activity.CMYActivity implements View.OnClickListener {

	private ImageView backButton = null;
	private TextView titleView = null;//标题的控件
	private TextView rightActionView = null;//右上角的控件
	private EditTextWithDelete newPwdInput = null;
	private EditTextWithDelete oldPwdInput = null;
	private EditTextWithDelete confirmPwdInput = null;
	/**
	 * One shared key listener instance; it is attached to the new and old password inputs only.
	 */
	private final View.OnKeyListener keyListener = new com.evravex.manager.activity.EnterKeyListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_update_passwd);

		backButton = (ImageView) findViewById(R.id.top_action_back);
		titleView = (TextView) findViewById(R.id.top_action_title);
		titleView.setText(getString(R.string.cmy_str_mine_pwdupdate));
		rightActionView = (TextView) findViewById(R.id.top_action_go_tv);
		// The right-hand top bar view is shown and relabelled here because it serves as the submit
		// control handled in onClick.
		rightActionView.setVisibility(View.VISIBLE);
		rightActionView.setText(getString(R.string.cmy_str_Find_pwd));
		newPwdInput = (EditTextWithDelete) findViewById(R.id.cmy_updatepwd_newpwd);
		oldPwdInput = (EditTextWithDelete) findViewById(R.id.cmy_updatepwd_oldpwd);
		confirmPwdInput = (EditTextWithDelete) findViewById(R.id.cmy_updatepwd_confirmationpwd);


		// Login is checked after the views are bound; when the user is logged out, the login
		// screen is launched and the rest of setup still runs.
		if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
			// 非登陆状态，需要重新登陆
			launchLogin();
		}

		backButton.setOnClickListener(this);
		rightActionView.setOnClickListener(this);
		//文本监听设置(非空)
		newPwdInput.setOnKeyListener(keyListener);
		oldPwdInput.setOnKeyListener(keyListener);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.top_action_back://顶部返回按钮
			finish();
			break;
		case R.id.top_action_go_tv://提交修改
			String newPwd = newPwdInput.getText().toString();
			String oldPwd = oldPwdInput.getText().toString();
			String confirmPwd = confirmPwdInput.getText().toString();

			// The confirm and token values come from app preferences, defaulting to empty strings,
			// and are sent unchanged with the request.
			String confirm = (String) CMYApplication.getInstance().getPreferences().getValue("user_confirm", "");
			String token = (String) CMYApplication.getInstance().getPreferences().getValue("user_token", "");

			//输入框校验
			if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(confirmPwd)) {
				showToast(getString(R.string.cmy_str_login_Toast_isnull));
				break;
			}
			if(newPwd.equals(oldPwd)){
				showToast(getString(R.string.cmy_str_error_newisold));//新密码和旧密码不能一致
				break;
			}
			//判断新密码输入和确认密码输入是否一致
			if(!newPwd.equals(confirmPwd)){
				showToast(getString(R.string.cmy_str_error_onenottwo));//新密码和确认密码不一致
				break;
			}
			//判断密码长度
			if (newPwd.length() < 5) {
				showToast(getString(R.string.cmy_str_error_five));//密码小于5位
				break;
			}
			//网络接口请求
			startProgressDialog();
			RequestParams param = new RequestParams();
			param.put("token", token);
			param.put("confirm", confirm);
			param.put("newpwd", newPwd);
			param.put("oldpwd", oldPwd);
			ApiClient.request("updatePassword", param, responseHandler);
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {
		showToast(getString(R.string.cmy_str_error_uppwdsuccess));//密码修改成功
		// CLEAR_TOP with SINGLE_TOP removes the screens above an existing main activity and reuses
		// that instance. finish() then closes this screen as well.
		Intent it = new Intent(mContext,com.evravex.manager.activity.CMYMainActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
		finish();
	}
}
