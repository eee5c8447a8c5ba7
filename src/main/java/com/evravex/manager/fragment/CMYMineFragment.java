/*
 * The "my" tab shows the member profile, balances, coupon count, a new-message badge and a list of
 * dynamic items loaded from "v8/member/index", and routes taps on its entries to other screens.
 * onRefresh empties the list and sends request 5 through MineController. handleMessageDelegate
 * fills the list and, for a logged-in account only, the profile fields. Most entries require login
 * and otherwise call launchLogin. Results under code 98 refresh this tab and a registered
 * CMYCardFragment, and code 125 applies a new name and avatar. The host activity is expected to
 * implement TabSwitcher so the card balance entry can switch tabs.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUserInfoActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.activity.manager.CMYConserveProgramActivity;
import com.evravex.manager.activity.msg.CMYMessageActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.pay.CMYCouponActivity;
import com.evravex.manager.activity.reception.CMYReceptionCenterActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.activity.share.CMYInviteActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.mine.CMYDynamicAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.controller.ui.DelayedDisplayHelper;
import com.evravex.manager.fragment.controllers.MineController;
import com.evravex.manager.response.CMYIntroduce;
import com.evravex.manager.response.CMYMineIndexBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CMYMineFragment extends BaseFragment<MineController> implements AdapterView.OnItemClickListener,
        CMYManagerFragment.PlanVisibilityListener {

    private CircleImageView mAvatarIv;
    private TextView mMemberNameTv;
    private TextView mAccountBalanceTv, mCouponsTv, mRechargeTv;
    private ImageView mNewMessageIv, mVipIv;
    /**
     * The last parsed index response; onItemClick reads its Dynamic list, which is the same list
     * handed to the adapter.
     */
    private CMYMineIndexBean mIndexBean;

    private CMYDynamicAdapter mAdapter;

    /**
     * Written in onResume and onPause and read by showIntroduce; volatile makes the latest write
     * visible to any thread that reads it.
     */
    private volatile boolean isFragmentVisible;
    /**
     * Set from the host activity in onAttach; it stays null when the cast fails.
     */
    private TabSwitcher mContralTab;

    public interface TabSwitcher {
        void showTab(int index);
    }

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View rootView, @Nullable Bundle savedInstanceState) {
        // Naming the page makes CMYFragment.onDestroy report the time spent on this tab under
        // "my-tab".
        setOranizePage("my-tab");
        // mController must exist before afterOnCreate calls onRefresh, which sends the first
        // request through it.
        mController = new MineController(inflater, this, body);
        this.rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);
    }

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View rootView, @Nullable Bundle savedInstanceState) {

        mAvatarIv = getElemetView(R.id.cmy_mine_avator_iv);
        mMemberNameTv = getElemetView(R.id.cmy_mine_name_tv);
        mVipIv = getElemetView(R.id.member_iv);
        mRechargeTv = getElemetView(R.id.recharge_tv);
        mAccountBalanceTv = getElemetView(R.id.cmy_mine_accountbalance_tv);
        mCouponsTv = getElemetView(R.id.cmy_mine_coupons_tv);
        mNewMessageIv = getElemetView(R.id.cmy_mine_newmessage_iv);

        mMemberNameTv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);

        CMYListView dynamicLv = getElemetView(R.id.dynamic_lv);

        dynamicLv.setFocusable(false);

        mAdapter = new CMYDynamicAdapter(mContext);
        dynamicLv.setAdapter(mAdapter);
        dynamicLv.setOnItemClickListener(this);
        getElemetView(R.id.cmy_mine_message_rl).setOnClickListener(this);

        getElemetView(R.id.cmy_mine_cardbalance_ll).setOnClickListener(this);
        getElemetView(R.id.cmy_mine_coupons_ll).setOnClickListener(this);

        getElemetView(R.id.cmy_my_plan_tv).setOnClickListener(this);
        getElemetView(R.id.cmy_my_garage_tv).setOnClickListener(this);
        getElemetView(R.id.cmy_my_lmkbind_tv).setOnClickListener(this);
        getElemetView(R.id.cmy_my_drafts_tv).setOnClickListener(this);
        getElemetView(R.id.my_reception_center_tv).setOnClickListener(this);
        getElemetView(R.id.cmy_my_set_tv).setOnClickListener(this);

        getElemetView(R.id.cmy_my_invate_tv).setOnClickListener(this);

        // The first load is sent as soon as the views are bound.
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                mContralTab = (TabSwitcher) activity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
    }

    @Override
    public void onRefresh() {
        // Clearing the list first means no item can be tapped before the new response arrives,
        // which keeps onItemClick's positions in step with mIndexBean.Dynamic.
        mAdapter.invalidateData(new ArrayList<>());
        sendMemberIndexReqeust();
    }

    public void showIntroduce() {
        // Intro overlays are skipped while the fragment is paused; only the garage entry gets one.
        if (!isFragmentVisible) {
            return;
        }
        List<CMYIntroduce> introPages = new ArrayList<CMYIntroduce>();
        introPages.add(new CMYIntroduce(getElemetView(R.id.cmy_my_garage_tv), "prefs_key_introduce_car_store"));
        DelayedDisplayHelper.showDelayedIntroduces(mController.getHandler(), mContext, introPages);
    }

    /**
     * Returns the header to its logged-out look: placeholder avatar, a login prompt, placeholder
     * backgrounds with no text on the three figures, and no VIP or message badge.
     * handleMessageDelegate removes those backgrounds when it fills in real values.
     */
    public void resetView() {
        mVipIv.setVisibility(View.GONE);
        mAvatarIv.setImageResource(R.drawable.img_no_loding_head);
        mMemberNameTv.setText("立即登录");

        ProgressDialogUtil.setViewBackground(mRechargeTv, R.drawable.img_mine_integral);
        mRechargeTv.setText("");

        ProgressDialogUtil.setViewBackground(mCouponsTv, R.drawable.img_mine_coupon_1);
        mCouponsTv.setText("");

        ProgressDialogUtil.setViewBackground(mAccountBalanceTv, R.drawable.img_mine_balance);
        mAccountBalanceTv.setText("");

        mNewMessageIv.setVisibility(View.GONE);
    }

    private void sendMemberIndexReqeust() {

        // 5 is the request id matched in handleMessageDelegate; no request body is sent.
        ApiRequest apiRequest = new ApiRequest(5, true, null);
        mController.sendRequestAsync("v8/member/index", null, apiRequest);
    }

    @Override
    public boolean handleMessageDelegate(int requestId, Object response) {
        boolean isConsumed = true;
        switch (requestId) {
            case 5:
                mIndexBean = JsonUtils.fromJson(response.toString(), CMYMineIndexBean.class);
                // Dynamic items are shown for every account. The steps after the login check run
                // only for logged-in users, so a logged-out response leaves the header as it was.
                if (mIndexBean.Dynamic != null) {
                    mAdapter.invalidateData(mIndexBean.Dynamic);
                }
                if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
                    return true;
                }
                // Only the exact value "1" counts as VIP and is saved under "is_vip"; any other
                // value hides the badge but leaves an earlier saved value in place.
                if (StringFormatUtils.isNotBlank(mIndexBean.IsVip) && mIndexBean.IsVip.equals("1")) {
                    CMYApplication.getInstance().getPreference().put("is_vip", mIndexBean.IsVip);
                    mVipIv.setVisibility(View.VISIBLE);
                } else {
                    mVipIv.setVisibility(View.GONE);
                }
                // An empty avatar falls back to the default head image, not the logged-out
                // placeholder that resetView sets.
                if (!StringFormatUtils.isEmptyList(mIndexBean.Avatar)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, mIndexBean.Avatar, mAvatarIv);
                } else {
                    mAvatarIv.setImageResource(R.drawable.img_loding_head);
                }
                // An empty name keeps whatever the label shows, and "user_name" is stored only for
                // non-empty names.
                if (!StringFormatUtils.isEmptyList(mIndexBean.MemberName)) {
                    mMemberNameTv.setText(mIndexBean.MemberName);
                    CMYApplication.getInstance().getPreference()
                            .put("user_name", mIndexBean.MemberName);
                }

                // Removing the placeholder background that resetView set lets the value text show
                // on its own.
                mRechargeTv.setBackgroundDrawable(null);
                mRechargeTv.setText(mIndexBean.RechargeMoney);
                mAccountBalanceTv.setBackgroundDrawable(null);
                mAccountBalanceTv.setText(mIndexBean.AccountBalance);
                mCouponsTv.setBackgroundDrawable(null);
                mCouponsTv.setText(mIndexBean.BonusCount);
                // "1".equals also copes with a null NewMessage, which hides the badge.
                if ("1".equals(mIndexBean.NewMessage)) {
                    mNewMessageIv.setVisibility(View.VISIBLE);
                } else {
                    mNewMessageIv.setVisibility(View.GONE);
                }
                break;
            default:
                isConsumed = false;
                break;
        }
        return isConsumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 98 is used for login, messages, garage and web pages; on return both this tab and a registered
            // CMYCardFragment, when still attached, are refreshed.
            case 98:
                onRefresh();

                // The card tab is found through StatisticsManager's registry, which
                // CMYFragment.onAttach fills; it is refreshed only when found and not detached.
                Fragment fragment = StatisticsManager.getInstance().getFragment(CMYCardFragment.class.getName());
                if(fragment != null && !fragment.isDetached()){
                    ((CMYCardFragment)fragment).onRefresh();
                }
                break;

            // 125 is the code used when CMYUserInfoActivity is opened from the avatar or the name.
            case 125:
                if (data != null) {
                    String mem_name = data
                            .getStringExtra("key_intent_name");
                    String avatar = data.getStringExtra("key_intent_url");
                    // Only the local header changes; no new index request is sent.
                    setValue(mem_name, avatar);
                }
                break;
            default:
                break;
        }
    }

    private void setValue(String mem_name, String avatar) {
        if (StringFormatUtils.isNotBlank(mem_name)) {
            mMemberNameTv.setText(mem_name);
        }

        if (StringFormatUtils.isNotBlank(avatar)) {
            // The avatar string goes to BitmapUtils.decodeSampledBitmap with a 400 by 400 target
            // before it is wrapped for the image view.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(avatar, 400, 400);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            mAvatarIv.setImageDrawable(bitmapDrawable);
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Settings and card balance work without login; every other entry passes the login check
        // below.
        if (v.getId() == R.id.cmy_my_set_tv) {
            PageAnalytics.recordContextEvent(mContext, "click_mine_setting");

            startNewActivity(CMYSettingActivity.class);
        } else if (v.getId() == R.id.cmy_mine_cardbalance_ll) {
            PageAnalytics.recordContextEvent(mContext, "click_mine_card");
            // The stored city falls back to "杭州" when none is saved; for "长沙" a toast replaces the
            // switch to tab 1.
            String cityName = (String) CMYApplication.getInstance().getPreference()
                    .get("select_city", "杭州");
            if (cityName.equals("长沙")) {
                showToast(R.string.cmy_str_changsha_none_open);
            } else {
                mContralTab.showTab(1);
            }
        } else {
            if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                // super.onClick handles the call and car entries, and here it runs only for
                // logged-in users.
                super.onClick(v);
                switch (v.getId()) {
                    case R.id.cmy_mine_avator_iv:
                    case R.id.cmy_mine_name_tv:
                        Intent intent = new Intent(getActivity(), CMYUserInfoActivity.class);
                        // Code 125 brings back the edited name and avatar, which onActivityResult
                        // applies.
                        startNewActivityForResult(intent, 125, true);
                        break;
                    case R.id.cmy_mine_message_rl:
                        // Code 98 refreshes the tab on return, so the new-message badge is
                        // reloaded.
                        startNewActivityForResult(CMYMessageActivity.class, 98, true);
                        break;
                    case R.id.cmy_mine_coupons_ll:
                        PageAnalytics.recordContextEvent(mContext, "click_mine_coupon");

                        startNewActivity(CMYCouponActivity.class);
                        break;
                    case R.id.cmy_my_plan_tv:
                        PageAnalytics.recordContextEvent(mContext, "click_mine_program");

                        Intent intent2 = new Intent(mContext, CMYConserveProgramActivity.class);
                        intent2.putExtra("key_from", "1");
                        startNewActivity(intent2);

                        addOranizeEvent("keep-car-submit");
                        break;
                    case R.id.cmy_my_drafts_tv:
                        PageAnalytics.recordContextEvent(mContext, "click_mine_order");

                        startNewActivity(CMYMineOrderActivity.class);
                        break;
                    case R.id.my_reception_center_tv:
                        PageAnalytics.recordContextEvent(mContext, "click_mine_case");

                        startNewActivity(CMYReceptionCenterActivity.class);
                        break;
                    case R.id.cmy_my_garage_tv:
                        PageAnalytics.recordContextEvent(mContext, "click_mine_car");

                        CMYApplication.getInstance().getCarManager().reloadAndGetCurrentCar();
                        startNewActivity(CMYCarStoreActivity.class);
                        break;
                    case R.id.cmy_my_invate_tv:
                        PageAnalytics.recordContextEvent(mContext, "click_mine_invite");

                        startNewActivity(CMYInviteActivity.class);
                        break;
                    default:
                        break;
                }
            } else {
                launchLogin();
            }
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Intent intent = new Intent();
        intent.setClass(mContext, CMYWebActivity.class);
        // The position indexes mIndexBean.Dynamic directly, which holds because the adapter shows
        // exactly that list. Items with an empty url do nothing.
        if (!StringFormatUtils.isEmptyList(mIndexBean.Dynamic.get(position).url)) {
            intent.putExtra("key_intent_url", mIndexBean.Dynamic.get(position).url);
            startNewActivityForResult(intent, 98, true);
        }
    }

    @Override
    public void setPlanVisible(boolean visible) {
        // Called through CMYManagerFragment.PlanVisibilityListener to show or hide the plan entry.
        getElemetView(R.id.cmy_my_plan_tv).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
