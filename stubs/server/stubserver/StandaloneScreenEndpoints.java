/*
 * Stand-in for the app's backend: the endpoints of the screens that no live code starts (company insurance, card detail, other garage and evaluation screens).
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class StandaloneScreenEndpoints {

    private StandaloneScreenEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v7/company/check-company", Access.MEMBER, StandaloneScreenEndpoints::checkCompany);
        s.on("v7/company/user-apply", Access.MEMBER, StandaloneScreenEndpoints::userApply);
        s.on("v7/company/common-info", Access.MEMBER, StandaloneScreenEndpoints::commonInfo);
        s.on("v7/company/info", Access.MEMBER, StandaloneScreenEndpoints::companyInfo);
        s.on("v7/company/announcement", Access.MEMBER, StandaloneScreenEndpoints::announcement);
        s.on("v7/MemberQuanXian/info", Access.MEMBER, StandaloneScreenEndpoints::policy);
        s.on("evravex/app/cbk/rule/detail", Access.OPTIONAL, StandaloneScreenEndpoints::cardRules);
        s.on("evravex/app/member/cbk/detail/page", Access.MEMBER, StandaloneScreenEndpoints::cardDetail);
        s.on("v4/car/index", Access.MEMBER, StandaloneScreenEndpoints::carIndex);
        s.on("v4/car/test-report", Access.MEMBER, StandaloneScreenEndpoints::testReport);
        s.on("v4/car/service-evaluate", Access.MEMBER, StandaloneScreenEndpoints::serviceEvaluate);
        s.on("v4/car/consume-evaluate", Access.MEMBER, StandaloneScreenEndpoints::consumeEvaluate);
        s.on("v4/order/audit-data", Access.MEMBER, StandaloneScreenEndpoints::auditData);
        s.on("v5/member/check-activity", Access.MEMBER, StandaloneScreenEndpoints::checkActivity);
        s.on("v6/member/service", Access.MEMBER, StandaloneScreenEndpoints::memberService);
    }

    // ---------------------------------------------------------------- company group insurance

    static JSONObject company(Call c, String key, String value) {
        for (JSONObject co : c.seed().list("companies")) {
            if (co.optString(key).equals(value)) {
                return co;
            }
        }
        return null;
    }

    /** CompanyName -> {CompanyID}, 0 when no company of that name takes part. */
    static Object checkCompany(Call c) throws ApiError {
        JSONObject co = company(c, "CompanyName", c.require("CompanyName").trim());
        return obj("CompanyID", co == null ? 0 : co.optInt("CompanyID"));
    }

    /** Certificate (a picture the member uploaded), CompanyName, Mobile, Name: the member's application, then under audit (ApplyStatus 1). */
    static Object userApply(Call c) throws ApiError {
        Member m = c.member();
        String certificate = c.require("Certificate");
        JSONObject co = company(c, "CompanyName", c.require("CompanyName").trim());
        String mobile = c.require("Mobile");
        String name = c.require("Name");
        if (co == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "您输入的企业未加入企业保障计划");
        }
        if (!m.uploads.containsKey(certificate)) {
            throw new ApiError(BackendServer.FLAG_ERROR, "在职图片未上传");
        }
        int status = m.companyApply == null ? 0 : m.companyApply.optInt("ApplyStatus");
        if (status == 1 || status == 2) {
            throw new ApiError(BackendServer.FLAG_ERROR, "您已提交过申请");
        }
        m.companyApply = obj("CompanyID", co.optString("CompanyID"), "Name", name, "Mobile", mobile,
                "Certificate", certificate, "ApplyStatus", 1, "BuyStatus", 0, "Status", 1, "Instime", "", "ExpireTime", "");
        return null;
    }

    /** CMYCommonInfoBean: company{CompanyName, EffectiveTime, Money, MemberCount}, Member{ApplyStatus, BuyStatus, Status, Instime, ExpireTime}, Announcement. */
    static Object commonInfo(Call c) throws ApiError {
        Member m = c.member();
        JSONObject apply = m.companyApply == null ? new JSONObject() : m.companyApply;
        JSONObject co = company(c, "CompanyID", apply.optString("CompanyID"));
        JSONObject data = new JSONObject();
        put(data, "company", co == null ? new JSONObject() : obj("CompanyName", co.optString("CompanyName"),
                "EffectiveTime", co.optString("EffectiveTime"), "Money", co.optString("Money"), "MemberCount", co.optString("MemberCount")));
        put(data, "Member", obj("ApplyStatus", apply.optInt("ApplyStatus"), "BuyStatus", apply.optInt("BuyStatus"),
                "Status", apply.optInt("Status"), "Instime", apply.optString("Instime"), "ExpireTime", apply.optString("ExpireTime"),
                "Remark", apply.optString("Remark")));
        List<JSONObject> notes = co == null ? null : CoreEndpoints.list(co.optJSONArray("announcements"));
        put(data, "Announcement", notes == null || notes.isEmpty() || apply.optInt("ApplyStatus") != 2 ? "" : notes.get(0).optString("Title"));
        return data;
    }

    /** The company of a member whose application was approved (ApplyStatus 2). */
    static JSONObject memberCompany(Call c) throws ApiError {
        Member m = c.member();
        JSONObject co = m.companyApply == null || m.companyApply.optInt("ApplyStatus") != 2 ? null
                : company(c, "CompanyID", m.companyApply.optString("CompanyID"));
        if (co == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "您尚未加入企业保障计划");
        }
        return co;
    }

    /** CMYCompanyInfoBean: CompanyName, CompanyCode, Money, EffectiveTime, Level, LevelByMember. */
    static Object companyInfo(Call c) throws ApiError {
        JSONObject co = memberCompany(c);
        JSONObject data = new JSONObject();
        for (String k : new String[]{"CompanyName", "CompanyCode", "Money", "EffectiveTime", "Level", "LevelByMember"}) {
            put(data, k, co.optString(k));
        }
        return data;
    }

    /** Page, Limit -> announcement[{Title, Content, Instime}], announcementCount. */
    static Object announcement(Call c) throws ApiError {
        List<JSONObject> all = CoreEndpoints.list(memberCompany(c).optJSONArray("announcements"));
        return obj("announcement", page(c, all), "announcementCount", all.size());
    }

    /** CMYInsuranceInfoBean of the member's group policy, once bought (BuyStatus 1). */
    static Object policy(Call c) throws ApiError {
        Member m = c.member();
        JSONObject co = memberCompany(c);
        JSONObject apply = m.companyApply;
        if (apply.optInt("BuyStatus") != 1) {
            throw new ApiError(BackendServer.FLAG_ERROR, "您尚未购买企业保障");
        }
        JSONObject car = m.defaultCar();
        JSONObject model = car == null ? new JSONObject() : CoreEndpoints.carInfo(c, car);
        return obj("Beneficiary", apply.optString("Name"), "Mobile", apply.optString("Mobile"),
                "IdCardNum", m.profile.optString("IDCardNum"),
                "Car", model.optString("CarBrandName") + model.optString("CarSeriesName"),
                "PlateNumber", car == null ? "" : car.optString("PlateNumber"),
                "PropertyName", co.optString("PropertyName"), "Price", co.optString("Price"),
                "Instime", apply.optString("Instime"), "ExpireTime", apply.optString("ExpireTime"),
                "Img", c.url(apply.optString("PolicyImg")), "Status", String.valueOf(apply.optInt("Status")));
    }

    // ---------------------------------------------------------------- car insurance card

    /** The card levels that are reached by recharging (not the joint card), lowest first. */
    static List<JSONObject> rechargeLevels(Call c) {
        List<JSONObject> levels = new java.util.ArrayList<>();
        for (JSONObject l : c.seed().list("cardLevels")) {
            if (!l.optBoolean("joint")) {
                levels.add(l);
            }
        }
        levels.sort((a, b) -> new BigDecimal(a.optString("minRecharge", "0")).compareTo(new BigDecimal(b.optString("minRecharge", "0"))));
        return levels;
    }

    /** The seed's privileges a level of the rank gives, canUse true. */
    static JSONArray privileges(Call c, int rank) {
        JSONArray a = new JSONArray();
        for (JSONObject p : c.seed().list("privileges")) {
            if (p.optInt("minLevel", 1) <= rank) {
                p.remove("minLevel");
                put(p, "privilegeServiceIcon", c.url(p.optString("privilegeServiceIcon")));
                put(p, "canUse", true);
                a.put(p);
            }
        }
        return a;
    }

    /** CMYPrivilegeInfoData of the seed's recharge levels (those the recharge screen offers), each with its services; open to all. */
    static Object cardRules(Call c) {
        JSONObject cfg = c.seed().object("cardRecharge");
        JSONArray list = new JSONArray();
        for (JSONObject l : CoreEndpoints.list(cfg.optJSONArray("levels"))) {
            put(l, "privilegeServiceList", privileges(c, l.optInt("rank")));
            l.remove("rank");
            list.put(l);
        }
        return obj("startRechargAmount", cfg.optInt("startRechargAmount"), "startRechargAmountDesc", cfg.optString("startRechargAmountDesc"),
                "cbkUseNotification", cfg.optString("cbkUseNotification"), "privilegeLevelList", list);
    }

    /** CMYPrivilegeDetailInfo: the member's level (by recharge total) and the next one, balance and the services of each. */
    static Object cardDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject level = CoreEndpoints.cardLevel(c, m);
        int rank = level == null ? 0 : level.optInt("rank");
        JSONObject next = null;
        for (JSONObject l : rechargeLevels(c)) {
            if (l.optInt("rank") > rank) {
                next = l;
                break;
            }
        }
        JSONObject data = obj("recentPrivilegeLevelName", level == null ? "" : level.optString("cbkName"),
                "recentPrivilegeLevelId", level == null ? "" : level.optString("cbkId"),
                "accountBalance", m.balance.setScale(2, RoundingMode.HALF_UP), "savedAmount", "0.00",
                "recentPrivilegeServiceList", privileges(c, rank));
        if (next != null) {
            BigDecimal need = new BigDecimal(next.optString("minRecharge")).subtract(m.rechargeTotal).max(BigDecimal.ZERO);
            put(data, "nextPrivilegeLevelName", next.optString("cbkName"));
            put(data, "nextPrivilegeLevelId", next.optString("cbkId"));
            put(data, "privilegeLevelPercent", m.rechargeTotal.multiply(BigDecimal.valueOf(100))
                    .divide(new BigDecimal(next.optString("minRecharge")), 0, RoundingMode.DOWN).toPlainString());
            put(data, "upgradePrivilegeDesc", "再充值" + CoreEndpoints.money(need) + "元即可升级为" + next.optString("cbkName"));
            put(data, "nextPrivilegeServiceList", privileges(c, next.optInt("rank")));
        } else {
            put(data, "upgradePrivilegeDesc", "您已是最高等级");
        }
        return data;
    }

    // ---------------------------------------------------------------- car reports and evaluations

    static JSONObject car(Call c, String repoId) throws ApiError {
        Member m = c.member();
        JSONObject car = repoId.isEmpty() ? m.defaultCar() : m.car(repoId);
        if (car == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请先添加车辆");
        }
        return car;
    }

    /** Kilometres driven since the car's last maintenance. */
    static long sinceMaintain(JSONObject car) {
        return Math.max(0, car.optLong("CarMileage") - car.optLong("LastMaintainMileage"));
    }

    /** CMYExamineReport of the default car: each seed test item is due when its cycle has been driven since the last maintenance. */
    static Object testReport(Call c) throws ApiError {
        JSONObject car = car(c, "");
        long driven = sinceMaintain(car);
        JSONArray items = new JSONArray();
        StringBuilder problems = new StringBuilder();
        String next = "";
        long nextLeft = Long.MAX_VALUE;
        int total = 0;
        int due = 0;
        for (JSONObject cat : c.seed().list("testReportItems")) {
            JSONArray services = new JSONArray();
            for (JSONObject s : CoreEndpoints.list(cat.optJSONArray("TestService"))) {
                long left = s.optLong("cycleKm") - driven;
                total++;
                if (left <= 0) {
                    due++;
                    problems.append(problems.length() == 0 ? "" : "、").append(s.optString("TestServiceName"));
                } else if (left < nextLeft) {
                    nextLeft = left;
                    next = s.optString("TestServiceName") + "（还有" + left + "公里）";
                }
                services.put(obj("TestServiceName", s.optString("TestServiceName"), "Cycle", s.optString("Cycle"),
                        "Advise", left <= 0 ? s.optString("Advise") : "", "Remark", left <= 0 ? "需处理" : "正常",
                        "TestServiceCategoryName", cat.optString("TestServiceCategoryName")));
            }
            items.put(obj("TestServiceCategoryName", cat.optString("TestServiceCategoryName"), "TestService", services));
        }
        int score = total == 0 ? 100 : 100 - due * 100 / total;
        return obj("Score", String.valueOf(score), "Summarize", "共检测" + total + "项，" + due + "项需要处理",
                "problemItems", due == 0 ? "无" : problems.toString(), "nextServices", next, "items", items);
    }

    /** {advice} for the default car from the same test items. */
    static Object carIndex(Call c) throws ApiError {
        JSONObject report = (JSONObject) testReport(c);
        String problems = report.optString("problemItems");
        return obj("advice", "无".equals(problems) ? "车况良好，下次保养：" + report.optString("nextServices")
                : "建议尽快处理：" + problems);
    }

    /** CurrentMileage, a whole number of kilometres above 0, or a business error. */
    static long currentMileage(Call c) throws ApiError {
        try {
            long km = Long.parseLong(c.require("CurrentMileage"));
            if (km > 0) {
                return km;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "当前里程格式不正确");
    }

    /** CarBuyTime in epoch seconds, or a business error. */
    static long buyTime(Call c) throws ApiError {
        try {
            return Long.parseLong(c.require("CarBuyTime"));
        } catch (NumberFormatException e) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择购车日期");
        }
    }

    /**
     * CarRepoID, CurrentMileage, CarBuyTime -> CMYCarServiceEvaluateBean: the services of the car's finished cases
     * (Status 7) since it was bought, counted by name; the seed's beat percent for the services per 10,000 km.
     */
    static Object serviceEvaluate(Call c) throws ApiError {
        String repoId = car(c, c.param("CarRepoID")).optString("RepoID");
        long km = currentMileage(c);
        long bought = buyTime(c);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (JSONObject cs : c.member().cases) {
            if (!"7".equals(cs.optString("Status")) || !cs.optString("CarRepoID", repoId).equals(repoId)
                    || cs.optLong("Instime", bought) < bought) {
                continue;
            }
            for (String name : cs.optString("Services").split("[,，、]")) {
                if (!name.trim().isEmpty()) {
                    counts.merge(name.trim(), 1, Integer::sum);
                    total++;
                }
            }
        }
        JSONArray detail = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            detail.put(obj("ServiceCategoryName", e.getKey(), "count", e.getValue()));
        }
        int beat = 0;
        for (JSONObject b : c.seed().list("serviceBeat")) {
            if (total * 10000.0 / km >= b.optDouble("min")) {
                beat = b.optInt("percent");
            }
        }
        return obj("totalCount", String.valueOf(total), "beatPercent", String.valueOf(beat), "evaluateDetail", detail);
    }

    /**
     * CarRepoID, CurrentMileage, CarBuyTime -> CMYConsumEvaluateBean: what the member paid for the car's service
     * cards since it was bought, shared by the seed's consume kinds.
     */
    static Object consumeEvaluate(Call c) throws ApiError {
        String repoId = car(c, c.param("CarRepoID")).optString("RepoID");
        currentMileage(c);
        long bought = buyTime(c);
        List<JSONObject> kinds = c.seed().list("consumeKinds");
        BigDecimal[] sums = new BigDecimal[kinds.size()];
        java.util.Arrays.fill(sums, BigDecimal.ZERO);
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject card : c.member().serviceCards) {
            if (!card.optString("CarRepoID", repoId).equals(repoId) || card.optLong("Instime", bought) < bought) {
                continue;
            }
            BigDecimal price = new BigDecimal(card.optString("Price", "0"));
            int k = kinds.size() - 1;
            for (int i = 0; i < kinds.size(); i++) {
                if (kinds.get(i).optJSONArray("categories") != null
                        && kinds.get(i).optJSONArray("categories").toString().contains("\"" + card.optString("ServiceCategoryID") + "\"")) {
                    k = i;
                    break;
                }
            }
            sums[k] = sums[k].add(price);
            total = total.add(price);
        }
        JSONArray detail = new JSONArray();
        for (int i = 0; i < kinds.size(); i++) {
            detail.put(obj("name", kinds.get(i).optString("name"), "percent", total.signum() == 0 ? "0"
                    : sums[i].divide(total, 4, RoundingMode.HALF_UP).toPlainString()));
        }
        return obj("totalConsume", CoreEndpoints.money(total), "consumeDetail", detail);
    }

    /** The four audit photo links, each one of the member's uploads -> kept for review (Status 2). */
    static Object auditData(Call c) throws ApiError {
        Member m = c.member();
        JSONObject data = obj("Status", 2);
        for (String k : new String[]{"DrivingLicense", "DrivingLicenseDeputy", "IDCard", "IDCardDeputy"}) {
            if (!m.uploads.containsKey(c.require(k))) {
                throw new ApiError(BackendServer.FLAG_ERROR, "图片未上传");
            }
            put(data, k, c.param(k));
        }
        m.auditData = data;
        return null;
    }

    // ---------------------------------------------------------------- activities, services

    /** AdID of one of the seed's ads: kept as opened by the member. */
    static Object checkActivity(Call c) throws ApiError {
        String id = c.require("AdID");
        for (JSONObject ad : c.seed().list("ads")) {
            if (ad.optString("AdID").equals(id)) {
                c.member().checkedActivities.add(id);
                return null;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "活动不存在");
    }

    /** CarRepoID, ServiceCategoryID -> the member's service cards of the category with uses left, for that car or any car. */
    static Object memberService(Call c) throws ApiError {
        Member m = c.member();
        String category = c.require("ServiceCategoryID");
        String repoId = c.param("CarRepoID");
        JSONArray list = new JSONArray();
        for (JSONObject card : m.serviceCards) {
            if (category.equals(card.optString("ServiceCategoryID")) && card.optInt("LastNum") > 0
                    && (card.optString("CarRepoID").isEmpty() || card.optString("CarRepoID").equals(repoId))) {
                list.put(CoreEndpoints.withUrl(card, "ListIcon", c));
            }
        }
        return list;
    }

    /** The Page (from 1) of Limit items. */
    static JSONArray page(Call c, List<JSONObject> all) {
        int limit = Math.max(1, c.intParam("Limit", 10));
        int from = (Math.max(1, c.intParam("Page", 1)) - 1) * limit;
        JSONArray a = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            a.put(all.get(i));
        }
        return a;
    }
}
