/*
 * Switches the server environment the app talks to: test, stage, product, or a custom address
 * typed into the edit box, plus a separate mock on/off flag. initView restores the saved custom
 * address and highlights the row of the current environment. Choosing test, stage, product or a
 * custom address clears the account, notifies the main action manager, switches the environment,
 * opens the login screen and closes this one. The mock row only flips the "mock" preference and
 * closes, leaving the account and environment unchanged.
 */
package com.evravex.manager.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.view.EditTextWithDelete;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYEnvironmentActivity extends CMYActivity {

    private RelativeLayout mTestLayout;
    private RelativeLayout mMockLayout;
    private RelativeLayout mStageLayout;
    private RelativeLayout mProductLayout;

    private RelativeLayout mLayouts[];
    /**
     * Holds the custom environment address. initView fills it from the "net_head" preference, and
     * the btn_unknown click reads it back.
     */
    private EditTextWithDelete mEditTextWithDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_environment);
        initView();

        mTestLayout.setOnClickListener(this);
        mMockLayout.setOnClickListener(this);
        mStageLayout.setOnClickListener(this);
        mProductLayout.setOnClickListener(this);
    }

    private void initView() {
        initActionBar(R.string.cmy_str_change_net, this);
        mTestLayout = (RelativeLayout) findViewById(R.id.layout_test);
        mMockLayout = (RelativeLayout) findViewById(R.id.layout_mock);
        mStageLayout = (RelativeLayout) findViewById(R.id.layout_stage);
        mProductLayout = (RelativeLayout) findViewById(R.id.layout_product);
        // Array order is test, stage, product, mock, which differs from the field order;
        // setSelected indexes use this order, so mock is 3.
        mLayouts = new RelativeLayout[]{mTestLayout, mStageLayout, mProductLayout, mMockLayout};

        findViewById(R.id.btn_unknown).setOnClickListener(this);
        mEditTextWithDelete = (EditTextWithDelete) findViewById(R.id.et_unknown);
        // The last custom address saved by btn_unknown is put back in the box; an empty preference
        // leaves the box as laid out.
        String unknown = CMYApplication.getInstance().getPreference().get("net_head", "");
        if (!TextUtils.isEmpty(unknown)) mEditTextWithDelete.setText(unknown);

        // Each case highlights the matching row and writes the same environment back. UNKNOWN
        // highlights no row and focuses the custom address box instead.
        switch (CMYApplication.getInstance().getEnvironmentManager().getEnvironment()) {
            case TEST:
                setSelected(0);
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.TEST);
                break;
            case STAGE:
                setSelected(1);
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.STAGE);
                break;
            case PRODUCT:
                setSelected(2);
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.PRODUCT);
                break;
            case MOCK:
                setSelected(3);
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.MOCK);
                break;
            case UNKNOWN:
                mEditTextWithDelete.requestFocus();
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.UNKNOWN);
                break;
        }

    }

    /**
     * Exactly one row is selected when i is 0 to 3, and every other row is cleared. For example, i
     * = 1 selects only the stage row; an index outside 0 to 3 clears all rows.
     */
    private void setSelected(int i) {
        for (int j = 0; j < mLayouts.length; j++)
            mLayouts[j].setSelected(i == j);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_test:
                setSelected(0);
                // The account is cleared and listeners are told before the switch, and the login
                // screen started below makes the user sign in again under the new environment.
                CMYApplication.getInstance().getAccountManager().clearAccount();
                CMYApplication.getInstance().getMainActionManager().onAccountChanged();
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.TEST);
                showToast("切换测试环境成功");
                startNewActivity(CMYLoginActivity.class);
                finish();
                break;
            case R.id.layout_mock:
                setSelected(3);
                // Reads the flag (default false) and stores its inverse, with the toast naming the
                // new state. For example, false becomes true with the "loaded" toast. Unlike the
                // other rows, this one does not touch the account or environment.
                boolean mock = CMYApplication.getInstance().getPreference().get("mock",
                        false);
                if (!mock) showToast("加载mock环境成功");
                else showToast("卸载mock环境成功");
                CMYApplication.getInstance().getPreference().put("mock", !mock);
                finish();
                break;
            case R.id.layout_stage:
                setSelected(1);
                CMYApplication.getInstance().getAccountManager().clearAccount();
                CMYApplication.getInstance().getMainActionManager().onAccountChanged();
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.STAGE);
                showToast("切换模拟环境成功");
                startNewActivity(CMYLoginActivity.class);
                finish();
                break;
            case R.id.layout_product:
                setSelected(2);
                CMYApplication.getInstance().getAccountManager().clearAccount();
                CMYApplication.getInstance().getMainActionManager().onAccountChanged();
                CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.PRODUCT);
                showToast("切换正式环境成功");
                startNewActivity(CMYLoginActivity.class);
                finish();
                break;
            case R.id.btn_unknown:
                String unknown = mEditTextWithDelete.getText().toString();
                // Empty input does nothing and the screen stays open; otherwise the trimmed text
                // is saved, so initView shows it next time.
                if (!TextUtils.isEmpty(unknown)) {
                    CMYApplication.getInstance().getPreference().put("net_head", unknown.trim());
                    CMYApplication.getInstance().getAccountManager().clearAccount();
                    CMYApplication.getInstance().getMainActionManager().onAccountChanged();
                    CMYApplication.getInstance().getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.UNKNOWN);
                    showToast("切换自定义环境成功");
                    startNewActivity(CMYLoginActivity.class);
                    finish();
                }
                break;
        }
    }

}
