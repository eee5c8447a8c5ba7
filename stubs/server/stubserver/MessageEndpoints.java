/*
 * Stand-in for the app's backend: the endpoints of messages, inviting friends and push.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v4/member/message", Access.MEMBER, MessageEndpoints::messages);
        s.on("v4/message/read", Access.MEMBER, MessageEndpoints::read);
        s.on("v4/member/invite", Access.MEMBER, MessageEndpoints::invite);
    }

    /**
     * Page (from 1) and Limit -> {messagesCount (all), unreadMessageCount (a string), messages[CMYMessage:
     * MessageID, Title, Content, Type, CoreData, Instime (yyyy-MM-dd HH:mm, shown as sent), Status ("0" unread,
     * "1" read)]}, newest first.
     */
    static Object messages(Call c) throws ApiError {
        Member m = c.member();
        int limit = Math.max(1, c.intParam("Limit", 10));
        int from = (Math.max(1, c.intParam("Page", 1)) - 1) * limit;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(m.messages.size(), from + limit); i++) {
            JSONObject msg = m.messages.get(i);
            page.put(obj("MessageID", msg.optString("MessageID"), "Title", msg.optString("Title"),
                    "Content", msg.optString("Content"), "Type", msg.optString("Type"),
                    "CoreData", msg.optString("CoreData"), "Instime", ReceptionEndpoints.time(msg.optLong("Instime")),
                    "Status", msg.optString("IsRead")));
        }
        return obj("messagesCount", m.messages.size(), "unreadMessageCount", String.valueOf(m.unreadMessages()),
                "messages", page);
    }

    /** MessageID of one of the member's messages -> marked read. */
    static Object read(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("MessageID");
        for (JSONObject msg : m.messages) {
            if (msg.optString("MessageID").equals(id)) {
                put(msg, "IsRead", "1");
                return null;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "消息不存在");
    }

    /**
     * CMYInvite: the member's invitationCode, its share link (inviteUrl on this host), the seed's
     * texts (inviteRule, inviteText, inviteUrlTitle, inviteUrlContent, inviteUrlLogo) and
     * RechargeMoney, the reward earned by invitations (none are redeemed in this app).
     */
    static Object invite(Call c) throws ApiError {
        Member m = c.member();
        JSONObject seed = c.seed().object("invite");
        String code = "CMY" + m.memberId;
        return obj("invitationCode", code, "inviteUrl", c.url(seed.optString("url") + code),
                "inviteText", seed.optString("text"), "inviteRule", seed.optString("rule"),
                "RechargeMoney", "0", "inviteUrlTitle", seed.optString("title"),
                "inviteUrlContent", seed.optString("content"), "inviteUrlLogo", c.url(seed.optString("logo")));
    }
}
