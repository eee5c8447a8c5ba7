/*
 * Stand-in for the app's backend: the named methods of the old-version account screens (help
 * ticket, verify code, register, password login and reset, quick login, advertisements), served
 * at the root beside the live paths. Verify codes and members are the server's own (the ones the
 * live login uses); a member's password and tickets are kept on the Member.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldLoginEndpoints {

    private OldLoginEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("sendCase", Access.MEMBER, OldLoginEndpoints::sendCase);
    }

    // ---------------------------------------------------------------- help ticket

    /** case_type, content -> {CaseID}: the ticket becomes one of the member's cases, waiting to be accepted. */
    static Object sendCase(Call c) throws ApiError {
        Member m = c.member();
        String content = c.require("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入您的问题");
        }
        String id = m.newId();
        JSONObject car = m.defaultCar();
        JSONObject cs = obj("CaseID", id, "CaseCode", "AJ" + id, "CaseType", c.require("case_type"), "Status", "0",
                "Title", "工单", "Content", content, "Services", "", "ClientName", m.profile.optString("RealName"),
                "ClientMobile", m.phone, "CarRepoID", car == null ? "" : car.optString("RepoID"), "Imgs", new JSONArray(),
                "Instime", CoreEndpoints.now());
        m.cases.add(0, cs);
        return obj("CaseID", id);
    }
}
