/*
 * Stand-in for the app's backend: the named methods of the old photo screens (post a requirement,
 * the repair/towing agency, the insurance agency, the book arrangement) and the help ticket, which
 * and the agency request (CMYBookSaActivity, by agency_type) send their cases through the same sendCase. A case they send joins
 * Member.cases in the shape ReceptionEndpoints keeps (so the case list and detail read it back),
 * with the paths of the pictures uploaded before it; a picture uploaded through the old path joins
 * Member.uploads as through v4/case/upload. The book arrangement also reads the services of its
 * service's category (v3/case/services).
 */
package stubserver;

import static stubserver.CoreEndpoints.now;
import static stubserver.CoreEndpoints.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldPhotoEndpoints {

    private OldPhotoEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("sendCase", Access.MEMBER, OldPhotoEndpoints::sendCase);
        s.on("v1/case/upload", Access.MEMBER, ReceptionEndpoints::upload);
        s.on("v3/case/post", Access.MEMBER, OldPhotoEndpoints::arrange);
        s.on("v3/case/services", Access.MEMBER, OldPhotoEndpoints::services);
    }

    /**
     * content, case_imgs (uploaded paths, comma separated), case_type ("4" repair, "5" towing,
     * "7" insurance, "2" a help ticket; none for a posted requirement), agency_type, phone, contact,
     * car_model -> {CaseID, casecode}.
     */
    static Object sendCase(Call c) throws ApiError {
        Member m = c.member();
        // the agency screen sends no description for maintenance, repair and insurance (agency_type 1, 3, 4)
        boolean bare = "7".equals(c.param("case_type")) && c.param("agency_type").matches("[134]");
        String content = bare ? c.param("content").trim() : c.require("content").trim();
        if (content.isEmpty() && !bare) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请填写问题描述");
        }
        String type = c.param("case_type");
        String title;
        switch (type) {
            case "": type = "1"; title = "发布需求"; break;
            case "4": title = "代理维修"; break;
            case "5": title = "代理拖车"; break;
            case "7": title = "保险代理"; break;
            default: title = "工单"; break;
        }
        // an agency request (case_type 7) is named by its agency_type
        String[] agencies = {"代办服务", "代办保养", "代办年检", "代办维修", "保险代理"};
        int agency = c.intParam("agency_type", 0);
        if (type.equals("7")) {
            title = agencies[agency < agencies.length ? agency : 0];
        }
        String carId = m.defaultCarId;
        for (JSONObject k : m.cars) {
            if (k.optString("CarModel").equals(c.param("car_model"))) {
                carId = k.optString("RepoID");
            }
        }
        JSONArray imgs = new JSONArray();
        for (String img : c.param("case_imgs").split(",")) {
            if (!img.isEmpty()) {
                if (!m.uploads.containsKey(img)) {
                    throw new ApiError(BackendServer.FLAG_ERROR, "图片未上传");
                }
                imgs.put(img);
            }
        }
        String id = m.newId();
        String name = c.param("contact").isEmpty() ? m.profile.optString("RealName") : c.param("contact");
        String mobile = c.param("phone").isEmpty() ? m.phone : c.param("phone");
        JSONObject cs = obj("CaseID", id, "CaseCode", "AJ" + id, "CaseType", type, "Status", "0", "Title", title,
                "Content", content, "Services", "", "ClientName", name, "ClientMobile", mobile,
                "CarRepoID", carId, "CarModel", c.param("car_model"), "AgencyType", c.param("agency_type"),
                "Imgs", imgs, "Instime", now(), "NeedFillUpServiceInfo", 0, "SaReply", "",
                "schemes", new JSONArray(), "statusChangeLog", new JSONArray(), "bespeak", new JSONObject());
        cs.optJSONArray("statusChangeLog").put(obj("LogID", id + "-0", "Content", "已提交，等待受理", "Instime", now()));
        m.cases.add(0, cs);
        return obj("CaseID", id, "casecode", cs.optString("CaseCode"));
    }

    /** ServiceID (an item of the seed's serviceCategories) -> {services:[{ServiceID, ServiceName}]}: the items of its category. */
    static Object services(Call c) throws ApiError {
        String id = c.require("ServiceID");
        for (JSONObject cat : c.seed().list("serviceCategories")) {
            JSONArray services = new JSONArray();
            boolean booked = false;
            for (JSONObject item : CoreEndpoints.list(cat.optJSONArray("items"))) {
                services.put(obj("ServiceID", item.optString("ServiceID"), "ServiceName", item.optString("ServiceName")));
                booked |= item.optString("ServiceID").equals(id);
            }
            if (booked) {
                return obj("services", services);
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "服务项不存在");
    }

    /**
     * A booking of the book-arrange screen (CMYCasePostRequest with Imgs as a JSON array of uploaded
     * paths), booked as v6/case/post books it -> {caseData:{CaseID}}.
     */
    static Object arrange(Call c) throws ApiError {
        Member m = c.member();
        StringBuilder imgs = new StringBuilder();
        if (!c.param("Imgs").isEmpty()) {
            JSONArray given;
            try {
                given = new JSONArray(c.param("Imgs"));
            } catch (JSONException e) {
                throw new ApiError(BackendServer.FLAG_ERROR, "图片参数有误");
            }
            for (int i = 0; i < given.length(); i++) {
                if (!m.uploads.containsKey(given.optString(i))) {
                    throw new ApiError(BackendServer.FLAG_ERROR, "图片未上传");
                }
                imgs.append(imgs.length() == 0 ? "" : ",").append(given.optString(i));
            }
        }
        Map<String, String> params = new TreeMap<>(c.params);
        params.put("Imgs", imgs.toString());
        return obj("caseData", ReceptionEndpoints.post(new Call(c.server, c.path, c.method, params, c.files, m, c.base), "0"));
    }
}
