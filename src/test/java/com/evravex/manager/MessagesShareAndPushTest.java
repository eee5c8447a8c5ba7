package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.msg.CMYMessageActivity;
import com.evravex.manager.activity.msg.CMYMessageDetailActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.share.CMYInviteActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;

/** Messages from the mine menu, inviting friends, sharing, and the push receiver. */
public class MessagesShareAndPushTest extends AppTestBase {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen of the class that the app starts next, once it has started one. */
    private static Intent started(Activity activity, Class<?> type) {
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> (next[0] = nextStarted(activity)) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /** Clicks the message row that shows the text. */
    private static void clickRow(Activity activity, String text) {
        waitForText(activity, text);
        ListView list = ((com.handmark.pullrefresh.PullToRefreshListView) activity.findViewById(R.id.ptr_lv)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.findViewById(R.id.msg_item_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void messagesAreListedAndOneReadOpensItsOrderAndTheDotGoesWhenAllAreRead() throws JSONException {
        Member m = logInAsMember();
        m.addMessage("订单已生成", "您的保养订单已生成", "2").put("CoreData", "ORD42");
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        View dot = main.findViewById(R.id.cmy_mine_newmessage_iv);
        waitUntil("message dot", () -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.cmy_mine_message_rl).performClick();
        Intent listIntent = started(main, CMYMessageActivity.class);
        CMYMessageActivity list = start(CMYMessageActivity.class, listIntent);
        waitForText(list, "订单已生成");
        waitForText(list, "欢迎加入");

        clickRow(list, "订单已生成");
        CMYMessageDetailActivity detail = start(CMYMessageDetailActivity.class, started(list, CMYMessageDetailActivity.class));
        assertEquals(1, m.unreadMessages());
        waitForText(detail, "您的保养订单已生成");
        detail.findViewById(R.id.messagedetail_btn).performClick();
        assertEquals("ORD42", started(detail, CMYOrderDetailActivity.class).getStringExtra("key_intent_id"));

        clickRow(list, "欢迎加入");
        waitUntil("all read", () -> m.unreadMessages() == 0);
        list.onBackPressed();
        shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, null);
        waitUntil("message dot gone", () -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void theInviteCodeFromTheStandInIsShownAndCopied() {
        Member m = logInAsMember();
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        main.findViewById(R.id.cmy_my_invate_tv).performClick();
        CMYInviteActivity invite = start(CMYInviteActivity.class, started(main, CMYInviteActivity.class));
        String code = "CMY" + m.memberId;
        waitForText(invite, "我的邀请码：" + code);
        invite.findViewById(R.id.cmy_acticity_invite_code_copy_tv).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInviteSharedToAWeChatChatCarriesThePagesUrlAndTitle() {
        Member m = logInAsMember();
        CMYInviteActivity invite = start(CMYInviteActivity.class, new Intent());
        waitForText(invite, "CMY" + m.memberId);
        invite.findViewById(R.id.cmy_acticity_invite_code_share_btn).performClick();
        CMYShareActivity share = start(CMYShareActivity.class, started(invite, CMYShareActivity.class));
        share.findViewById(R.id.share_friends).performClick();

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(0, req.scene);
        assertEquals("送你一张保养券", req.message.title);
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/invite?code=CMY" + m.memberId,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
