/*
 * Turns the share page into an invite screen: the invite header and a list of invite logs are
 * inflated into the pull-to-refresh scroll view and filled from the v1/invite/list request. Each
 * successful response sets the invitation code, share texts and URL, the total count and the list,
 * and shows or hides the empty view. Taps on the four share labels build a title and content from
 * those server values, or from built-in texts, and pass them to the inherited shareToChannel. Taps
 * on the code or its hint copy the shown code to the clipboard.
 */
package com.evravex.manager.share.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.model.InviteLog;
import com.evravex.manager.adapter.InviteLogAdapter;
import com.evravex.manager.application.CMYApplication;

import java.util.ArrayList;
import java.util.List;

public class CMYInviteActivity extends CMYShareActivity {

    private List inviteLogs = null;
    private InviteLogAdapter inviteAdapter = null;

    private TextView inviteTitleText = null;
    private TextView invitationCodeText = null;
    private TextView timelineText = null;
    private TextView sessionText = null;
    private TextView weiboText = null;
    private TextView smsText = null;
    private TextView invitationHintText = null;

    private String invitationCode = "";
    private String inviteUrl = "";
    private String inviteText = "";
    private String inviteUrlTitle = "";
    private String inviteUrlContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pullRefreshEnabled = true;

        // This replaces the layout that CMYShareActivity.onCreate set. The WeChat, Weibo and QQ
        // clients that super created stay in their fields for shareToChannel to use.
        setContentView(R.layout.cmy_activity_mine_invite);
        initTitleBar(R.string.invite_list, this);

        inviteLogs = new ArrayList();

        initPullScrollView();
        ScrollView scrollView = contentScrollView;

        // The header and the list come from one inflated view that is not attached yet, so every
        // lookup below goes through listView rather than the activity.
        View listView = LayoutInflater.from(context).inflate(R.layout.cmy_listview_alone, null);
        dataListView = (ListView) listView.findViewById(R.id.lv_share_list);

        inviteAdapter = new InviteLogAdapter(context);
        dataListView.setAdapter(inviteAdapter);

        dataListView.setDividerHeight(2);
        dataListView.setVerticalScrollBarEnabled(false);
        dataListView.setCacheColorHint(0);

        inviteTitleText = (TextView) listView.findViewById(R.id.tv_invite_title);
        invitationCodeText = (TextView) listView.findViewById(R.id.tv_invitation_code);
        timelineText = (TextView) listView.findViewById(R.id.tv_wechat_timeline);
        sessionText = (TextView) listView.findViewById(R.id.tv_wechat_session);
        weiboText = (TextView) listView.findViewById(R.id.tv_weibo);
        smsText = (TextView) listView.findViewById(R.id.tv_sms);
        invitationCodeText = (TextView) listView.findViewById(R.id.tv_invitation_code);
        invitationHintText = (TextView) listView.findViewById(R.id.tv_invitation_hint);

        // Shows the stored code straight away; onRequestSuccess overwrites it with the server's
        // value.
        invitationCodeText.setText(CMYApplication.getInstance().getPreferences().getValue("InvitationCode", "").toString());

        scrollView.addView(listView);
        timelineText.setOnClickListener(this);
        sessionText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        smsText.setOnClickListener(this);
        invitationCodeText.setOnClickListener(this);
        invitationHintText.setOnClickListener(this);
        refresh();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Old entries are dropped before the request, so a refresh starts from an empty list.
        this.inviteLogs.clear();
        loadInviteList();
    }

    @Override
    public final void loadMore() {
        // Sends the same request as refresh() but without clearing first; buildParams gets two
        // empty strings in both cases.
        loadInviteList();
    }

    @Override
    public final void onRequestError() {
        super.onRequestError();
        // An empty message leaves the empty view's text unchanged, because showEmptyView only sets
        // text for a non-empty string.
        showEmptyView(true, "");
    }

    private void loadInviteList() {
        sendRequest("v1/invite/list", buildParams("", ""), 0);
    }

    @Override
    public final void onRequestSuccess(JsonObject result) {
        // A new list is made for each response, so the adapter receives only the logs from this
        // response, not earlier ones.
        inviteLogs = new ArrayList();
        JsonObject data = result.getJsonObject("data");
        // Both the list and the header fields depend on data; when it is absent the list stays
        // empty and the empty view is shown.
        JsonArray responseUserList = data != null ? data.getJsonArray("inviteLogs") : null;

        if (data != null) {
            setTotalCount(data.getInt("inviteLogsCount"));
            invitationCode = data.optString("invitationCode", "");
            invitationCodeText.setText(invitationCode);
            inviteUrl = data.optString("inviteUrl", "");
            inviteText = data.optString("inviteText", "");
            inviteTitleText.setText(inviteText);
            inviteUrlTitle = data.optString("inviteUrlTitle", "");
            inviteUrlContent = data.optString("inviteUrlContent", "");
        }

        for (int i = 0; responseUserList != null && i < responseUserList.length(); i++) {
            JsonObject userObject = responseUserList.getObject(i);
            InviteLog user = new InviteLog(userObject);
            inviteLogs.add(user);
        }
        if (inviteLogs.size() > 0) {
            showEmptyView(false, "");
        } else {
            showEmptyView(true, "");
        }

        // The adapter is only updated for a non-empty array, so an empty response leaves the
        // previous rows in the adapter while the empty view is shown.
        if (responseUserList != null && responseUserList.length() > 0) {
            inviteAdapter.setData(inviteLogs);
        }

        // The superclass callback runs last, after the fields and the total count have been
        // updated.
        super.onRequestSuccess(result);
    }

    @Override
    protected final void toggleEmptyView(boolean bool) {
        showEmptyView(bool, "");
    }

    @Override
    protected final void showEmptyView(boolean enable, String str) {
        // The views are looked up on each call, and the null check covers layouts without
        // rl_empty.
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        if (emptyLayout != null) {
            // A tap on the empty view reaches the default branch of CMYShareActivity.onClick,
            // which calls finish().
            emptyLayout.setOnClickListener(this);
            emptyLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
            if (enable && !StringUtils.isEmpty(str)) {
                emptyText.setText(str);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // CMYShareActivity.onClick runs first and returns early for the six ids handled below, so
        // those taps do not close the page.
        super.onClick(v);
        // The defaults embed the current invitation code; a non-empty inviteUrlContent or
        // inviteUrlTitle from the server replaces them.
        String shareContent = "输入邀请码#" + invitationCode + "#，告别高额保费，示例助手有减还有送，省钱更省心！";
        if (!StringUtils.isEmpty(inviteUrlContent)) {
            shareContent = inviteUrlContent;
        }
        String shareTitle = "谁说一定要买车险，干嘛花那个冤枉钱！";
        if (!StringUtils.isEmpty(inviteUrlTitle)) {
            shareTitle = inviteUrlTitle;
        }
        switch (v.getId()) {

            case R.id.tv_wechat_timeline:
                shareToChannel(0, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle, shareContent, inviteUrl);
                break;
            case R.id.tv_wechat_session:
                shareToChannel(1, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle, shareContent, inviteUrl);
                break;
            case R.id.tv_weibo:
                shareToChannel(2, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle, shareContent, inviteUrl);
                break;
            case R.id.tv_sms:
                // shareToChannel's SMS branch puts only the content into sms_body, so the link is
                // appended here after 请查看详情：. With an empty inviteUrl nothing is added.
                shareContent += (StringUtils.isEmpty(inviteUrl) ? "" : " 请查看详情：" + inviteUrl);
                shareToChannel(3, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle, shareContent, inviteUrl);
                break;
            case R.id.tv_invitation_code:
            case R.id.tv_invitation_hint:
                ToastHelper.getInstance().show("复制成功");
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the text currently shown: the stored code until the first response, and
                // the server's code after it.
                cmb.setText(invitationCodeText.getText());
                break;
        }
    }

    /**
     * 屏蔽父类事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without finish() keeps the invite page open, unlike
        // CMYShareActivity.onTouchEvent, which closes the page on any touch no view consumed.
        return true;
    }
}
