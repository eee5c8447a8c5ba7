/*
 * Robolectric tests that drive the message list and detail screens, the invite and share screens,
 * the push-click receiver, the update download service and the package-replaced receiver. Each
 * test checks what a screen shows, which screen it starts next with which extras, and what reaches
 * the server's Member record or the app's preferences. Three helpers carry most steps: started
 * picks the next started screen of a class, deliver hands a system broadcast to the one manifest
 * receiver that matches it, and clickRow clicks a visible message row by its text. Screens are
 * started from the Intent the previous screen launched, so each hand-off is checked as well.
 * Unread counts and the lists of sent share requests are read before and after an action, so the
 * order of steps matters.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evravex.common.service.PreferenceStore;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYSplashActivity;
import com.evravex.manager.activity.msg.CMYMessageActivity;
import com.evravex.manager.activity.msg.CMYMessageDetailActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.activity.share.CMYInviteActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.service.UpdateService;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.Member;

/** Messages from the mine menu, inviting friends, sharing, and the push receiver. */
public class MessagesShareAndPushTest extends AppTestBase {

    /** The screen of the class (null: any) that the app starts next, once it has started one. */
    private static Intent started(Activity activity, Class<?> type) {
        // A one-slot array lets the lambda below store the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Each evaluation calls nextStarted again, so intents of other classes are passed over.
        // With a null type any intent counts, including an implicit one with no component such as
        // the SMS intent; with a type given, such an intent never matches because getComponent is
        // null.
        waitUntil("a screen started", () -> (next[0] = nextStarted(activity)) != null && (type == null
                || next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName())));
        return next[0];
    }

    /**
     * Hands a system broadcast to the receivers the manifest registers for it, as the system does
     * (Robolectric's own delivery matches manifest receivers by action only, not by data scheme).
     */
    private static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // queryBroadcastReceivers matches both the intent's action and its data, here the package:
        // scheme, against the manifest filters.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match; none or several fail the test instead of one being
        // picked.
        assertEquals(1, receivers.size());
        // The receiver is built by its class name through its public no-argument constructor and
        // called directly on the application context, so onReceive runs at once and its preference
        // changes can be asserted right after.
        try {
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the helper needs no checked throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /** Clicks the message row that shows the text. */
    private static void clickRow(Activity activity, String text) {
        // Waiting for the text first means the list has loaded and laid out its rows before they
        // are scanned.
        waitForText(activity, text);
        ListView list = ((com.handmark.pullrefresh.PullToRefreshListView) activity.findViewById(R.id.ptr_lv)).getRefreshableView();
        // Only rows currently attached to the ListView are searched (getChildCount, not the
        // adapter count), so a row scrolled out of view is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // The click goes to the row's msg_item_layout child, not to the list item itself.
                row.findViewById(R.id.msg_item_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * One order message of type 2 carrying CoreData ORD42 is added, and the list must also show a
     * second message. After the first is opened one message is still unread, so two were unread at
     * the start. Opening the second brings the count to 0, and the dot is checked only after the
     * main screen gets the list's result.
     */
    @Test
    public void messagesAreListedWithTheirTimeAndOneReadOpensItsOrderAndTheDotGoesWhenAllAreRead() throws JSONException {
        Member m = logInAsMember();
        m.addMessage("订单已生成", "您的保养订单已生成", "2").put("CoreData", "ORD42");
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        View dot = main.findViewById(R.id.cmy_mine_newmessage_iv);
        waitUntil("message dot", () -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.cmy_mine_message_rl).performClick();
        // The list intent is kept because receiveResult below must be given the same intent the
        // main screen started.
        Intent listIntent = started(main, CMYMessageActivity.class);
        CMYMessageActivity list = start(CMYMessageActivity.class, listIntent);
        waitForText(list, "订单已生成");
        waitForText(list, "欢迎加入");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // (?s) lets .* cross line breaks, so this only requires some line that is exactly today's
        // date followed by an HH:mm time; today is formatted in the default time zone.
        assertTrue(texts(list.getWindow().getDecorView()).matches("(?s).*\\n" + today + " \\d\\d:\\d\\d\\n.*"));

        clickRow(list, "订单已生成");
        CMYMessageDetailActivity detail = start(CMYMessageDetailActivity.class, started(list, CMYMessageDetailActivity.class));
        assertEquals(1, m.unreadMessages());
        waitForText(detail, "您的保养订单已生成");
        waitForText(detail, today);
        detail.findViewById(R.id.messagedetail_btn).performClick();
        // The detail's button passes the message's CoreData on as the order detail's
        // key_intent_id, ORD42 here.
        assertEquals("ORD42", started(detail, CMYOrderDetailActivity.class).getStringExtra("key_intent_id"));

        clickRow(list, "欢迎加入");
        waitUntil("all read", () -> m.unreadMessages() == 0);
        CMYMessageDetailActivity notice = start(CMYMessageDetailActivity.class, started(list, CMYMessageDetailActivity.class));
        // The welcome message has no order data and its detail shows no action button.
        assertEquals(View.GONE, notice.findViewById(R.id.messagedetail_btn).getVisibility());
        list.onBackPressed();
        // The list is closed first and then the main screen receives RESULT_OK for the list intent
        // it started; the dot is expected to hide only after that.
        shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, null);
        waitUntil("message dot gone", () -> dot.getVisibility() == View.GONE);
    }

    /**
     * With no message in the Intent the detail screen shows a failure toast and is already
     * finishing when start returns.
     */
    @Test
    public void theMessageDetailWithNoMessageHandedOnSaysSoAndGoesBack() {
        CMYMessageDetailActivity detail = start(CMYMessageDetailActivity.class, new Intent());
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theInviteCodeFromTheStandInIsShownAndCopied() {
        Member m = logInAsMember();
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        main.findViewById(R.id.cmy_my_invate_tv).performClick();
        CMYInviteActivity invite = start(CMYInviteActivity.class, started(main, CMYInviteActivity.class));
        // The expected code is CMY followed by the member id; both the shown text and the copied
        // clip must match it.
        String code = "CMY" + m.memberId;
        waitForText(invite, "我的邀请码：" + code);
        invite.findViewById(R.id.cmy_acticity_invite_code_copy_tv).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must hold only the code, without the label text shown before it on
        // screen.
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The invite screen hands its page to the share screen; the friends button sends a WeChat chat
     * request and the moments button a timeline request.
     */
    @Test
    public void anInviteSharedToAWeChatChatCarriesThePagesUrlAndTitleAndMomentsGetItToo() {
        Member m = logInAsMember();
        CMYInviteActivity invite = start(CMYInviteActivity.class, new Intent());
        waitForText(invite, "CMY" + m.memberId);
        invite.findViewById(R.id.cmy_acticity_invite_code_share_btn).performClick();
        CMYShareActivity share = start(CMYShareActivity.class, started(invite, CMYShareActivity.class));
        share.findViewById(R.id.share_friends).performClick();

        // The latest entry of WXAPIFactory.SENT is the request this click produced; scene 0 is
        // WeChat's session (chat) scene and scene 1, checked below, its timeline scene.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(0, req.scene);
        assertEquals("送你一张保养券", req.message.title);
        // The invite page URL points at the local server's port and carries the member's invite
        // code as its code parameter.
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/invite?code=CMY" + m.memberId,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        share.findViewById(R.id.share_moments).performClick();
        assertEquals(1, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1)).scene);
    }

    @Test
    public void startingTheAppBindsPushAndTheStandInKeepsTheIds() {
        Member m = logInAsMember();
        Robolectric.buildActivity(CMYSplashActivity.class).setup();
        PreferenceStore prefs = CMYApplication.getInstance().getPreference();
        // The ids reach the member record after the splash screen binds push, so the test waits
        // for a non-empty user id before comparing.
        waitUntil("push ids posted", () -> !m.pushUserId.isEmpty());
        // The server must hold the same user and channel ids the app stored in its preferences,
        // and the bound flag must be true.
        assertEquals(prefs.getString("push_user_id", ""), m.pushUserId);
        assertEquals(prefs.getString("push_channel_id", ""), m.pushChannelId);
        assertEquals(true, prefs.getBoolean("baidu_binded", false));
    }

    @Test
    public void aClickedPushOpensTheScreenItsTypeNames() {
        String a = "com.evravex.manager.activity.";
        // Each row gives the push type, the screen it must open, an extra key to check (null:
        // none) and its expected value. Every push carries value V and value2 W, so an expected V
        // or W shows which payload field the extra comes from, while 1, 2 and 8213 are fixed per
        // type; type 13, for example, opens the countdown screen with key_intent_type W, taken
        // from value2.
        String[][] cases = {
                {"1", a + "CMYMainActivity", null, null},
                {"2", a + "reception.CMYReceptionDetailActivity", "key_intent_id", "V"},
                {"3", a + "CMYWebActivity", "key_intent_url", "V"},
                {"4", a + "order.CMYOrderDetailActivity", "key_intent_id", "V"},
                {"5", a + "reception.CMYQuickOrderActivity", null, null},
                {"6", a + "CMYServiceDetailActivity", "key_intent_id", "V"},
                {"7", a + "membermall.CMYProductDetailActivity", "key_intent_id", "V"},
                {"8", a + "manager.CMYExamineReportNewActivity", null, null},
                {"9", a + "manager.CMYConserveManagerActivity", null, null},
                {"10", a + "CMYMainActivity", "key_intent_type", "2"},
                {"11", a + "CMYMainActivity", "key_intent_type", "1"},
                {"12", a + "queryviolation.CMYVioLationQueryActivity", "key_intent_type", "V"},
                {"13", a + "countdown.CMYCountDownActivity", "key_intent_type", "W"},
                {"14", a + "CMYMainActivity", "intent_key_tab_show", "1"},
                {"15", a + "CMYWebActivity", "car_call_data", "8213"},
                {"99", a + "msg.CMYMessageActivity", null, null},
        };
        Context app = RuntimeEnvironment.getApplication();
        for (String[] c : cases) {
            // setPackage keeps the broadcast to this app's receivers, and idling the main looper
            // below delivers it before the started screen is read.
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT,
                            "{\"type\":\"" + c[0] + "\",\"value\":\"V\",\"value2\":\"W\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each case sees only the
            // screen its own push opened.
            Intent opened = shadowOf((Application) app).getNextStartedActivity();
            // The push type is the assertion message, naming the failing case.
            assertEquals(c[0], c[1], opened.getComponent().getClassName());
            if (c[2] != null) {
                // String.valueOf lets a non-string extra compare with the expected string.
                assertEquals(c[0], c[3], String.valueOf(opened.getExtras().get(c[2])));
            }
        }
    }

    /**
     * The service downloads the APK from the local server; the notification with id 0 must end
     * with the finished text, and its content intent must open the downloaded file as a package to
     * install.
     */
    @Test
    public void theUpdateDownloadEndsInANotificationThatInstallsThePackage() {
        Intent start = new Intent().putExtra("key_intent_url", "http://127.0.0.1:" + server.port() + "/download/evravex.apk")
                .putExtra("key_from", "1").putExtra("key_intent_version", 2);
        // create then startCommand(0, 1) runs the service through one start with start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 0 is fetched afresh on each check, so a later update of it is
        // seen.
        waitUntil("download finished", () -> shadowOf(nm).getNotification(0) != null && "下载完成，点击安装"
                .equals(shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString()));
        Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file path; a non-empty file there shows the bytes were written,
        // not only the notification posted.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
        // The version handed in as key_intent_version ends up stored as app_versioncode.
        assertEquals(2, CMYApplication.getInstance().getPreference().getInt("app_versioncode", 0));
    }

    /**
     * Nine notices, one case message of type 3 and one already-read message of type 7 are added.
     * The list shows 10 rows at first and 12 after the next page, so one more message exists
     * beside the eleven added here; opening the read one leaves 11 unread.
     */
    @Test
    public void theListPagesByTenAndAReadNoticeOrACaseMessageOpensItsScreen() throws JSONException {
        Member m = logInAsMember();
        for (int i = 1; i <= 9; i++) {
            m.addMessage("通知" + i, "内容" + i, "1");
        }
        m.addMessage("服务单进度", "您的服务单已开始施工", "3").put("CoreData", "CASE7");
        m.addMessage("管家卡", "管家卡已开通", "7").put("IsRead", "1");
        CMYMessageActivity list = start(CMYMessageActivity.class, new Intent());
        ListView rows = ((com.handmark.pullrefresh.PullToRefreshListView) list.findViewById(R.id.ptr_lv)).getRefreshableView();
        waitUntil("first page", () -> rows.getAdapter().getCount() == 10);
        // After message 20004 the list grows from 10 to 12 rows; a second 20004 adds nothing and
        // shows the no-more-data toast.
        list.handlePtrMessage(Message.obtain(null, 20004));
        waitUntil("second page", () -> rows.getAdapter().getCount() == 12);
        list.handlePtrMessage(Message.obtain(null, 20004));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        clickRow(list, "管家卡");
        // The read type-7 message opens the main screen on tab 1 instead of the detail screen.
        assertEquals(1, started(list, CMYMainActivity.class).getIntExtra("intent_key_tab_show", 0));
        // Opening an already-read message leaves the unread count unchanged.
        assertEquals(11, m.unreadMessages());
        clickRow(list, "服务单进度");
        CMYMessageDetailActivity detail = start(CMYMessageDetailActivity.class, started(list, CMYMessageDetailActivity.class));
        detail.findViewById(R.id.messagedetail_btn).performClick();
        // For a type-3 message the detail button opens the reception detail with CoreData as
        // key_intent_id, CASE7 here.
        assertEquals("CASE7", started(detail, CMYReceptionDetailActivity.class).getStringExtra("key_intent_id"));
    }

    /**
     * The channel list 2,3,4,5 hides the WeChat friends button and shows QQ. QQ, Qzone and Weibo
     * each receive the title, content and URL and each answers cancelled, which the screen shows
     * as a toast.
     */
    @Test
    public void qqQzoneAndWeiboTakeTheShareAndAnswerCancelledAndSmsGoesToTheSmsApp() {
        Intent intent = new Intent().putExtra("key_intent_title", "春季保养").putExtra("key_intent_content", "保养立减")
                .putExtra("key_intent_url", "http://127.0.0.1/wap/act/spring").putExtra("key_intent_share_channel", "2,3,4,5");
        CMYShareActivity share = start(CMYShareActivity.class, intent);
        assertEquals(View.GONE, share.findViewById(R.id.share_friends).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_qq).getVisibility());
        // Both QQ targets go through the same Tencent share list, so its last entry is checked
        // after each click.
        for (int id : new int[] {R.id.share_qq, R.id.share_qzone}) {
            share.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Bundle sent = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
            assertEquals("春季保养", sent.getString("title"));
            assertEquals("http://127.0.0.1/wap/act/spring", sent.getString("targetUrl"));
            assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        }
        share.findViewById(R.id.share_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.SENT.get(WeiboShareSDK.SENT.size() - 1);
        // Weibo gets one text made of the content, a tab, a label and the URL.
        assertTrue(weibo.multiMessage.textObject.text.contains("保养立减\t活动地址：http://127.0.0.1/wap/act/spring"));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.share_sms).performClick();
        // The SMS intent is implicit, with no component, so started is called with a null type.
        Intent sms = started(share, null);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("保养立减", sms.getStringExtra("sms_body"));
        // Handing the share to the SMS app also closes the share screen.
        assertTrue(share.isFinishing());
    }

    /**
     * Here the web page's answer drives the share instead of a button click on the screen.
     */
    @Test
    public void aWebPagesShareGoesToQqAndSms() {
        CMYShareActivity share = start(CMYShareActivity.class, new Intent().putExtra("key_intent_share_channel", "4,5"));
        // The size taken first lets the test check that exactly one QQ share was added and read
        // that entry by index.
        int before = Tencent.SHARED.size();
        // the page's answer to shareChoice(6), the QQ button's code
        share.shareRespance(6, "夏季洗车", "洗车五折", "http://127.0.0.1/wap/act/summer", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, Tencent.SHARED.size());
        Bundle sent = Tencent.SHARED.get(before);
        assertEquals("夏季洗车", sent.getString("title"));
        assertEquals("http://127.0.0.1/wap/act/summer", sent.getString("targetUrl"));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        // and to shareChoice(5), the SMS button's code
        share.shareRespance(5, "夏季洗车", "洗车五折", "http://127.0.0.1/wap/act/summer", "");
        Intent sms = started(share, null);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("洗车五折", sms.getStringExtra("sms_body"));
    }

    /**
     * A clicked push without custom content opens the main screen; one whose type is not a number
     * opens nothing.
     */
    @Test
    public void aPushWithoutContentOpensTheMainScreenOneOfNoNumberedTypeNothingAndOnlyThisAppsReplacementClearsTheOldPackage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CMYMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"order\",\"value\":\"V\",\"value2\":\"W\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // This is null because the call above already removed the main-screen intent, so only a
        // new start would show here.
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceStore prefs = CMYApplication.getInstance().getPreference();
        // An APK path is stored first so that its clearing can be seen.
        prefs.putString("app_apk_url", "/nowhere/old.apk");
        // deliver is used so the package: data decides which receiver gets the broadcast; another
        // package's replacement must leave the stored path alone.
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        assertEquals("/nowhere/old.apk", prefs.getString("app_apk_url", ""));
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals("", prefs.getString("app_apk_url", ""));
        assertTrue(!prefs.getString("last_update_date", "").isEmpty());
    }
}
