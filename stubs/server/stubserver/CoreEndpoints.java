/*
 * Stand-in for the app's backend: the endpoints of the start path, login and the main tabs
 * (home, mine, card, question), with the few member actions they offer. Each answer holds the
 * keys the app's screens read (see the comments); member data comes from Member, catalogues from
 * the seed. More endpoint groups register the same way (server.on(path, access, handler)).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class CoreEndpoints {

    private static final long DAY = 86400L;

    /** Profile keys of CMYMemberUpdateRequest stored as sent. */
    private static final String[] PROFILE_KEYS = {"Birthday", "DriveExperience", "IDCardNum", "Industry",
            "IsChildOwner", "IsMarried", "IsPetOwner", "IsSmoker", "MemberName", "RealName", "Sex"};

    /** Reminder kinds, by expireType "1"-"4": title for dataList, text when set, text when unset. */
    private static final String[][] REMINDERS = {
            {"1", "保养到期提醒", "保养到期", "设置保养提醒"},
            {"2", "车险到期提醒", "车险到期", "设置车险提醒"},
            {"3", "车辆年检到期提醒", "年检到期", "设置年检提醒"},
            {"4", "驾驶证年检到期提醒", "驾照审验", "设置驾照提醒"},
    };

    private CoreEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v4/login/get-verify-code", Access.PUBLIC, CoreEndpoints::getVerifyCode);
        s.on("v4/login/do-login", Access.PUBLIC, CoreEndpoints::doLogin);
        s.on("v4/member/log-out", Access.MEMBER, CoreEndpoints::logOut);
        s.on("v6/guide/pic", Access.PUBLIC, CoreEndpoints::guidePic);
        s.on("v9/index/index", Access.OPTIONAL, CoreEndpoints::homeIndex);
        s.on("v5/ad/list", Access.PUBLIC, CoreEndpoints::adList);
        s.on("v4/index/ignore-notification", Access.MEMBER, CoreEndpoints::ignoreNotification);
        s.on("v8/member/index", Access.OPTIONAL, CoreEndpoints::memberIndex);
        s.on("v4/question/index", Access.OPTIONAL, CoreEndpoints::questionIndex);
        s.on("evravex/app/member/cbk/detail/index2/page", Access.OPTIONAL, CoreEndpoints::cardPage);
        s.on("v4/index/version", Access.PUBLIC, CoreEndpoints::version);
        s.on("v4/statistic/index", Access.PUBLIC, CoreEndpoints::statistic);
        s.on("v4/member/update", Access.MEMBER, CoreEndpoints::memberUpdate);
        s.on("v4/index/city-station", Access.OPTIONAL, CoreEndpoints::cityStations);
    }

    // ---------------------------------------------------------------- login

    /** Mobile -> a new random code, printed on stdout; the answer does not carry it (verifyCode ""). */
    static Object getVerifyCode(Call c) throws ApiError {
        String phone = c.firstParam("Mobile", "mobile", "Phone");
        checkPhone(phone);
        c.server.sendVerifyCode(phone);
        return obj("verifyCode", "");
    }

    /** Mobile + the code last sent to it -> {Token, MemberID, Instime, ExistDefaultCarModel}. */
    static Object doLogin(Call c) throws ApiError {
        String phone = c.firstParam("Mobile", "mobile", "Phone", "UserName");
        String code = c.firstParam("VerifyCode", "Code", "code", "verifyCode", "VerifyCodes");
        checkPhone(phone);
        if (code.isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入验证码");
        }
        if (!c.server.consumeVerifyCode(phone, code)) {
            throw new ApiError(BackendServer.FLAG_ERROR, "验证码错误或已过期");
        }
        String token = c.server.login(phone);
        Member m = c.server.memberByToken(token);
        String push = c.param("PushUserID");
        if (!push.isEmpty()) {
            m.pushUserId = push;
            m.pushChannelId = c.param("PushChannelID");
        }
        boolean hasCar = m.defaultCar() != null;
        put(c.envelopeExtras, "hanDefaultCar", hasCar);
        return obj("Token", token, "MemberID", m.memberId, "Instime", String.valueOf(m.instime),
                "ExistDefaultCarModel", hasCar ? "1" : "0");
    }

    static Object logOut(Call c) throws ApiError {
        c.member();
        c.server.logout(c.param("Token"));
        return null;
    }

    private static void checkPhone(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的手机号");
        }
    }

    // ---------------------------------------------------------------- start path

    /** Splash picture {Img (path on the image host), StartTime, EndTime (epoch s, spanning now)}. */
    static Object guidePic(Call c) {
        JSONObject splash = c.seed().object("splash");
        if (!splash.has("Img")) {
            return null;
        }
        long now = now();
        int days = splash.optInt("days", 30);
        return obj("Img", splash.optString("Img"), "StartTime", String.valueOf(now - DAY),
                "EndTime", String.valueOf(now + days * DAY));
    }

    static Object version(Call c) {
        JSONObject v = c.seed().object("version");
        put(v, "downloadUrl", c.url(v.optString("downloadUrl")));
        return v;
    }

    /** Source = the app's statistics JSON; kept with the member (or dropped when anonymous). */
    static Object statistic(Call c) {
        if (c.member != null) {
            c.member.statistics.add(c.param("Source"));
        }
        return null;
    }

    // ---------------------------------------------------------------- home (CMYManagerFragment)

    /**
     * CMYHomeManagerResponse: notifications[CMYManagerRemind], TestScore, memberInfo, NewMessage,
     * reminderList (0 or 4 items), isInsurance, dataList, PopUpAd.
     */
    static Object homeIndex(Call c) {
        Member m = c.member;
        JSONObject data = new JSONObject();
        JSONObject car = m == null ? null : m.defaultCar();
        JSONArray notices = new JSONArray();
        for (JSONObject n : m != null ? m.notifications : c.seed().list("notifications")) {
            if (m != null || !"member".equals(n.optString("audience"))) {
                notices.put(withUrl(n, "Url", c));
            }
        }
        put(data, "notifications", notices);
        put(data, "TestScore", car == null ? "0" : car.optString("TestScore", "0"));
        put(data, "memberInfo", memberInfo(c, m, car));
        put(data, "NewMessage", m != null && m.unreadMessages() > 0 ? "1" : "0");
        JSONArray reminders = new JSONArray();
        JSONArray dataList = new JSONArray();
        if (car != null) {
            for (String[] kind : REMINDERS) {
                long due = dueDate(m, car, kind[0]);
                JSONObject r = new JSONObject();
                put(r, "expireType", kind[0]);
                if (due == 0) {
                    put(r, "expireText", kind[3]);
                    put(r, "expireRestDay", "");
                    put(r, "clockColorStatus", 0);
                } else {
                    long rest = restDays(due);
                    int ahead = CarCareEndpoints.remindDay(m, car, kind[0]);
                    put(r, "expireText", kind[2]);
                    put(r, "expireRestDay", String.valueOf(rest));
                    put(r, "clockColorStatus", rest <= ahead ? 2 : 1);
                    if (rest <= ahead) {
                        dataList.put(obj("type", Integer.parseInt(kind[0]), "key1", kind[1],
                                "key2", date(due), "key3", String.valueOf(rest)));
                    }
                }
                reminders.put(r);
            }
        }
        if (m != null) {
            for (JSONObject cs : m.cases) {
                String st = cs.optString("Status");
                if (!"7".equals(st) && !"-1".equals(st)) {
                    dataList.put(obj("type", 5, "key1", cs.optString("Title"), "key2", cs.optString("Services"),
                            "key3", date(cs.optLong("Instime")), "key4", st, "key5", cs.optString("CaseID")));
                }
            }
        }
        put(data, "reminderList", reminders);
        put(data, "dataList", dataList);
        int insurance = 0;
        if (car != null && car.optLong("InsuranceExpire") > 0) {
            insurance = car.optLong("InsuranceExpire") >= now() ? 1 : 2;
        }
        put(data, "isInsurance", insurance);
        JSONObject pop = c.seed().object("popupAd");
        if (pop.length() > 0) {
            put(data, "PopUpAd", withUrl(pop, "RedirectUrl", c));
        }
        return data;
    }

    /** CMYMemberInfo for the home card; without login only the city and a zero balance. */
    private static JSONObject memberInfo(Call c, Member m, JSONObject car) {
        JSONObject info = new JSONObject();
        JSONObject city = m == null ? c.seed().defaultCity() : c.seed().city(m.cityStationId);
        if (city == null) {
            city = c.seed().defaultCity();
        }
        put(info, "CityStationID", city.optString("CityStationID"));
        put(info, "CityStationName", city.optString("CityStationName"));
        put(info, "MarketName", city.optString("MarketName"));
        put(info, "AccountBalance", m == null ? "0" : money(m.balance));
        put(info, "HasRecharged", m == null ? 0 : m.rechargeCount);
        put(info, "CarRepoID", "");
        if (m == null) {
            return info;
        }
        put(info, "RealName", m.profile.optString("RealName"));
        if (car != null) {
            JSONObject model = carInfo(c, car);
            put(info, "CarRepoID", car.optString("RepoID"));
            put(info, "PlateNumber", car.optString("PlateNumber"));
            put(info, "CarBuyTime", car.optString("CarBuyTime"));
            put(info, "CarMileage", car.optString("CarMileage", "0"));
            put(info, "LastMaintainTime", car.optString("LastMaintainTime"));
            put(info, "LastMaintainMileage", car.optString("LastMaintainMileage", "0"));
            long buy = car.optLong("CarBuyTime");
            put(info, "CarAge", buy > 0 ? String.valueOf(Math.max(0, (now() - buy) / (365 * DAY))) : "0");
            for (String k : new String[]{"CarBrandName", "CarBrandLogo", "CarSeriesName", "CarYearName", "CarModelName"}) {
                put(info, k, model.optString(k));
            }
            put(info, "CarRecordPersents", String.valueOf(recordPercent(car)));
        }
        return info;
    }

    /** Names and logo of the car's model: the seed's car models, else the car's own CarInfo. */
    static JSONObject carInfo(Call c, JSONObject car) {
        JSONObject info = c.seed().carModelInfo(car.optString("CarModel"));
        JSONObject own = car.optJSONObject("CarInfo");
        if (own != null) {
            for (Iterator<String> it = own.keys(); it.hasNext(); ) {
                String k = it.next();
                if (info.optString(k).isEmpty()) {
                    put(info, k, own.opt(k));
                }
            }
        }
        return info;
    }

    /** How complete the car's record is, 0-100. */
    static int recordPercent(JSONObject car) {
        String[] keys = {"PlateNumber", "CarModel", "CarBuyTime", "CarMileage", "LastMaintainTime",
                "LastMaintainMileage", "VehicleNumber", "CarColor"};
        int filled = 0;
        for (String k : keys) {
            String v = car.optString(k);
            if (!v.isEmpty() && !"0".equals(v)) {
                filled++;
            }
        }
        return filled * 100 / keys.length;
    }

    /**
     * Due date (epoch s) of a reminder kind, 0 when unknown: the car's MaintainExpire (else last
     * maintenance + 180 days), InsuranceExpire, AnnualExpire; the member's licenceExpire.
     */
    static long dueDate(Member m, JSONObject car, String type) {
        switch (type) {
            case "1": {
                long set = car.optLong("MaintainExpire");
                if (set > 0) {
                    return set;
                }
                long last = car.optLong("LastMaintainTime");
                return last > 0 ? last + 180 * DAY : 0;
            }
            case "2":
                return car.optLong("InsuranceExpire");
            case "3":
                return car.optLong("AnnualExpire");
            default:
                return m.licenceExpire;
        }
    }

    static long restDays(long due) {
        return Math.floorDiv(due - now() + DAY - 1, DAY);
    }

    static Object adList(Call c) {
        JSONArray ads = new JSONArray();
        for (JSONObject ad : c.seed().list("ads")) {
            ads.put(withUrl(ad, "RedirectUrl", c));
        }
        return obj("ads", ads);
    }

    /** NotificationID of one of the member's notices that CanIgnore "1": removed from the home data. */
    static Object ignoreNotification(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("NotificationID");
        for (Iterator<JSONObject> it = m.notifications.iterator(); it.hasNext(); ) {
            JSONObject n = it.next();
            if (id.equals(n.optString("NotificationID"))) {
                if (!"1".equals(n.optString("CanIgnore"))) {
                    throw new ApiError(BackendServer.FLAG_ERROR, "该通知不能忽略");
                }
                it.remove();
                return null;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "通知不存在");
    }

    // ---------------------------------------------------------------- mine (CMYMineFragment)

    /**
     * CMYMineIndexBean: Dynamic[{img,url,title}] and red points for everyone; with a login also
     * MemberName, AccountBalance, RechargeMoney (points), BonusCount, HasRecharged, HadService,
     * MySaID, SaAvatar, IsVip, NewMessage, Avatar (a default picture for a member without one),
     * cardIsBinding, jointCardIsOpen.
     */
    static Object memberIndex(Call c) {
        JSONObject data = new JSONObject();
        JSONArray dynamic = new JSONArray();
        for (JSONObject d : c.seed().list("dynamic")) {
            dynamic.put(withUrl(d, "url", c));
        }
        put(data, "Dynamic", dynamic);
        for (String k : new String[]{"GoingProductRedPoint", "MaintainProductRedPoint", "SceneProductRedPoint",
                "MyServiceRedPoint", "EnsureCenterRedPoint", "ActivityRedPoint"}) {
            put(data, k, "0");
        }
        Member m = c.member;
        if (m == null) {
            return data;
        }
        put(data, "MemberName", m.memberName());
        put(data, "AccountBalance", money(m.balance));
        put(data, "RechargeMoney", String.valueOf(m.points));
        int bonus = 0;
        for (JSONObject b : m.coupons) {
            if ("0".equals(b.optString("BonusStatus"))) {
                bonus++;
            }
        }
        put(data, "BonusCount", String.valueOf(bonus));
        put(data, "HasRecharged", m.rechargeCount);
        put(data, "HadService", m.cases.isEmpty() ? 0 : 1);
        JSONObject sa = advisor(c, m);
        put(data, "MySaID", sa == null ? "" : sa.optString("SaID"));
        put(data, "SaAvatar", sa == null ? "" : sa.optString("ImgPath"));
        put(data, "IsVip", m.vip ? "1" : "0");
        put(data, "NewMessage", m.unreadMessages() > 0 ? "1" : "0");
        put(data, "Avatar", m.profile.optString("Avatar").isEmpty() ? "/img/avatar/default.png" : m.profile.optString("Avatar"));
        put(data, "cardIsBinding", m.jointCardBound);
        put(data, "jointCardIsOpen", m.jointCard);
        return data;
    }

    /** The member's service advisor: the first of the member's city, once the member has a car. */
    static JSONObject advisor(Call c, Member m) {
        if (m == null || m.cars.isEmpty()) {
            return null;
        }
        List<JSONObject> all = c.seed().list("advisors");
        for (JSONObject sa : all) {
            if (sa.optString("CityStationID").equals(m.cityStationId)) {
                return sa;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    // ---------------------------------------------------------------- question tab

    /** CMYCarQuestion: mySa{SaID,SaName,ImgPath} when assigned, questions[{Question, Answer (URL)}], the member's own first. */
    static Object questionIndex(Call c) {
        JSONObject data = new JSONObject();
        JSONObject sa = advisor(c, c.member);
        if (sa != null) {
            put(data, "mySa", obj("SaID", sa.optString("SaID"), "SaName", sa.optString("SaName"),
                    "ImgPath", sa.optString("ImgPath")));
        }
        JSONArray qs = new JSONArray();
        for (JSONObject q : c.member == null ? new ArrayList<JSONObject>() : c.member.questions) {
            qs.put(obj("Question", q.optString("Question"), "Answer", c.url(q.optString("Answer"))));
        }
        for (JSONObject q : c.seed().list("questions")) {
            qs.put(obj("Question", q.optString("Question"), "Answer", c.url(q.optString("Answer"))));
        }
        put(data, "questions", qs);
        return data;
    }

    // ---------------------------------------------------------------- card tab

    /** The member's card level from the seed's cardLevels (joint card, else by recharge total), or null. */
    static JSONObject cardLevel(Call c, Member m) {
        if (m == null) {
            return null;
        }
        List<JSONObject> levels = c.seed().list("cardLevels");
        JSONObject best = null;
        for (JSONObject l : levels) {
            if (l.optBoolean("joint")) {
                if (m.jointCard) {
                    return l;
                }
                continue;
            }
            BigDecimal min = new BigDecimal(l.optString("minRecharge", "0"));
            if (min.signum() > 0 && m.rechargeTotal.compareTo(min) >= 0
                    && (best == null || min.compareTo(new BigDecimal(best.optString("minRecharge", "0"))) > 0)) {
                best = l;
            }
        }
        return best;
    }

    /**
     * CMYCardPageResponse: cbkId/cbkName ("" = no card), cardNum, cardIsBinding, hasNoticed,
     * accountBalance, privilegeExpireDate, linkName/linkUrl, highestLevelPrivilegeServiceList (6,
     * canUse by level), product{...}, carButlerJumpType/Value, oilRechargeIsOpen, jointCardIsOpen.
     */
    static Object cardPage(Call c) {
        Member m = c.member;
        JSONObject cfg = c.seed().object("cardPage");
        JSONObject level = cardLevel(c, m);
        int rank = level == null ? 0 : level.optInt("rank", 0);
        JSONObject data = new JSONObject();
        put(data, "cbkId", level == null ? "" : level.optString("cbkId"));
        put(data, "cbkName", level == null ? "" : level.optString("cbkName"));
        put(data, "cardNum", m == null ? "" : m.jointCardNum);
        put(data, "cardIsBinding", m != null && m.jointCardBound);
        put(data, "hasNoticed", m == null || !m.jointCard || m.jointCardBound || m.jointCardNoticed);
        put(data, "accountBalance", m == null ? BigDecimal.ZERO : m.balance);
        long since = m == null ? 0 : m.lastRechargeTime;
        put(data, "privilegeExpireDate", level == null || since == 0 ? ""
                : date(since + cfg.optInt("privilegeDays", 365) * DAY));
        put(data, "linkName", cfg.optString("linkName"));
        put(data, "linkUrl", c.url(cfg.optString("linkUrl")));
        JSONArray privileges = new JSONArray();
        for (JSONObject p : c.seed().list("privileges")) {
            put(p, "canUse", rank >= p.optInt("minLevel", 1));
            p.remove("minLevel");
            privileges.put(p);
        }
        put(data, "highestLevelPrivilegeServiceList", privileges);
        put(data, "product", cfg.optJSONObject("product") == null ? new JSONObject() : cfg.optJSONObject("product"));
        put(data, "carButlerJumpType", cfg.optInt("carButlerJumpType", 1));
        put(data, "carButlerJumpValue", c.url(cfg.optString("carButlerJumpValue")));
        put(data, "oilRechargeIsOpen", cfg.optBoolean("oilRechargeIsOpen"));
        put(data, "jointCardIsOpen", cfg.optBoolean("jointCardIsOpen"));
        if (m != null && m.jointCard && !m.jointCardBound) {
            m.jointCardNoticed = true; // the bind popup is offered once
        }
        return data;
    }

    // ---------------------------------------------------------------- member

    /**
     * CMYMemberUpdateRequest / push bind / city change: profile keys, PushUserID, PushChannelID,
     * CityStationID (must be one of the seed's cities).
     */
    static Object memberUpdate(Call c) throws ApiError {
        Member m = c.member();
        String city = c.param("CityStationID");
        if (!city.isEmpty()) {
            if (c.seed().city(city) == null) {
                throw new ApiError(-618, "该城市暂未开通服务");
            }
        }
        for (String k : PROFILE_KEYS) {
            if (c.params.containsKey(k)) {
                String v = c.param(k);
                if ("MemberName".equals(k) && v.trim().isEmpty()) {
                    continue;
                }
                put(m.profile, k, v);
            }
        }
        if (c.params.containsKey("PushUserID")) {
            m.pushUserId = c.param("PushUserID");
        }
        if (c.params.containsKey("PushChannelID")) {
            m.pushChannelId = c.param("PushChannelID");
        }
        if (!city.isEmpty()) {
            m.cityStationId = city;
        }
        return null;
    }

    /** CMYCityStationList: stations[{CityStationID, CityStationName, ImgPath, IsDefault, Locationx, Locationy}], memberStationID. */
    static Object cityStations(Call c) {
        JSONArray stations = new JSONArray();
        for (JSONObject city : c.seed().list("cities")) {
            stations.put(obj("CityStationID", city.optString("CityStationID"),
                    "CityStationName", city.optString("CityStationName"), "ImgPath", city.optString("ImgPath"),
                    "IsDefault", c.member == null ? city.optString("IsDefault", "0")
                            : city.optString("CityStationID").equals(c.member.cityStationId) ? "1" : "0",
                    "Locationx", city.optString("Locationx"),
                    "Locationy", city.optString("Locationy")));
        }
        return obj("stations", stations, "memberStationID", c.member == null ? "" : c.member.cityStationId);
    }

    // ---------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** yyyy-MM-dd (China time) of epoch seconds; "" for 0. */
    static String date(long epochSeconds) {
        if (epochSeconds <= 0) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(epochSeconds * 1000L));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A copy of o whose field, if a path starting with "/", becomes an absolute link. */
    static JSONObject withUrl(JSONObject o, String field, Call c) {
        JSONObject copy = Seed.copy(o);
        if (copy.has(field)) {
            put(copy, field, c.url(copy.optString(field)));
        }
        return copy;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }
}
