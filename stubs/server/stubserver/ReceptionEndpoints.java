/*
 * Stand-in for the app's backend: the endpoints of booking a service and the service cases.
 * Member data comes from Member, catalogues from the seed (serviceCategories, bookSchedule,
 * advisors). A case is kept in Member.cases with Instime and log times in epoch seconds; its
 * Status changes only through these endpoints or what a test sets: "0" new, "1" accepted,
 * "20"/"21" in service, "-2" served and waiting for an evaluation, "7" evaluated.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

import static stubserver.CoreEndpoints.now;
import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

final class ReceptionEndpoints {

    /** List filter "1" (accepted) and "6" (finished) as sets of case statuses. */
    private static final List<String> ACCEPTED = Arrays.asList("1", "5", "20", "21");
    private static final List<String> FINISHED = Arrays.asList("-2", "3", "6", "7");

    /** Booked pick-up times of each server: "city|service id|epoch s" -> bookings (service id "" for a paid order's or a repair's). */
    private static final Map<BackendServer, Map<String, Integer>> BOOKED = new WeakHashMap<>();

    private ReceptionEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v4/case/upload", Access.MEMBER, ReceptionEndpoints::upload);
        s.on("v9/member/all-category-service", Access.MEMBER, ReceptionEndpoints::categories);
        s.on("v7/case/schedule", Access.OPTIONAL, ReceptionEndpoints::schedule);
        s.on("v6/case/post", Access.MEMBER, c -> post(c, "0"));
        s.on("v5/car/post-maintain-case", Access.MEMBER, c -> post(c, "3"));
        s.on("v4/car/post-plan-case", Access.MEMBER, c -> post(c, "8"));
        s.on("v9/case/list", Access.MEMBER, ReceptionEndpoints::list);
        s.on("v6/case/detail", Access.MEMBER, ReceptionEndpoints::detail);
        s.on("v4/case/advice-evaluate", Access.MEMBER, ReceptionEndpoints::adviceEvaluate);
        s.on("v4/case/evaluate", Access.MEMBER, ReceptionEndpoints::evaluate);
        s.on("v4/case/fill-up-service-info", Access.MEMBER, ReceptionEndpoints::fillUp);
        s.on("v4/order/add-bespeak", Access.MEMBER, ReceptionEndpoints::addBespeak);
        s.on("v4/order/update-bespeak", Access.MEMBER, ReceptionEndpoints::updateBespeak);
    }

    /** A picture under the file part img (or Img) -> {picPath (on this host), url}; the picture is served back there. */
    static Object upload(Call c) throws ApiError {
        Member m = c.member();
        BackendServer.FilePart part = c.files.containsKey("img") ? c.files.get("img") : c.files.get("Img");
        if (part == null || part.bytes.length == 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择图片");
        }
        String name = part.fileName.toLowerCase();
        String path = "/upload/case/" + m.newId() + (name.endsWith(".png") ? ".png" : ".jpg");
        m.uploads.put(path, part.bytes);
        c.server.keepImage(path, part.bytes);
        return obj("picPath", path, "url", c.url(path));
    }

    /** CarRepoID (one of the member's cars) -> data array of the seed's service categories. */
    static Object categories(Call c) throws ApiError {
        car(c);
        return new JSONArray(c.seed().list("serviceCategories"));
    }

    /**
     * ServiceID (optional, ids joined by commas) -> data array of days {date, week, times[{time, tip,
     * remark, real_time (epoch s), type}]}: type 0-2 by the bookings of those services (the busiest)
     * in the member's city at that time, 3 when full or past.
     */
    static Object schedule(Call c) {
        JSONObject cfg = c.seed().object("bookSchedule");
        int capacity = cfg.optInt("capacity", 3);
        String city = c.member == null ? c.seed().defaultCity().optString("CityStationID") : c.member.cityStationId;
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        String[] tips = {"空闲", "较忙", "紧张"};
        JSONArray days = new JSONArray();
        Calendar day = Calendar.getInstance();
        for (int d = 0; d < cfg.optInt("days", 7); d++) {
            JSONArray times = new JSONArray();
            for (JSONObject slot : CoreEndpoints.list(cfg.optJSONArray("slots"))) {
                String[] hm = slot.optString("start").split(":");
                Calendar at = (Calendar) day.clone();
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                at.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                long t = at.getTimeInMillis() / 1000L;
                int n = bookedOf(c.server, city, c.param("ServiceID"), t);
                boolean closed = t <= now() || n >= capacity;
                times.put(obj("time", slot.optString("time"), "remark", slot.optString("remark"),
                        "tip", t <= now() ? "已过" : n >= capacity ? "约满" : tips[Math.min(n, 2)],
                        "real_time", String.valueOf(t), "type", closed ? 3 : Math.min(n, 2)));
            }
            days.put(obj("date", new SimpleDateFormat("MM-dd").format(day.getTime()),
                    "week", d == 0 ? "今天" : d == 1 ? "明天" : weeks[day.get(Calendar.DAY_OF_WEEK) - 1], "times", times));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * A booking (CMYCasePostRequest) -> {CaseID}. Case type "0" with services (v6/case/post; without
     * a time it is a to-store service, CMYBookToStoreServiceRequest),
     * "3" repair at an address whose time and addresses are filled up later, "8" a plan quote.
     */
    static Object post(Call c, String caseType) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c);
        boolean toStore = "0".equals(caseType) && c.param("ReceiveTime").isEmpty();
        String name = toStore ? c.param("ClientName") : c.require("ClientName");
        String mobile = c.require("ClientMobile");
        String services = "";
        String title;
        if ("3".equals(caseType)) {
            c.require("ReceiveAddr");
            title = "维修预约";
        } else {
            services = serviceNames(c, c.require("ServiceID"));
            title = ("8".equals(caseType) ? "保养方案报价：" : "预约服务：") + services;
        }
        JSONObject cs = newCase(m, caseType, title, services, name, mobile, car.optString("RepoID"));
        put(cs, "ServiceIDs", c.param("ServiceID"));
        put(cs, "Content", c.param("Content"));
        JSONArray imgs = new JSONArray();
        for (String img : c.param("Imgs").split(",")) {
            if (!img.isEmpty() && !"null".equals(img)) {
                imgs.put(img);
            }
        }
        put(cs, "Imgs", imgs);
        put(cs, "Locationx", c.param("Locationx"));
        put(cs, "Locationy", c.param("Locationy"));
        if ("3".equals(caseType)) {
            put(cs, "NeedFillUpServiceInfo", 1);
            put(cs.optJSONObject("bespeak"), "ReceiveAddr", c.param("ReceiveAddr"));
        } else if (toStore) {
            put(cs, "IsToStoreServiceCase", "true");
            put(cs, "FeedbackUrl", "/wap/case/feedback/" + cs.optString("CaseID"));
        } else {
            book(c, cs, c.require("ReceiveTime"), c.require("ReceiveAddr"), c.require("ReturnAddr"));
        }
        m.cases.add(0, cs);
        return obj("CaseID", cs.optString("CaseID"));
    }

    /** Page, Limit, Status ("" all, "1" accepted, "6" finished) -> {cases[CMYReceptionCenter], casesCount}. */
    static Object list(Call c) throws ApiError {
        Member m = c.member();
        String status = c.param("Status");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject cs : m.cases) {
            complete(c, cs);
            String st = cs.optString("Status");
            List<String> wanted = "1".equals(status) ? ACCEPTED : "6".equals(status) ? FINISHED : Arrays.asList(status);
            if (status.isEmpty() || wanted.contains(st)) {
                hits.add(cs);
            }
        }
        int limit = Math.max(1, c.intParam("Limit", 10));
        int from = Math.max(0, c.intParam("Page", 1) - 1) * limit;
        JSONArray cases = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + limit); i++) {
            JSONObject cs = hits.get(i);
            JSONObject row = obj("CaseID", cs.optString("CaseID"), "CaseCode", cs.optString("CaseCode"),
                    "CaseType", Integer.parseInt(cs.optString("CaseType")), "Title", cs.optString("Title"),
                    "Content", cs.optString("Content").isEmpty() ? cs.optString("Services") : cs.optString("Content"),
                    "Status", Integer.parseInt(cs.optString("Status")), "StatusDesc", statusDesc(cs.optString("Status")),
                    "Instime", time(cs.optLong("Instime")), "ClientName", cs.optString("ClientName"),
                    "ClientMobile", cs.optString("ClientMobile"), "CarRepoID", cs.optString("CarRepoID"),
                    "IsToStoreServiceCase", cs.optString("IsToStoreServiceCase", "false"),
                    "FeedbackUrl", c.url(cs.optString("FeedbackUrl")), "Imgs", cs.optJSONArray("Imgs"));
            cases.put(row);
        }
        return obj("cases", cases, "casesCount", hits.size());
    }

    /** CaseID -> {caseDetail: CMYReceptionInfo}, the status log newest first. */
    static Object detail(Call c) throws ApiError {
        JSONObject cs = memberCase(c);
        JSONObject d = Seed.copy(cs);
        JSONObject car = c.member.car(cs.optString("CarRepoID"));
        if (car != null) {
            JSONObject info = CoreEndpoints.carInfo(c, car);
            for (String k : new String[]{"CarBrandLogo", "CarBrandName", "CarModelName", "MarketName"}) {
                put(d, k, info.optString(k));
            }
            put(d, "CarBrandLogo", c.url(info.optString("CarBrandLogo")));
        }
        JSONObject bespeak = d.optJSONObject("bespeak");
        put(bespeak, "ImgPath", c.url(bespeak.optString("ImgPath")));
        JSONArray log = new JSONArray();
        JSONArray kept = cs.optJSONArray("statusChangeLog");
        for (int i = kept.length() - 1; i >= 0; i--) {
            JSONObject e = kept.optJSONObject(i);
            log.put(obj("LogID", e.optString("LogID"), "CaseID", cs.optString("CaseID"),
                    "Content", e.optString("Content"), "Instime", time(e.optLong("Instime"))));
        }
        put(d, "statusChangeLog", log);
        put(d, "Instime", time(cs.optLong("Instime")));
        return obj("caseDetail", d);
    }

    /** CaseID, Evaluate ("1" yes, "2" no) on an advice case (type "7") waiting for it (status "-2"). */
    static Object adviceEvaluate(Call c) throws ApiError {
        JSONObject cs = memberCase(c);
        String evaluate = c.require("Evaluate");
        if (!"7".equals(cs.optString("CaseType")) || !"-2".equals(cs.optString("Status"))) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该建议暂不能评价");
        }
        put(cs, "replyEvaluate", obj("Evaluate", evaluate, "Instime", time(now())));
        setStatus(cs, "7", "已评价");
        return null;
    }

    /**
     * CaseID, Content, ServiceScore, SaScore on a served case (status "-2") -> CMYCaseEvaluation
     * {evaluate, shareTitle, shareContent, shareUrl}; the case becomes "7".
     */
    static Object evaluate(Call c) throws ApiError {
        JSONObject cs = memberCase(c);
        String content = c.require("Content");
        if (!"-2".equals(cs.optString("Status"))) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该服务暂不能评价");
        }
        JSONObject e = obj("CaseID", cs.optString("CaseID"), "MemberID", c.member.memberId, "Content", content,
                "ServiceScore", c.param("ServiceScore"), "SaScore", c.param("SaScore"));
        put(cs, "evaluate", e);
        setStatus(cs, "7", "已评价");
        return obj("evaluate", e, "shareTitle", "我在车管家做了" + (cs.optString("Services").isEmpty() ? cs.optString("Title") : cs.optString("Services")),
                "shareContent", content, "shareUrl", c.url("/wap/share/evaluate/" + cs.optString("CaseID")));
    }

    /** CaseID, ReceiveTime, ReceiveAddr, ReturnAddr ... on a case that needs them (NeedFillUpServiceInfo 1). */
    static Object fillUp(Call c) throws ApiError {
        JSONObject cs = memberCase(c);
        if (cs.optInt("NeedFillUpServiceInfo") != 1) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该服务信息已完善");
        }
        book(c, cs, c.require("ReceiveTime"), c.require("ReceiveAddr"), c.require("ReturnAddr"));
        put(cs, "NeedFillUpServiceInfo", 0);
        log(cs, "已完善服务信息");
        return null;
    }

    /**
     * UnitePayID (a paid order of the member) + receiver, time and addresses -> {CaseID, BespeakID}:
     * one bespeak an order, kept by its OrderID and written onto the order for its detail.
     */
    static Object addBespeak(Call c) throws ApiError {
        Member m = c.member();
        JSONObject order = OrderEndpoints.order(c);
        if (!OrderEndpoints.paid(order)) {
            throw new ApiError(BackendServer.FLAG_ERROR, "订单未支付");
        }
        if (m.bespeaks.containsKey(order.optString("OrderID"))) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该订单已预约");
        }
        JSONObject car = m.car(order.optString("CarRepoID")) != null ? m.car(order.optString("CarRepoID")) : m.defaultCar();
        JSONObject cs = newCase(m, "0", "订单预约：" + order.optString("ProductName"), order.optString("ProductName"),
                c.require("ReceiverName"), c.require("ReceiverMobile"), car == null ? "" : car.optString("RepoID"));
        book(c, cs, c.require("ReceiveTime"), c.require("ReceiveAddr"), c.require("ReturnAddr"));
        JSONObject b = obj("BespeakID", m.newId(), "UnitePayID", order.optString("UnitePayID"),
                "OrderID", order.optString("OrderID"), "CaseID", cs.optString("CaseID"));
        copyBooking(c, b);
        copyBooking(c, order);
        put(order, "BespeakID", b.optString("BespeakID"));
        m.bespeaks.put(order.optString("OrderID"), b);
        m.cases.add(0, cs);
        return obj("CaseID", cs.optString("CaseID"), "BespeakID", b.optString("BespeakID"));
    }

    /** BespeakID + receiver, time and addresses -> the bespeak, its order and its case changed. */
    static Object updateBespeak(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("BespeakID");
        for (JSONObject b : m.bespeaks.values()) {
            if (b.optString("BespeakID").equals(id)) {
                JSONObject cs = findCase(m, b.optString("CaseID"));
                book(c, cs, c.require("ReceiveTime"), c.require("ReceiveAddr"), c.require("ReturnAddr"));
                put(cs, "ClientName", c.require("ReceiverName"));
                put(cs, "ClientMobile", c.require("ReceiverMobile"));
                copyBooking(c, b);
                for (JSONObject o : m.orders) {
                    if (o.optString("OrderID").equals(b.optString("OrderID"))) {
                        copyBooking(c, o);
                    }
                }
                log(cs, "预约信息已修改");
                return obj("BespeakID", id, "CaseID", cs.optString("CaseID"));
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "预约不存在");
    }

    // ---------------------------------------------------------------- helpers

    private static void copyBooking(Call c, JSONObject b) {
        for (String k : new String[]{"ReceiverName", "ReceiverMobile", "ReceiveAddr", "ReceiveTime", "ReturnAddr",
                "ReceiveAddrLocationx", "ReceiveAddrLocationy"}) {
            put(b, k, c.param(k));
        }
    }

    private static JSONObject car(Call c) throws ApiError {
        JSONObject car = c.member().car(c.param("CarRepoID"));
        if (car == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请先选择车辆");
        }
        return car;
    }

    /** Names of the services by id: the booking catalogue, plan and keeper services, the member's service cards. */
    private static String serviceNames(Call c, String ids) throws ApiError {
        List<JSONObject> known = new ArrayList<>(c.seed().list("planServices"));
        known.addAll(c.seed().list("saServices"));
        known.addAll(c.member.serviceCards);
        for (JSONObject cat : c.seed().list("serviceCategories")) {
            known.addAll(CoreEndpoints.list(cat.optJSONArray("items")));
        }
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            String name = null;
            for (JSONObject item : known) {
                if (item.optString("ServiceID", item.optString("serviceId")).equals(id.trim())) {
                    name = item.optString("ServiceName", item.optString("serviceName"));
                }
            }
            if (name == null) {
                throw new ApiError(BackendServer.FLAG_ERROR, "服务项不存在");
            }
            names.append(names.length() == 0 ? "" : "、").append(name);
        }
        return names.toString();
    }

    private static JSONObject newCase(Member m, String type, String title, String services, String name,
                                      String mobile, String repoId) {
        String id = m.newId();
        JSONObject cs = obj("CaseID", id, "CaseCode", "AJ" + id, "CaseType", type, "Status", "0", "Title", title,
                "Content", "", "Services", services, "ClientName", name, "ClientMobile", mobile, "CarRepoID", repoId,
                "Imgs", new JSONArray(), "Instime", now(), "NeedFillUpServiceInfo", 0, "SaReply", "",
                "schemes", new JSONArray(), "statusChangeLog", new JSONArray(), "bespeak", new JSONObject());
        log(cs, "已提交，等待受理");
        return cs;
    }

    /** Books the case's pick-up: a future time that is not full for its services (ServiceIDs) in the member's city. */
    private static void book(Call c, JSONObject cs, String time, String addr, String returnAddr) throws ApiError {
        long t;
        try {
            t = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BackendServer.FLAG_ERROR, "预约时间有误");
        }
        if (t <= now()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "预约时间不能早于现在");
        }
        Map<String, Integer> booked = booked(c.server);
        String city = c.member.cityStationId;
        String ids = cs.optString("ServiceIDs");
        if (bookedOf(c.server, city, ids, t) >= c.seed().object("bookSchedule").optInt("capacity", 3)) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该时段已约满，请重新选择时间");
        }
        JSONObject b = cs.optJSONObject("bespeak");
        String old = b.optString("ReceiveTime");
        for (String id : ids.split(",")) {
            if (!old.isEmpty()) {
                booked.merge(city + "|" + id.trim() + "|" + old, -1, Integer::sum);
            }
            booked.merge(city + "|" + id.trim() + "|" + t, 1, Integer::sum);
        }
        JSONObject sa = CoreEndpoints.advisor(c, c.member);
        if (sa != null) {
            for (String k : new String[]{"SaID", "SaName", "WorkNum", "ImgPath"}) {
                put(b, k, sa.optString(k));
            }
        }
        put(b, "ReceiveTime", String.valueOf(t));
        put(b, "ReceiveAddr", addr);
        put(b, "ReturnAddr", returnAddr);
        put(b, "ReceiveAddrLocationx", c.param("ReceiveAddrLocationx"));
        put(b, "ReceiveAddrLocationy", c.param("ReceiveAddrLocationy"));
    }

    private static Map<String, Integer> booked(BackendServer s) {
        return BOOKED.computeIfAbsent(s, k -> new HashMap<>());
    }

    /** Bookings at the time in the city of the busiest of the services (ids joined by commas). */
    private static int bookedOf(BackendServer s, String city, String ids, long t) {
        int n = 0;
        for (String id : ids.split(",")) {
            n = Math.max(n, booked(s).getOrDefault(city + "|" + id.trim() + "|" + t, 0));
        }
        return n;
    }

    private static JSONObject memberCase(Call c) throws ApiError {
        JSONObject cs = findCase(c.member(), c.require("CaseID"));
        if (cs == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "服务单不存在");
        }
        complete(c, cs);
        return cs;
    }

    /** Gives a case written by another area (e.g. a question asked) the keys the case screens read. */
    private static void complete(Call c, JSONObject cs) {
        if (!cs.has("statusChangeLog")) {
            JSONObject sa = c.seed().find("advisors", "SaID", cs.optString("SaID"));
            for (Object[] kv : new Object[][]{{"CaseType", "1"}, {"CaseCode", "AJ" + cs.optString("CaseID")},
                    {"Imgs", new JSONArray()}, {"schemes", new JSONArray()}, {"NeedFillUpServiceInfo", 0},
                    {"SaReply", ""}, {"bespeak", sa == null ? new JSONObject() : sa}}) {
                if (!cs.has((String) kv[0])) {
                    put(cs, (String) kv[0], kv[1]);
                }
            }
            put(cs, "statusChangeLog", new JSONArray());
            log(cs, "已提交，等待受理");
        }
    }

    private static JSONObject findCase(Member m, String id) {
        for (JSONObject cs : m.cases) {
            if (cs.optString("CaseID").equals(id)) {
                return cs;
            }
        }
        return null;
    }

    private static void setStatus(JSONObject cs, String status, String logText) {
        put(cs, "Status", status);
        log(cs, logText);
    }

    private static void log(JSONObject cs, String text) {
        JSONArray log = cs.optJSONArray("statusChangeLog");
        log.put(obj("LogID", cs.optString("CaseID") + "-" + log.length(), "Content", text, "Instime", now()));
    }

    static String statusDesc(String status) {
        switch (status) {
            case "0": return "待受理";
            case "1": return "待服务";
            case "20": return "服务中";
            case "21": return "服务完毕";
            case "-2": return "待评价";
            case "7": return "已评价";
            case "4": return "服务失败";
            default: return "已受理";
        }
    }

    /** yyyy-MM-dd HH:mm of epoch seconds. */
    static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epochSeconds * 1000L));
    }
}
