/*
 * Edits extra profile details of a user object taken from the app's transfer cache. Yes/no radio
 * groups are preset from "1" flags. The ID card number and the industry are edited in child
 * screens started with request codes 141 and 140. The save action writes the radio choices into
 * the user object as "1"/"0" and dispatches a "v4/member/update" request tagged 41. When message
 * 41 comes back, the object is stored in the cache again and the screen finishes with RESULT_OK.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.MoreInfo;
import com.evravex.manager.request.CMYMemberUpdateRequest;
import com.evravex.manager.response.CMYIndustry;
import com.evravex.manager.response.mine.CMYUserInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 同步个人信息
 */
public class CMYMoreInfoActivity extends BaseActivity<MoreInfo> {

    /**
     * One yes/no group each for marriage, smoking, pets and children. launchGo reads their checked
     * ids back into mUser.
     */
    private RadioGroup mMarryRg, mSmokeRg, mPetRg, mKidRg;
    private TextView mIdCardTV, mIndustryTV;
    /**
     * The user object shared through the transfer cache under "key_tranfer_user". It is edited in
     * place and put back into the cache once the update succeeds.
     */
    private CMYUserInfo mUser;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new MoreInfo(this.getLayoutInflater(), this, container);
        ActionBar.ActionBarItem saveItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_save);
        initActionBar(R.string.cmy_str_mine_info_more, null, saveItem, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mMarryRg = (RadioGroup) getElemetView(R.id.cmy_moreinfo_group_marry);
        mSmokeRg = (RadioGroup) getElemetView(R.id.cmy_moreinfo_group_smoke);
        mPetRg = (RadioGroup) getElemetView(R.id.cmy_moreinfo_group_pet);
        mKidRg = (RadioGroup) getElemetView(R.id.cmy_moreinfo_group_kid);

        RelativeLayout idcardLayout = (RelativeLayout) getElemetView(R.id.cmy_acticity_moreinfo_layout_idcard);
        RelativeLayout industryLayout = (RelativeLayout) getElemetView(R.id.cmy_acticity_moreinfo_layout_industry);
        mIdCardTV = (TextView) getElemetView(R.id.cmy_acticity_moreionfo_idcard);
        mIndustryTV = (TextView) getElemetView(R.id.cmy_acticity_moreionfo_industry);
        idcardLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);

        // If no user is cached, the fields keep the layout defaults and launchGo later does
        // nothing.
        mUser = (CMYUserInfo) CMYApplication.getInstance().getTransferCache().get("key_tranfer_user");

        if (mUser != null) {
            // Only the exact string "1" checks the yes button. Any other value, including null,
            // leaves the group as laid out.
            if ("1".equals(mUser.IsMarried)) {
                RadioButton marryrb = (RadioButton) getElemetView(R.id.cmy_moreinfo_radio_marryis);
                marryrb.setChecked(true);
            }

            if ("1".equals(mUser.IsSmoker)) {
                RadioButton smokerb = (RadioButton) getElemetView(R.id.cmy_moreinfo_radio_smokeis);
                smokerb.setChecked(true);
            }

            if ("1".equals(mUser.IsPetOwner)) {
                RadioButton petrb = (RadioButton) getElemetView(R.id.cmy_moreinfo_radio_petis);
                petrb.setChecked(true);
            }

            if ("1".equals(mUser.IsChildOwner)) {
                RadioButton kidrb = (RadioButton) getElemetView(R.id.cmy_moreinfo_radio_kidis);
                kidrb.setChecked(true);
            }

            if (!isNullString(mUser.IDCardNum)) {
                mIdCardTV.setText(mUser.IDCardNum);
            }

            if (!isNullString(mUser.IndustryName)) {
                mIndustryTV.setText(mUser.IndustryName);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cmy_acticity_moreinfo_layout_idcard:
                Intent intent = new Intent();
                intent.putExtra("intent_key_idcard", mIdCardTV.getText().toString());
                intent.setClass(mContext, CMYEditActivity.class);
                // Request code 141 gets the edited ID card number back as an Intent extra. Code
                // 140 gets the chosen industry back through the transfer cache; see
                // onActivityResult.
                startNewActivityForResult(intent, 141, true);
                break;
            case R.id.cmy_acticity_moreinfo_layout_industry:
                startActivityForResult(new Intent(this, CMYIndustryActivity.class), 140);
                break;
        }
    }

    private void sendMemberUpdateRequest() {
        // Missing push ids default to empty strings.
        final String userID = CMYApplication.getInstance().getPreference().getString("push_user_id", "");
        final String channelId = CMYApplication.getInstance().getPreference().getString("push_channel_id", "");

        // Sends every profile field of mUser, not only those this screen edits. The response comes
        // back as message type 41.
        CMYMemberUpdateRequest request = new CMYMemberUpdateRequest(mUser.Birthday, mUser.DriveExperience, mUser.IDCardNum,
                mUser.IndustryID, mUser.IsChildOwner,
                mUser.IsMarried, mUser.IsPetOwner, mUser.IsSmoker, mUser.MemberName, channelId, userID, mUser.RealName, mUser.Sex);
        mController.dispatchRequest("v4/member/update", request, 41);
    }

    @Override
    public boolean handleMessageDelegate(int msgTyep, Object data) {
        boolean isHandlered = false;
        switch (msgTyep) {
            case 41: {
                // mUser already holds the saved values, so writing it back to the cache lets the
                // opening screen read the update after RESULT_OK.
                CMYApplication.getInstance().getTransferCache().put("key_tranfer_user", mUser);
                setResult(RESULT_OK, new Intent());
                finish();
                isHandlered = true;
                break;
            }
            default:
                break;
        }
        return isHandlered;
    }

    @Override
    public void launchGo() {
        // Without a user the save does nothing, not even the base launchGo.
        if (mUser == null) {
            return;
        }
        super.launchGo();
        // A checked "is" button yields "1". The other button, or no selection at all, yields "0".
        mUser.IsMarried = (mMarryRg.getCheckedRadioButtonId() == R.id.cmy_moreinfo_radio_marryis) ? "1" : "0";
        mUser.IsSmoker = (mSmokeRg.getCheckedRadioButtonId() == R.id.cmy_moreinfo_radio_smokeis) ? "1" : "0";
        mUser.IsPetOwner = (mPetRg.getCheckedRadioButtonId() == R.id.cmy_moreinfo_radio_petis) ? "1" : "0";
        mUser.IsChildOwner = (mKidRg.getCheckedRadioButtonId() == R.id.cmy_moreinfo_radio_kidis) ? "1" : "0";

        sendMemberUpdateRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely; only OK results reach the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 141:
                    String idcard = data.getStringExtra("intent_key_idcard");
                    mIdCardTV.setText(idcard);
                    if (mUser != null)
                        mUser.IDCardNum = idcard;
                    break;

                case 140:
                    // The industry screen leaves its choice in the transfer cache under
                    // "key_tranfer_industry". Both its name and its id are copied into mUser.
                    CMYIndustry ins = (CMYIndustry) CMYApplication.getInstance().getTransferCache().get("key_tranfer_industry");
                    mIndustryTV.setText(ins.IndustryName);
                    if (mUser != null) {
                        mUser.IndustryName = ins.IndustryName;
                        mUser.IndustryID = ins.IndustryID;
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
