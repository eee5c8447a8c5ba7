/*
 * Stand-in for the app's backend: the named methods of the other version's screens (com.evravex.dtd):
 * the packages (wash cards) on sale and held, ordering one, booking a wash with a held one, and the
 * activity list; and the package's detail page (/mall/getGoodsDetail). The packages on sale and the
 * activities come from the seed (vipProducts, activities). A package ordered here is an order of the
 * member like any other (OrderEndpoints); once that order is paid the member holds the package
 * (Member.vipCards) with the seed's number of uses; each booking uses one and is kept as a paid order
 * of nothing to pay.
 * Also the named methods of the other-version services and screens for the password change, the car
 * category sync, the coupon history, the order list and the order review; each works on the member's
 * state and the seed like the live and old-version endpoints it sits beside.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OtherVersionEndpoints {

    private OtherVersionEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("getAllVipProduct", Access.OPTIONAL, OtherVersionEndpoints::allVipProducts);
        s.on("getMyVipProduct", Access.MEMBER, OtherVersionEndpoints::myVipProducts);
        s.on("generateVipOrder", Access.MEMBER, OtherVersionEndpoints::generateVipOrder);
        s.on("doBespokeVipProduct", Access.MEMBER, OtherVersionEndpoints::bespoke);
        s.on("getActivity", Access.OPTIONAL, OtherVersionEndpoints::activities);
        s.page("/mall/getGoodsDetail", OtherVersionEndpoints::goodsPage);
        s.on("updatePassword", Access.MEMBER, OtherVersionEndpoints::updatePassword);
        s.on("updateCarCategory", Access.PUBLIC, OtherVersionEndpoints::updateCarCategory);
        s.on("getMemberVoucher", Access.MEMBER, OtherVersionEndpoints::memberVoucher);
        s.on("myOrderList", Access.MEMBER, OtherVersionEndpoints::myOrderList);
        s.on("orderReport", Access.MEMBER, OtherVersionEndpoints::orderReport);
    }

    /** A package of the seed as the screens read it (MallGoodsItem). */
    private static JSONObject goods(Call c, JSONObject p) {
        return obj("product_id", p.optString("product_id"), "goods_id", p.optString("goods_id"), "title", p.optString("title"),
                "logo_url", c.url(p.optString("logo_url")), "price", p.optString("price"), "count", p.optString("count"),
                "comment", p.optString("comment"));
    }

    /** -> {product_list: the seed's packages}. */
    static Object allVipProducts(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject p : c.seed().list("vipProducts")) {
            list.put(goods(c, p));
        }
        return obj("product_list", list);
    }

    /** -> {product_list: the member's packages (WashCardItem)}, those of newly paid package orders added first. */
    static Object myVipProducts(Call c) throws ApiError {
        Member m = c.member();
        for (JSONObject o : m.orders) {
            if (!o.optString("VipProductID").isEmpty() && OrderEndpoints.paid(o) && !o.optBoolean("vipCardGiven")) {
                put(o, "vipCardGiven", true);
                for (JSONObject p : c.seed().list("vipProducts")) {
                    if (p.optString("product_id").equals(o.optString("VipProductID"))) {
                        JSONObject card = goods(c, p);
                        put(card, "vip_buy_id", o.optString("OrderID"));
                        put(card, "count", p.optInt("count"));
                        put(card, "status", "1");
                        put(card, "state", 1);
                        m.vipCards.add(card);
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject card : m.vipCards) {
            put(card, "stock", card.optInt("count"));
            list.put(card);
        }
        return obj("product_list", list);
    }

    /** product_id (of the seed's packages) -> {unite_pay_id} of a new unpaid order of its price. */
    static Object generateVipOrder(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("product_id");
        for (JSONObject p : c.seed().list("vipProducts")) {
            if (p.optString("product_id").equals(id)) {
                JSONObject order = OrderEndpoints.newOrder(m, p.optString("title"), new BigDecimal(p.optString("price")));
                put(order, "VipProductID", id);
                return obj("unite_pay_id", order.optString("UnitePayID"));
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "套餐不存在");
    }

    /** vip_buy_id, phone, contact -> {unite_pay_id} of the booking, which uses one of the package's uses. */
    static Object bespoke(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("vip_buy_id");
        String phone = c.require("phone");
        for (JSONObject card : m.vipCards) {
            if (card.optString("vip_buy_id").equals(id)) {
                if (card.optInt("count") <= 0) {
                    throw new ApiError(BackendServer.FLAG_ERROR, "可使用次数不足");
                }
                put(card, "count", card.optInt("count") - 1);
                JSONObject order = OrderEndpoints.newOrder(m, card.optString("title"), BigDecimal.ZERO);
                put(order, "OrderStatus", "1");
                put(order, "Phone", phone);
                put(order, "Contact", c.param("contact"));
                return obj("unite_pay_id", order.optString("UnitePayID"));
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "套餐不存在");
    }

    /** -> the seed's activities, their links and pictures on this host. */
    static Object activities(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject a : c.seed().list("activities")) {
            JSONObject item = new JSONObject();
            for (java.util.Iterator<String> k = a.keys(); k.hasNext(); ) {
                String key = k.next();
                put(item, key, a.opt(key));
            }
            put(item, "url", c.url(a.optString("url")));
            put(item, "img", c.url(a.optString("img")));
            list.put(item);
        }
        return list;
    }

    /** goods_id -> the package's name and description. */
    static String goodsPage(BackendServer server, Map<String, String> query) {
        for (JSONObject p : server.seed().list("vipProducts")) {
            if (p.optString("goods_id").equals(query.get("goods_id"))) {
                return "<h3>" + p.optString("title") + "</h3><p>" + p.optString("comment") + "</p>";
            }
        }
        return "<p>暂无详情</p>";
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
