/*
 * Shows an invite code and reward money, lets the user copy the code, and opens the share screen
 * with invite content. beforeOnCreate creates the InviteCode controller. afterOnCreate binds the
 * views, shows any code cached in preferences with money 0, and dispatches the "v4/member/invite"
 * request under message id 132. handleMessageDelegate receives that reply, parses it into mInvite,
 * caches the code and fills the views. The copy and share buttons use mInvite when it is loaded
 * and request it again otherwise.
 */
package com.evravex.manager.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.InviteCode;
import com.evravex.manager.response.CMYInvite;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 邀请码界面
 */
public class CMYInviteActivity extends BaseActivity<InviteCode> {

    private TextView mMoneyTv;
    private TextView mInviteCodeTv;
    private CMYInvite mInvite;
    private TextView mRuleTv;
    private String mInvitationCode;



    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

        mController = new InviteCode(getLayoutInflater(), this, container);

        initActionBar(R.string.cmy_str_invite, this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mMoneyTv = (TextView) getElemetView(R.id.cmy_acticity_invite_code_money_tv);
        TextView cpoyTv = (TextView) getElemetView(R.id.cmy_acticity_invite_code_copy_tv);
        mInviteCodeTv = (TextView) getElemetView(R.id.cmy_acticity_invite_code_tv);
        mRuleTv = (TextView) getElemetView(R.id.cmy_acticity_invite_code_rule_tv);
        cpoyTv.setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_invite_code_share_btn).setOnClickListener(this);


        // The cached code lets copy work before the request answers; an empty value leaves the
        // code view as it is.
        mInvitationCode = CMYApplication.getInstance().getPreference()
                .getString("prefs_key_invitationCode", "");
        if (!this.isNullString(mInvitationCode)) {
            mInviteCodeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_html_invite_code,mInvitationCode));
        }
        // Shows 0 until the reply supplies RechargeMoney.
        mMoneyTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_html_cmy_money
                , 0));

        this.sendInviteRequest();

    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        this.sendInviteRequest();
    }

    /**
     * 请求数据
     */
    private void sendInviteRequest() {
        // Message id 132 must match the case in handleMessageDelegate that handles the reply.
        mController.dispatchRequest("v4/member/invite", null,
                132);
    }

    /**
     * 处理消息
     */
    @Override
    public boolean handleMessageDelegate(int what, Object rspDat) {
        boolean consumed = true;
        switch (what) {
            case 132: {
                // A null reply blanks the code in an already-loaded mInvite and shows the unknown
                // text. mInvite stays non-null, so a later copy uses that empty code instead of
                // the cached preference.
                if (rspDat == null) {
                    if (this.mInvite != null) {
                        this.mInvite.invitationCode = "";
                    }
                    mInviteCodeTv.setText(R.string.cmy_str_unknown);
                } else {
                    this.mInvite = JsonUtils
                            .fromJson(rspDat.toString(), CMYInvite.class);
                    // The parsed code is cached under the same preference key that afterOnCreate
                    // reads on the next launch.
                    CMYApplication.getInstance().getPreference()
                            .putString("prefs_key_invitationCode", mInvite.invitationCode);
                    mRuleTv.setText(mInvite.inviteRule);
                   mInviteCodeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_html_invite_code, mInvite.invitationCode));
                    mMoneyTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_html_cmy_money, mInvite.RechargeMoney));
                }
            }
            break;
            default:
                // Any other message id is reported as not consumed.
                consumed = false;
                break;
        }

        return consumed;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cmy_acticity_invite_code_copy_tv:
                // The copy works if either source holds a code, and a loaded mInvite takes
                // priority over the cached preference. With neither, the user sees an error toast
                // and the request is sent again.
                if (this.mInvite == null && this.isNullString(mInvitationCode)) {
                    this.showToast(R.string.cmy_str_invite_code_get_error);
                    this.sendInviteRequest();
                } else {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (this.mInvite != null) {
                        cm.setText(this.mInvite.invitationCode);
                    } else {
                        cm.setText(mInvitationCode);
                    }
                    this.showToast(R.string.cmy_str_copy_right);
                }
                break;
            case R.id.cmy_acticity_invite_code_share_btn:
                // Without a loaded reply, the tap only sends the request again; a tap after the
                // reply opens the share screen.
                if (this.mInvite == null) {
                    sendInviteRequest();
                } else {
                    // These extra keys are the ones CMYBaseShareActivity.onCreate reads, and the
                    // page name becomes its second statistics key.
                    Intent shareIntent = new Intent();
                    shareIntent.putExtra("key_intent_title",
                            mInvite.inviteUrlTitle);
                    shareIntent.putExtra("key_intent_content",
                            mInvite.inviteUrlContent);
                    shareIntent.putExtra("key_intent_url",
                            mInvite.inviteUrl);
                    shareIntent.putExtra("key_intent_image_url",
                            mInvite.inviteUrlLogo);
                    shareIntent.putExtra("key_intent_share_page", "invite-friend-share");
                    shareIntent.setClass(mContext, CMYShareActivity.class);
                    startNewActivity(shareIntent);
                }
                break;
            default:
                break;
        }
    }

}
