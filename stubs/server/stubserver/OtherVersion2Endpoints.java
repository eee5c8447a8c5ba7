/*
 * Stand-in for the app's backend: the named methods of the other-version (com/evravex/dtd) screens
 * and services built in the second part of issue 23 (the password change, the car category sync, the coupon history, the order list and the
 * order review).
 * Each works on the member's state and the seed like the live and old-version endpoints it sits
 * beside.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OtherVersion2Endpoints {

    private OtherVersion2Endpoints() {
    }

    static void register(BackendServer s) {
        s.on("updatePassword", Access.MEMBER, OtherVersion2Endpoints::updatePassword);
        s.on("updateCarCategory", Access.PUBLIC, OtherVersion2Endpoints::updateCarCategory);
        s.on("getMemberVoucher", Access.MEMBER, OtherVersion2Endpoints::memberVoucher);
        s.on("myOrderList", Access.MEMBER, OtherVersion2Endpoints::myOrderList);
        s.on("orderReport", Access.MEMBER, OtherVersion2Endpoints::orderReport);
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

    /**
     * date_time (the latest_time of the last sync, or "") -> the car categories changed since then
     * (all of the seed's on a first sync; the seed's never change, so none after), and latest_time
     * (epoch s, at the top of the envelope).
     */
    static Object updateCarCategory(Call c) {
        JSONArray list = new JSONArray();
        if (c.param("date_time").isEmpty()) {
            for (JSONObject cat : c.seed().list("carCategories")) {
                list.put(obj("CarID", cat.optString("CarID"), "Pid", cat.optString("Pid"), "Name", cat.optString("Name"),
                        "Level", cat.optString("Level"), "Brand", cat.optString("Brand"), "Series", cat.optString("Series"),
                        "Year", cat.optString("Year"), "Company", cat.optString("Company"), "MarketName", cat.optString("MarketName")));
            }
        }
        put(c.envelopeExtras, "latest_time", CoreEndpoints.now());
        return list;
    }

    /**
     * type ("2" the used or expired coupons, else the usable ones), p (page of 10) -> {list: the
     * member's coupons of that kind (CMYCoupon keys)}.
     */
    static Object memberVoucher(Call c) throws ApiError {
        Member m = c.member();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject coupon : m.coupons) {
            boolean usable = "0".equals(coupon.optString("BonusStatus"))
                    && Long.parseLong(coupon.optString("ExpireTime", "0")) >= CoreEndpoints.now();
            if (usable != "2".equals(c.param("type"))) {
                hits.add(coupon);
            }
        }
        JSONArray list = new JSONArray();
        int from = Math.max(0, c.intParam("p", 1) - 1) * 10;
        for (int i = from; i < hits.size() && i < from + 10; i++) {
            list.put(hits.get(i));
        }
        return obj("list", list);
    }

    /** order_type (an order tab, "0" all), p, pageRows -> the member's orders of that tab on that page [CMYNewOrder]. */
    static Object myOrderList(Call c) throws ApiError {
        List<JSONObject> hits = OldOrderEndpoints.tabOrders(c.member(), c.param("order_type"));
        int rows = Math.max(1, c.intParam("pageRows", 10));
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, c.intParam("p", 1) - 1) * rows; i < hits.size() && list.length() < rows; i++) {
            list.put(OrderEndpoints.newOrderRow(hits.get(i)));
        }
        return list;
    }

    /**
     * unite_pay_id (an order whose car the member took back, status 7), service_score, sa_score,
     * content -> the review kept on the order (shown by orderDetail), which is then finished (8).
     */
    static Object orderReport(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("unite_pay_id");
        for (JSONObject o : m.orders) {
            if (id.equals(o.optString("UnitePayID"))) {
                if (OldOrderEndpoints.status(m, o) != 7) {
                    throw new ApiError(BackendServer.FLAG_ERROR, "该订单暂不能评价");
                }
                put(o, "ServiceScore", c.param("service_score"));
                put(o, "SaScore", c.param("sa_score"));
                put(o, "ReviewContent", c.require("content"));
                put(o, "ServiceStatus", 8);
                return null;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "订单不存在");
    }
}
