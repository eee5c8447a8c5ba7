/*
 * Stand-in for the app's backend: the endpoints of the profile, photos, addresses, service city, settings, feedback and app update.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;
import stubserver.BackendServer.FilePart;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v4/member/profile", Access.MEMBER, ProfileEndpoints::profile);
        s.on("v4/member/avatar", Access.MEMBER, ProfileEndpoints::avatar);
        s.on("v4/member/industry", Access.OPTIONAL, ProfileEndpoints::industry);
        s.on("v4/member/driving-license", Access.MEMBER, ProfileEndpoints::drivingLicense);
        s.on("v4/member/list-common-addr", Access.MEMBER, ProfileEndpoints::listAddresses);
        s.on("v4/member/add-common-addr", Access.MEMBER, ProfileEndpoints::addAddress);
        s.on("v4/member/update-common-addr", Access.MEMBER, ProfileEndpoints::updateAddress);
        s.on("v4/member/set-default-common-addr", Access.MEMBER, ProfileEndpoints::setDefaultAddress);
        s.on("v4/member/del-common-addr", Access.MEMBER, ProfileEndpoints::deleteAddress);
        s.on("v4/member/feedback", Access.MEMBER, ProfileEndpoints::feedback);
    }

    /**
     * CMYUserInfo: the profile keys as saved (Industry as IndustryID/IndustryName), Sex ("0" unset),
     * Aavatar, DrivingLicense + DrivingLicenseVerify ("-1" none, "0" in review), AddrDetail (default address).
     */
    static Object profile(Call c) throws ApiError {
        Member m = c.member();
        JSONObject p = m.profile;
        JSONObject data = new JSONObject();
        for (String k : new String[]{"MemberName", "RealName", "Birthday", "IDCardNum", "IsMarried", "IsSmoker",
                "IsPetOwner", "IsChildOwner", "DriveExperience", "DrivingLicense"}) {
            put(data, k, p.optString(k));
        }
        put(data, "Sex", p.optString("Sex", "0"));
        String industry = p.optString("Industry");
        put(data, "IndustryID", industry);
        put(data, "IndustryName", industryName(c, industry));
        put(data, "Aavatar", p.optString("Avatar"));
        put(data, "DrivingLicenseVerify", p.optString("DrivingLicense").isEmpty() ? "-1" : "0");
        JSONObject addr = defaultAddress(m);
        put(data, "AddrDetail", addr == null ? "" : addr.optString("AddrDetail"));
        return data;
    }

    private static String industryName(Call c, String id) {
        for (JSONObject group : c.seed().list("industries")) {
            for (JSONObject i : CoreEndpoints.list(group.optJSONArray("industries"))) {
                if (i.optString("IndustryID").equals(id)) {
                    return i.optString("IndustryName");
                }
            }
        }
        return "";
    }

    /** Aavatar (image file) -> kept as the member's avatar picture; answers {Aavatar: its link}. */
    static Object avatar(Call c) throws ApiError {
        Member m = c.member();
        String path = image(c, "Aavatar", "avatar", m);
        put(m.profile, "Avatar", path);
        return obj("Aavatar", path);
    }

    /** DrivingLicense (image file) -> kept with the profile, in review. */
    static Object drivingLicense(Call c) throws ApiError {
        Member m = c.member();
        put(m.profile, "DrivingLicense", image(c, "DrivingLicense", "license", m));
        return null;
    }

    /** The uploaded picture of the part (refused when absent or empty), served from then on at the path answered. */
    private static String image(Call c, String part, String kind, Member m) throws ApiError {
        FilePart f = c.files.get(part);
        if (f == null || f.bytes.length == 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择图片");
        }
        String path = "/img/" + kind + "/" + m.newId() + ".png";
        c.server.keepImage(path, f.bytes);
        return path;
    }

    /** Industry groups [{type, industries[{IndustryID, IndustryName, Type}]}] from the seed. */
    static Object industry(Call c) {
        return BackendServer.array(c.seed().list("industries"));
    }

    // ---------------------------------------------------------------- addresses

    static JSONObject defaultAddress(Member m) {
        for (JSONObject a : m.addresses) {
            if ("1".equals(a.optString("Status"))) {
                return a;
            }
        }
        return null;
    }

    /** The member's addresses (CMYAddressBean), the default first. */
    static Object listAddresses(Call c) throws ApiError {
        Member m = c.member();
        JSONArray out = new JSONArray();
        JSONObject def = defaultAddress(m);
        if (def != null) {
            out.put(def);
        }
        for (JSONObject a : m.addresses) {
            if (a != def) {
                out.put(a);
            }
        }
        return out;
    }

    /** AddrDetail, Tag, Locationx, Locationy -> a new address; the first one becomes the default. */
    static Object addAddress(Call c) throws ApiError {
        Member m = c.member();
        JSONObject a = new JSONObject();
        put(a, "AddrID", m.newId());
        fill(c, a);
        put(a, "Status", m.addresses.isEmpty() ? "1" : "0");
        m.addresses.add(a);
        return obj("AddrID", a.optString("AddrID"));
    }

    static Object updateAddress(Call c) throws ApiError {
        fill(c, address(c));
        return null;
    }

    private static void fill(Call c, JSONObject a) throws ApiError {
        String detail = c.param("AddrDetail").trim();
        if (detail.isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入详细地址");
        }
        put(a, "AddrDetail", detail);
        put(a, "Tag", c.param("Tag").isEmpty() ? "0" : c.param("Tag"));
        put(a, "Locationx", c.param("Locationx"));
        put(a, "Locationy", c.param("Locationy"));
    }

    static Object setDefaultAddress(Call c) throws ApiError {
        JSONObject a = address(c);
        for (JSONObject o : c.member().addresses) {
            put(o, "Status", o == a ? "1" : "0");
        }
        return null;
    }

    /** Removes the address; when it was the default, the next one left becomes the default. */
    static Object deleteAddress(Call c) throws ApiError {
        Member m = c.member();
        JSONObject a = address(c);
        m.addresses.remove(a);
        if ("1".equals(a.optString("Status")) && !m.addresses.isEmpty()) {
            put(m.addresses.get(0), "Status", "1");
        }
        return null;
    }

    private static JSONObject address(Call c) throws ApiError {
        String id = c.require("AddrID");
        for (Iterator<JSONObject> it = c.member().addresses.iterator(); it.hasNext(); ) {
            JSONObject a = it.next();
            if (id.equals(a.optString("AddrID"))) {
                return a;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "地址不存在");
    }

    // ---------------------------------------------------------------- feedback

    /** Content (the feedback text, from the settings or the car screens) -> kept with the member. */
    static Object feedback(Call c) throws ApiError {
        Member m = c.member();
        String text = c.param("Content").trim();
        if (text.isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入反馈内容");
        }
        m.feedback.add(text);
        return null;
    }
}
