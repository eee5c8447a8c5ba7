/*
 * Stand-in for the app's backend: the named methods of the old-version account screens (verify
 * code, register, password login and reset, quick login and its car, advertisements), served at
 * the root beside the live paths. Verify codes and members are the server's own (the ones the
 * live login uses; the old screens' codes have 4 digits); a member's password is kept on the
 * Member, the advertisements come from the seed's "ads". The help ticket (sendCase) is served by
 * OldPhotoEndpoints with the other old screens' cases.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldLoginEndpoints {

    private OldLoginEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("getValidateCode", Access.PUBLIC, OldLoginEndpoints::getValidateCode);
        s.on("userRegister", Access.PUBLIC, OldLoginEndpoints::userRegister);
        s.on("userLogin", Access.PUBLIC, OldLoginEndpoints::userLogin);
        s.on("resetPassword", Access.PUBLIC, OldLoginEndpoints::resetPassword);
        s.on("quickLogin", Access.PUBLIC, OldLoginEndpoints::quickLogin);
        s.on("addCarStorage", Access.MEMBER, OldLoginEndpoints::addCarStorage);
        s.on("getAdvertisement", Access.PUBLIC, OldLoginEndpoints::getAdvertisement);
    }

    // ---------------------------------------------------------------- account

    /** mobile (+ confirm; verify_type "0" = for registering) -> a new 4-digit code, printed on stdout. */
    static Object getValidateCode(Call c) throws ApiError {
        String phone = phone(c);
        if ("0".equals(c.param("verify_type")) && registered(c, phone) != null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该手机号已注册");
        }
        c.server.sendVerifyCode(phone, 4);
        return null;
    }

    /** mobile, password, code (the one last sent) -> the member, with that password; not yet logged in. */
    static Object userRegister(Call c) throws ApiError {
        String phone = phone(c);
        String password = c.require("password");
        if (registered(c, phone) != null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该手机号已注册");
        }
        code(c, phone, c.require("code"));
        Member m = c.server.memberByPhone(phone);
        if (m == null) {
            c.server.logout(c.server.login(phone));
            m = c.server.memberByPhone(phone);
            m.loginCount--;
        }
        m.password = password;
        return obj("member_id", m.memberId, "mobile", phone);
    }

    /** mobile, password -> token (at the top of the envelope), data {username, member_id, mobile}. */
    static Object userLogin(Call c) throws ApiError {
        String phone = phone(c);
        Member m = registered(c, phone);
        if (m == null || !m.password.equals(c.param("password"))) {
            throw new ApiError(BackendServer.FLAG_ERROR, "手机号或密码错误");
        }
        return login(c, phone);
    }

    /** mobile, code, the new password (sent under the screen's own key "") -> the member's password replaced. */
    static Object resetPassword(Call c) throws ApiError {
        String phone = phone(c);
        Member m = c.server.memberByPhone(phone);
        if (m == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该手机号未注册");
        }
        String password = c.require("");
        code(c, phone, c.require("code"));
        m.password = password;
        return null;
    }

    /** mobile, code (the one last sent), channel_tag -> logged in like userLogin; a new phone becomes a member. */
    static Object quickLogin(Call c) throws ApiError {
        String phone = phone(c);
        code(c, phone, c.require("code"));
        return login(c, phone);
    }

    /** car_model (a model of the seed's carCategories), current_miles, car_buy_time -> {CarRepoID}: the car added to the garage. */
    static Object addCarStorage(Call c) throws ApiError {
        Member m = c.member();
        String model = c.require("car_model");
        if (c.seed().find("carCategories", "CarID", model) == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择车型");
        }
        JSONObject car = obj("RepoID", m.newId(), "CarModel", model, "CarMileage", String.valueOf(c.intParam("current_miles", 0)),
                "CarBuyTime", c.param("car_buy_time"), "PlateNumber", "");
        m.addCar(car);
        return obj("CarRepoID", car.optString("RepoID"));
    }

    private static String phone(Call c) throws ApiError {
        String phone = c.param("mobile");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的手机号");
        }
        return phone;
    }

    /** The member of the phone who has a password, or null. */
    private static Member registered(Call c, String phone) {
        Member m = c.server.memberByPhone(phone);
        return m == null || m.password.isEmpty() ? null : m;
    }

    private static void code(Call c, String phone, String code) throws ApiError {
        if (!c.server.consumeVerifyCode(phone, code)) {
            throw new ApiError(BackendServer.FLAG_ERROR, "验证码错误或已过期");
        }
    }

    private static Object login(Call c, String phone) {
        String token = c.server.login(phone);
        Member m = c.server.memberByPhone(phone);
        put(c.envelopeExtras, "token", token);
        return obj("username", m.memberName(), "member_id", m.memberId, "mobile", phone);
    }

    // ---------------------------------------------------------------- advertisements

    /** The position (sent under the screen's own key "", or "ad_id" from the other version's strip) -> [{img_url, direct_url, img_width, img_height}]. */
    static Object getAdvertisement(Call c) throws ApiError {
        if (c.param("ad_id") == null) {
            c.require("");
        }
        JSONArray ads = new JSONArray();
        for (JSONObject ad : c.seed().list("ads")) {
            ads.put(obj("img_url", c.url(ad.optString("Img")), "direct_url", c.url(ad.optString("RedirectUrl")),
                    "img_width", ad.optInt("ImgWidth"), "img_height", ad.optInt("ImgHeight")));
        }
        return ads;
    }
}
