/*
 * Stand-in for the app's backend: the endpoints of the car-insurance card (recharge, transactions, car archives), coupons and the web pages.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

import static stubserver.CoreEndpoints.date;
import static stubserver.CoreEndpoints.money;
import static stubserver.CoreEndpoints.now;
import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class CardEndpoints {

    private CardEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("evravex/app/member/cbk/recharge/page", Access.MEMBER, CardEndpoints::rechargePage);
        s.on("evravex/app/member/cbk/recharge/confirm", Access.MEMBER, CardEndpoints::rechargeConfirm);
        s.on("evravex/app/member/transaction/order/list", Access.MEMBER, CardEndpoints::transactions);
        s.on("evravex/app/member/cbk/car/archives", Access.MEMBER, CardEndpoints::carArchives);
        s.on("evravex/app/member/cbk/car/records", Access.MEMBER, CardEndpoints::carRecords);
        s.on("v4/member/bonus", Access.MEMBER, CardEndpoints::coupons);
        s.on("v4/bonus/exchange-log", Access.MEMBER, CardEndpoints::exchangeLog);
        s.on("v4/bonus/exchange", Access.MEMBER, CardEndpoints::exchange);
    }

    // ---------------------------------------------------------------- card recharge

    /**
     * CMYPrivilegeInfoData: startRechargAmount/Desc, cbkUseNotification, privilegeLevelList[{privilegeLevelId,
     * privilegeLevelName, privilegeLevelDesc, privilegeLevelAmount, nextPrivilegeLevelRechargeAmount,
     * privilegeLevelRechargeDesc, privilegeServiceList (the seed's privileges up to the level's rank)}].
     */
    static Object rechargePage(Call c) throws ApiError {
        c.member();
        JSONObject cfg = c.seed().object("cardRecharge");
        JSONArray levels = new JSONArray();
        for (JSONObject l : CoreEndpoints.list(cfg.optJSONArray("levels"))) {
            JSONArray services = new JSONArray();
            for (JSONObject p : c.seed().list("privileges")) {
                if (p.optInt("minLevel", 1) <= l.optInt("rank")) {
                    p.remove("minLevel");
                    put(p, "privilegeServiceIcon", c.url(p.optString("privilegeServiceIcon")));
                    put(p, "canUse", true);
                    services.put(p);
                }
            }
            l.remove("rank");
            put(l, "privilegeServiceList", services);
            levels.put(l);
        }
        return obj("startRechargAmount", cfg.optInt("startRechargAmount"),
                "startRechargAmountDesc", cfg.optString("startRechargAmountDesc"),
                "cbkUseNotification", cfg.optString("cbkUseNotification"), "privilegeLevelList", levels);
    }

    /**
     * rechargeAmount (whole yuan, at least the start amount) -> a recharge order waiting to be paid,
     * kept in Member.rechargeOrders; CMYConfirmRechargeResponse {UnitePayID, cbkUseNotification, orderType}.
     */
    static Object rechargeConfirm(Call c) throws ApiError {
        Member m = c.member();
        JSONObject cfg = c.seed().object("cardRecharge");
        int amount;
        try {
            amount = Integer.parseInt(c.require("rechargeAmount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount < cfg.optInt("startRechargAmount")) {
            throw new ApiError(BackendServer.FLAG_ERROR, cfg.optString("startRechargAmountDesc"));
        }
        JSONObject order = obj("UnitePayID", m.newId(), "rechargeAmount", String.valueOf(amount),
                "PayStatus", "0", "Instime", String.valueOf(now()));
        m.rechargeOrders.add(order);
        return obj("UnitePayID", order.optString("UnitePayID"),
                "cbkUseNotification", cfg.optString("cbkUseNotification"), "orderType", "cbkRecharge");
    }

    /** Page, Limit -> {resultList: the member's transactions (CMYCardRecord keys), newest first, TotalCount}. */
    static Object transactions(Call c) throws ApiError {
        Member m = c.member();
        return obj("resultList", page(c, m.transactions), "TotalCount", m.transactions.size());
    }

    // ---------------------------------------------------------------- car archives

    /**
     * repoId -> CMYCarRecordBean {carInfo{carBrandLogo, plateNumber, carBrand, carSeries, carYear},
     * maintainRecords, repairRecords} (the latest of each, from the member's cases of that car).
     */
    static Object carArchives(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c, m);
        JSONObject info = CoreEndpoints.carInfo(c, car);
        JSONObject carInfo = obj("carBrandLogo", c.url(info.optString("CarBrandLogo")),
                "plateNumber", car.optString("PlateNumber"), "carBrand", info.optString("CarBrandName"),
                "carSeries", info.optString("CarSeriesName"), "carYear", info.optString("CarYearName"));
        List<JSONObject> maintain = records(c, m, car, "1");
        List<JSONObject> repair = records(c, m, car, "2");
        return obj("carInfo", carInfo, "maintainRecords", BackendServer.array(maintain.subList(0, Math.min(1, maintain.size()))),
                "repairRecords", BackendServer.array(repair.subList(0, Math.min(1, repair.size()))));
    }

    /** Page, Limit, repoId, type ("1" maintenance, "2" repair) -> CMYCarRecordAndArchivesRecordBean {totalCount, records}. */
    static Object carRecords(Call c) throws ApiError {
        Member m = c.member();
        List<JSONObject> all = records(c, m, car(c, m), c.param("type").isEmpty() ? "1" : c.param("type"));
        return obj("totalCount", all.size(), "records", page(c, all));
    }

    private static JSONObject car(Call c, Member m) throws ApiError {
        JSONObject car = m.car(c.param("repoId"));
        if (car == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "未找到该车辆");
        }
        return car;
    }

    /**
     * The member's cases of the car (CarRepoID), newest first, as records {serviceImg, serviceName, serviceStatus
     * (6 once finished or evaluated), serviceTime, content}: type "2" the repair cases (CaseType "3"), type "1" the others.
     */
    private static List<JSONObject> records(Call c, Member m, JSONObject car, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cs : m.cases) {
            if (cs.optString("CarRepoID").equals(car.optString("RepoID"))
                    && "3".equals(cs.optString("CaseType")) == "2".equals(type)) {
                String st = cs.optString("Status");
                out.add(obj("serviceImg", "", "serviceName", cs.optString("Title"),
                        "serviceStatus", "6".equals(st) || "7".equals(st) ? 6 : cs.optInt("Status"),
                        "serviceTime", date(cs.optLong("Instime")), "content", cs.optString("Services")));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- coupons

    /** Page, Limit -> {bonus: the member's coupons (CMYCoupon keys), bonusCount}. */
    static Object coupons(Call c) throws ApiError {
        Member m = c.member();
        return obj("bonus", page(c, m.coupons), "bonusCount", m.coupons.size());
    }

    /** Page, Limit -> {logs[{ExchangeCode, CategoryName, Instime}], newest first, logsCount}. */
    static Object exchangeLog(Call c) throws ApiError {
        Member m = c.member();
        return obj("logs", page(c, m.exchangeLogs), "logsCount", m.exchangeLogs.size());
    }

    /**
     * ExchangeCode, one of the seed's couponCodes, once per member -> the code's coupon added to the
     * member's coupons (valid for its days) and the exchange to the log.
     */
    static Object exchange(Call c) throws ApiError {
        Member m = c.member();
        String code = c.require("ExchangeCode").trim().toUpperCase();
        JSONObject found = c.seed().find("couponCodes", "ExchangeCode", code);
        if (found == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "兑换码无效");
        }
        for (JSONObject log : m.exchangeLogs) {
            if (log.optString("ExchangeCode").equals(code)) {
                throw new ApiError(BackendServer.FLAG_ERROR, "该兑换码已使用");
            }
        }
        long now = now();
        m.coupons.add(0, obj("BonusID", m.newId(), "BonusName", found.optString("BonusName"),
                "BonusMoney", found.optString("BonusMoney"), "LimitDesc", found.optString("LimitDesc"),
                "BonusStatus", "0", "Instime", String.valueOf(now),
                "ExpireTime", String.valueOf(now + found.optInt("days", 30) * 86400L)));
        m.exchangeLogs.add(0, obj("ExchangeCode", code, "CategoryName", found.optString("CategoryName"),
                "Instime", date(now)));
        return null;
    }

    /**
     * For the pay endpoints: the member's unpaid recharge order of the UnitePayID marked paid and its
     * amount added to the balance (a transaction row); false when there is no such order.
     */
    static boolean payRecharge(Member m, String unitePayId) {
        for (JSONObject order : m.rechargeOrders) {
            if (order.optString("UnitePayID").equals(unitePayId) && "0".equals(order.optString("PayStatus"))) {
                put(order, "PayStatus", "1");
                m.recharge(new BigDecimal(order.optString("rechargeAmount")));
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    /** The items of the page asked for (Page from 1, Limit 10 unless given). */
    private static JSONArray page(Call c, List<JSONObject> all) {
        int limit = Math.max(1, c.intParam("Limit", 10));
        int from = Math.max(0, c.intParam("Page", 1) - 1) * limit;
        return BackendServer.array(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
    }

    /** Adds a row to the member's card transactions (CMYCardRecord keys); payStatus -1 marks money coming in. */
    static void addTransaction(Member m, String desc, BigDecimal amount, int payStatus, String payMethodDesc) {
        m.transactions.add(0, obj("transactionOrderDateTime", date(now()), "OrderType", "", "PayStatus", payStatus,
                "transactionOrderDesc", desc, "transactionOrderAmount", money(amount),
                "payMethodDesc", payMethodDesc, "PayType", 0));
    }
}
