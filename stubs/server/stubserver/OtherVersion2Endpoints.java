/*
 * Stand-in for the app's backend: the named methods of the other-version (com/evravex/dtd) screens
 * and services built in the second part of issue 23 (the password change, ...). Each works on the
 * member's state like the live and old-version endpoints it sits beside.
 */
package stubserver;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OtherVersion2Endpoints {

    private OtherVersion2Endpoints() {
    }

    static void register(BackendServer s) {
        s.on("updatePassword", Access.MEMBER, OtherVersion2Endpoints::updatePassword);
    }

    /** oldpwd (the member's password), newpwd -> the password replaced; the next userLogin checks the new one. */
    static Object updatePassword(Call c) throws ApiError {
        Member m = c.member();
        if (!m.password.equals(c.param("oldpwd"))) {
            throw new ApiError(BackendServer.FLAG_ERROR, "原密码错误");
        }
        m.password = c.require("newpwd");
        return null;
    }
}
