/*
 * Shows and edits the signed-in member's profile. On create it requests "v4/member/profile" with
 * message 40. handleMessageDelegate parses the reply into mUser, replaces null string fields with
 * "", and fills the text views. Row clicks open an editor, a date picker, the address list, the
 * driving-licence screen or the more-info screen, and onActivityResult writes each returned value
 * into mUser and the matching view. Saving first uploads a local avatar (reply 42), which then
 * sends the profile update; otherwise the update (reply 41) is sent directly, and its reply sets
 * the result and closes the page.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.UserInfo;
import com.evravex.manager.pop.CMYOptionDialog;
import com.evravex.manager.request.CMYMemberUpdateRequest;
import com.evravex.manager.request.user.CMYUploadAvarRequest;
import com.evravex.manager.response.mine.CMYUserInfo;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息页面
 */
public class CMYUserInfoActivity extends CMYUpPhotoActivity<UserInfo> {
    private ImageView mUserImgIv; // 用户图像
    private TextView mUserNameTv; // 用户昵称
    private TextView mUserRealNameTv; // 真实姓名
    private TextView mSexTv; // 用户性别
    private TextView mBrithdayTv; // 生日
    private TextView mDrivingCardTv; // 驾驶证
    private TextView mDrivingAgeTv; // 驾龄
    private TextView mDefaultAddressTv; // 默认地址
    private CMYUserInfo mUser; // 用户信息

    /**
     * Set by setUpUrl. When it is non-empty, tapping the avatar previews this address instead of
     * the server URL joined with mUser.Aavatar.
     */
    private String mUploadUrlStr = "";
    /**
     * Copied from DrivingLicense on each profile load and handed to the driving-licence screen.
     */
    private String mDriveCardUrl = "";
    /**
     * Verification state parsed from DrivingLicenseVerify. It stays -1 until a profile loads and
     * is used as index mIsVal + 1 into the verifystate array, so -1 reads the first entry and 0
     * the second.
     */
    private int mIsVal = -1;

    /**
     * 选择性别的对话框
     */
    private CMYOptionDialog mGenderDialog;

    /**
     * Runs before afterOnCreate. It creates the UserInfo controller that owns the layout and sends
     * the requests, then adds a text "save" item to the action bar.
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        this.mController = new UserInfo(getLayoutInflater(), this, container);
        ActionBar.ActionBarItem itemType = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_save);
        initActionBar(R.string.cmy_str_mine_info_head, null, itemType, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserImgIv = (ImageView) mController.findView(R.id.cmy_acticity_userinfo_img);
        mUserNameTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_username);
        mUserRealNameTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_name);
        mSexTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_sex);
        mBrithdayTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_brith);
        mDrivingCardTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_drivingcard);
        mDrivingAgeTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_drivingage);
        mDefaultAddressTv = (TextView) mController.findView(R.id.cmy_acticity_userinfo_txt_commonaddr);
        // The reply comes back through handleMessageDelegate with what 40.
        mController.dispatchRequest("v4/member/profile", null, 40);
        // Position 0 stores Sex "1" and position 1 stores Sex "2", the same codes
        // handleMessageDelegate reads from the server. The dialog is only opened from onClick
        // after isDataValid has confirmed that mUser exists.
        mGenderDialog = new CMYOptionDialog(mContext, new CMYBaseDialog.DialogItemSelectListener() {
            @Override
            public void onDialogItemSelected(int position) {
                if (position == 0) {
                    mSexTv.setText(R.string.cmy_str_male);
                    mUser.Sex = "1";
                } else if (position == 1) {
                    mSexTv.setText(R.string.cmy_str_female);
                    mUser.Sex = "2";
                }
            }
        }, UiHelper.getStringArray2(R.array.sex));
        // The image and its row take different actions: tapping the image opens a full-size
        // preview, and tapping the row (layout_img) opens the photo source dialog.
        mUserImgIv.setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_username).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_name).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_sex).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_img).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_brith).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_drivingcard).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_drivingage).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_commonaddr).setOnClickListener(this);
        getElemetView(R.id.cmy_acticity_userinfo_layout_more).setOnClickListener(this);
        onRefresh();
    }

    /**
     * Called both from launchBack and from the update reply (41), each time before setBackValue.
     */
    @Override
    public void deleteFile() {
        File file = new File("");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 拍照回调
     */
    @Override
    public void setImgBack(String picurl) {
        // Decodes the picked picture, sampled down to about 400x400 to limit memory use, and shows
        // it as the avatar preview. The server copy is not touched here.
        Bitmap decodeSampledBitmap = BitmapUtils.decodeSampledBitmap(picurl, 400, 400);
        BitmapDrawable bd = new BitmapDrawable(decodeSampledBitmap);
        mUserImgIv.setImageDrawable(bd);
    }

    /**
     * 修改后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results are applied. A cancelled screen leaves mUser and the views as
        // they were.
        if (resultCode == RESULT_OK) {
            String str = "";
            String date = "";
            switch (requestCode) {
                // Codes 101 and 102 come from selectGoto, and the result is read back under the
                // same extra key that was used to send the value.
                case 101:
                    str = data.getStringExtra("intent_key_username");
                    mUser.RealName = str;
                    mUserRealNameTv.setText(mUser.RealName);
                    break;
                case 102:
                    str = data.getStringExtra("intent_key_nickname");
                    mUser.MemberName = str;
                    mUserNameTv.setText(mUser.MemberName);
                    break;
                case 106:
                    date = data.getStringExtra("key_intent_date");
                    if (!TextUtils.isEmpty(date)) {
                        mUser.Birthday = DateUtils.dateToSeconds(date);
                        String nowDateStr = DateUtils.getNowDate();
                        // A result of -1 means the picked date is later than today. Only a toast
                        // with today's date is shown in that case, and the birthday text keeps its
                        // previous value.
                        int result = DateUtils.compareDates(nowDateStr, date);
                        if (result == -1) {
                            showToast(UiHelper.getString2(mContext, R.string.cmy_str_mine_bri) + nowDateStr);
                            return;
                        } else {
                            String constellation = DateUtils.getConstellation(date);
                            String dateStr = DateUtils.toChineseDate(date);
                            // The text is the Chinese-format date, two spaces, then the
                            // constellation. The birthday click and sendMemberUpdateRequest
                            // recover the date by taking the first 12 characters of this text.
                            mBrithdayTv.setText(dateStr + "  " + constellation);
                        }
                    }
                    break;
                // An empty string clears the address and shows the "not set" text. Any other value
                // is shown as is. A missing extra or a null value changes nothing.
                case 107:
                    if (data.hasExtra("key_intent_data")) {
                        String address = data.getStringExtra("key_intent_data");
                        if (address != null) {
                            if (address.equals("")) {
                                mUser.AddrDetail = address;
                                mDefaultAddressTv.setText(R.string.cmy_str_not_set);
                            } else {
                                mUser.AddrDetail = address;
                                mDefaultAddressTv.setText(address);
                            }
                        }
                    }
                    break;
                // Returning from the driving-licence screen refetches the whole profile, so the
                // licence URL and the verification text are rebuilt from the server.
                case 122:
                    onRefresh();
                    break;
                case 127:
                    String age = data.getStringExtra("key_intent_driving_age");
                    // "0" or an empty value clears the text but leaves mUser.DriveExperience
                    // alone. sendMemberUpdateRequest re-derives the age from this text, so a
                    // cleared field is sent as "".
                    if (age.equals("0") || isNullString(age)) {
                        mDrivingAgeTv.setText("");
                    } else {
                        mDrivingAgeTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_format_year_with_num, new Object[]{age}));
                        mUser.DriveExperience = age;
                    }
                    break;
                // Takes back the user object that the more-info screen leaves in the transfer
                // cache, under the same key onClick stored it with.
                case 142:
                    mUser = (CMYUserInfo) CMYApplication.getInstance().getTransferCache()
                            .get("key_tranfer_user");
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mController.dispatchRequest("v4/member/profile", null, 40);
    }

    @Override
    public boolean handleMessageDelegate(int what, Object data) {
        switch (what) {
            case 40:
                mUser = new CMYUserInfo();
                JsonObjectWrapper wrapper = (JsonObjectWrapper) data;
                mUser = JsonUtils.parseObject(wrapper.toString(), CMYUserInfo.class);
                // Every string field used later is turned from null into "", so isNullString
                // checks and the update request get strings rather than null.
                if (mUser.Aavatar == null) {
                    mUser.Aavatar = "";
                }
                if (mUser.AddrDetail == null) {
                    mUser.AddrDetail = "";
                }
                if (mUser.Birthday == null) {
                    mUser.Birthday = "";
                }
                if (mUser.DriveExperience == null) {
                    mUser.DriveExperience = "";
                }
                if (mUser.DrivingLicense == null) {
                    mUser.DrivingLicense = "";
                }
                if (mUser.IDCardNum == null) {
                    mUser.IDCardNum = "";
                }
                if (mUser.IndustryID == null) {
                    mUser.IndustryID = "";
                }
                if (mUser.IndustryName == null) {
                    mUser.IndustryName = "";
                }
                if (mUser.MemberName == null) {
                    mUser.MemberName = "";
                }
                if (mUser.RealName == null) {
                    mUser.RealName = "";
                }
                mDriveCardUrl = mUser.DrivingLicense;
                mIsVal = Integer.parseInt(mUser.DrivingLicenseVerify);
                // Loads the avatar path into the image view, showing the loading-head drawable as
                // a placeholder.
                CMYApplication.getInstance().getImageLoaderManager()
                        .loadImageWithOption(mContext, mUser.Aavatar, mUserImgIv, R.drawable.img_loding_head);
                if (!isNullString(mUser.MemberName)) {
                    mUserNameTv.setText(mUser.MemberName);
                }
                if (!isNullString(mUser.RealName)) {
                    mUserRealNameTv.setText(mUser.RealName);
                    // A non-empty real name is also cached in preferences under "user_realname".
                    CMYApplication.getInstance().getPreference()
                            .put("user_realname", mUser.RealName);
                }
                // Only "1" and "2" are mapped. Any other code leaves the gender text unchanged.
                if (mUser.Sex.equals("1")) {
                    mSexTv.setText(R.string.cmy_str_male);
                } else if (mUser.Sex.equals("2")) {
                    mSexTv.setText(R.string.cmy_str_female);
                }
                if (isNullString(mUser.Birthday)) {
                    mBrithdayTv.setText("");
                } else {
                    // The server birthday is a timestamp. It is formatted to a plain date, shown
                    // in Chinese format with a tab and the constellation after it.
                    String time = DateUtils
                            .toChineseDate(DateUtils.formatTimestampDate(mUser.Birthday));
                            String chashu = DateUtils.getConstellation(DateUtils
                                    .formatTimestampDate(mUser.Birthday));
                    mBrithdayTv.setText(time + "\t" + chashu);
                }
                String[] types = getResources().getStringArray(R.array.verifystate);
                // With mIsVal 0 this shows verifystate[1]. With the unloaded value -1 it shows
                // verifystate[0].
                mDrivingCardTv.setText(types[mIsVal + 1]);
                if (!isNullString(mUser.DriveExperience)) {
                    mDrivingAgeTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_format_year_with_num, new Object[]{mUser.DriveExperience}));
                }
                // The address is read from the raw JSON rather than from mUser.AddrDetail. An
                // empty value shows the localized "not set" text.
                String addr = wrapper.optString("AddrDetail");
                if (wrapper != null && !isNullString(addr)) {
                    mDefaultAddressTv.setText(addr);
                } else {
                    if (isNullString(addr))
                        mDefaultAddressTv.setText(UiHelper.getString2(this, R.string.cmy_str_not_set));
                }
                break;
            case 41:
                // Profile update succeeded: the image file is cleaned up, the result is set for
                // the caller, and the page closes.
                deleteFile();
                setBackValue();
                finish();
                break;
            case 42:
                JsonObjectWrapper jsonData = (JsonObjectWrapper) data;
                // The upload reply supplies the new avatar path. The profile update is then sent,
                // so saving with a new photo chains two requests.
                mUser.Aavatar = jsonData.getString("Aavatar");
                sendMemberUpdateRequest();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    @Instrumented
    public void onClick(View v) {
        // Analytics hook, called before the normal click handling.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Every row needs a loaded profile. Without one, a toast is shown and nothing opens.
        if (!isDataValid()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cmy_acticity_userinfo_layout_img:
                isJQ = true;
                showDialog();
                break;
            case R.id.cmy_acticity_userinfo_img:
                String path = "";
                // A freshly uploaded address takes priority. Otherwise the server base URL is
                // joined with the stored relative avatar path.
                if (!TextUtils.isEmpty(mUploadUrlStr)) {
                    path = mUploadUrlStr;
                } else {
                    path = CMYApplication.getInstance().getEnvironmentManager().getServerUrl()
                            + mUser.Aavatar;
                }
                imageBrower(0, new String[]{path});
                break;
            case R.id.cmy_acticity_userinfo_layout_username:
                selectGoto("intent_key_nickname", mUserNameTv.getText().toString(),
                        102);
                break;
            case R.id.cmy_acticity_userinfo_layout_drivingage:
                // The displayed text is the formatted "N years" string. Stripping the localized
                // year word and trimming leaves the bare number for the editor.
                String age = mDrivingAgeTv.getText().toString().trim()
                        .replace(UiHelper.getString2(this, R.string.cmy_str_year), "");
                age = age.trim();
                selectGoto("key_intent_driving_age", age, 127);
                break;
            case R.id.cmy_acticity_userinfo_layout_brith:
                String date = mBrithdayTv.getText().toString().trim();
                if (!TextUtils.isEmpty(date)) {
                    // Keeps the first 12 characters, the date part before the separator, and
                    // converts them back from Chinese format. An empty label sends "" to the date
                    // picker.
                    date = date.substring(0, 12).trim();
                    date = DateUtils.fromChineseDate(date);
                }
                Intent intent = new Intent();
                intent.putExtra("key_intent_date", date);
                intent.setClass(mContext, SelectNormalDateActivity.class);
                this.startNewActivityForResult(intent,
                        106, false);
                break;
            case R.id.cmy_acticity_userinfo_layout_sex:
                // The current label is read before showing the dialog so the matching item can be
                // preselected. An unset gender preselects nothing.
                String gender = mSexTv.getText().toString();
                mGenderDialog.show();
                if (gender.equals(UiHelper.getString2(this, R.string.cmy_str_male))) {
                    mGenderDialog.setItemSelected(0);
                } else if (gender.equals(UiHelper.getString2(this, R.string.cmy_str_female))) {
                    mGenderDialog.setItemSelected(1);
                }
                break;
            case R.id.cmy_acticity_userinfo_layout_name:
                selectGoto("intent_key_username", mUserRealNameTv.getText().toString(),
                        101);
                break;
            case R.id.cmy_acticity_userinfo_commonaddr:
                Intent goIntent = new Intent();
                goIntent.setClass(mContext, CMYAddressManagerActivity.class);
                goIntent.putExtra("key_intent_data", "key_intent_address_edit");
                this.startNewActivityForResult(goIntent, 107, false);
                break;
            case R.id.cmy_acticity_userinfo_layout_drivingcard:
                // Sends the licence URL and the verification state. Its result (122) triggers a
                // full profile reload.
                Intent ageIntent = new Intent(this, CMYAddDrivingCardActivity.class);
                ageIntent.putExtra("key_intent_data", mDriveCardUrl);
                ageIntent.putExtra("key_intent_count", mIsVal);
                startActivityForResult(ageIntent, 122);
                break;
            case R.id.cmy_acticity_userinfo_layout_more:
                // Shares the live mUser through the application transfer cache. Result 142 reads
                // the possibly edited object back from the same key.
                CMYApplication.getInstance().getTransferCache()
                        .put("key_tranfer_user", mUser);
                startActivityForResult(new Intent(this, CMYMoreInfoActivity.class),
                        142);
                break;
            default:
                break;
        }
    }

    @Override
    public void launchBack() {
        deleteFile();
        setBackValue();
        super.launchBack();
    }

    /**
     * Builds the result with the nickname and the local picture path. An empty CMYUserInfo is
     * created when no profile loaded, so the intent can still be built.
     */
    private void setBackValue() {
        Intent intent = new Intent();
        if (mUser == null) {
            mUser = new CMYUserInfo();
        }
        intent.putExtra("key_intent_name", mUser.MemberName);
        intent.putExtra("key_intent_url", savePicToSdcard);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void launchGo() {
        super.launchGo();
        if (isDataValid()) {
            if (isNullString(savePicToSdcard)) {
                sendMemberUpdateRequest();
            } else {
                sendMemberAvatarRequest();
            }
        }
    }

    /**
     * 字段的合法性验证
     */
    private boolean isDataValid() {
        // The only check is that a profile has loaded. Field contents are not validated.
        boolean isvalid = true;
        if (mUser == null) {
            showToast(R.string.cmy_str_get_user_error);
            return false;
        }
        return isvalid;
    }

    /**
     * 跳转到编辑的activity
     *
     * @param keyName   跳转所带的key
     * @param value     传递的值
     * @param requestCd 跳转所带的requestCode
     */
    private void selectGoto(String keyName, String value, int requestCd) {
        // Opens CMYEditActivity with one key/value pair. onActivityResult reads the edited value
        // back under the same key using requestCd.
        Intent intent = new Intent();
        intent.putExtra(keyName, value);
        intent.setClass(mContext, CMYEditActivity.class);
        this.startNewActivityForResult(intent, requestCd, true);
    }

    /**
     * 提交图片请求
     */
    private void sendMemberAvatarRequest() {
        // Request id 42 with file upload method, so the reply lands in the handleMessageDelegate
        // case 42.
        ApiRequest apiRequest = new ApiRequest(42,
                ApiRequest.RequestMethod.REQ_FILE, null);
        CMYUploadAvarRequest avarRequest = new CMYUploadAvarRequest(savePicToSdcard);
        this.mController.sendRequestAsync("v4/member/avatar", avarRequest,
                apiRequest);
    }

    /**
     * 修改用户信息请求
     */
    private void sendMemberUpdateRequest() {
        // Every value is re-read from the displayed text rather than from mUser. The digit-only
        // pattern removes every non-digit, so a text like "12 yrs" becomes "12".
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(mDrivingAgeTv.getText().toString().trim());
        mUser.DriveExperience = m.replaceAll("").trim();
        mUser.MemberName = mUserNameTv.getText().toString().trim();
        mUser.RealName = mUserRealNameTv.getText().toString().trim();
        // The gender label is mapped back to "2" or "1". A label matching neither, for example an
        // empty one, is sent as the raw text.
        mUser.Sex = mSexTv.getText().toString().trim();
        mUser.Birthday = mBrithdayTv.getText().toString().trim();
        if (mUser.Sex.equals(UiHelper.getString2(mContext, R.string.cmy_str_female))) {
            mUser.Sex = "2";
        } else if (mUser.Sex.equals(UiHelper.getString2(mContext, R.string.cmy_str_male))) {
            mUser.Sex = "1";
        }
        // A birthday that is empty or shorter than 8 characters is sent unchanged. Otherwise the
        // date part is cut out, converted from Chinese format, and then converted to seconds.
        if (isNullString(mUser.Birthday) || mUser.Birthday.length() < 8) {
        } else {
            mUser.Birthday = mUser.Birthday.substring(0, 12);
            mUser.Birthday = mUser.Birthday.trim();
            mUser.Birthday = DateUtils.dateToSeconds(DateUtils.fromChineseDate(mUser.Birthday));
        }
        // Push user and channel ids are read from preferences, defaulting to "" when absent, and
        // sent with the update.
        String userid = CMYApplication.getInstance().getPreference()
                .getString("push_user_id", "");
        String channelid = CMYApplication.getInstance().getPreference()
                .getString("push_channel_id", "");

        CMYMemberUpdateRequest updateRequest = new CMYMemberUpdateRequest(mUser.Birthday,
                mUser.DriveExperience, mUser.IDCardNum, mUser.IndustryID, mUser.IsChildOwner,
                mUser.IsMarried, mUser.IsPetOwner, mUser.IsSmoker, mUser.MemberName, channelid,
                userid, mUser.RealName, mUser.Sex);

        // The success reply comes back as message 41.
        mController.dispatchRequest("v4/member/update", updateRequest,
                41);
    }

    /**
     * 上传成功的图片的url
     */
    @Override
    public void setUpUrl(String url) {
        // Stores the uploaded image address, which the avatar click uses for the preview.
        mUploadUrlStr = url;
    }
}
