/*
 * Stand-in for the app's backend: the named methods of the old-version order and reception screens
 * (CaseDetail, orderDetail, getSaInfo, deliveryCar, acceptCar) and their order list
 * (v1/order/list). They work on the member's cases, orders and bespeaks that ReceptionEndpoints and
 * OrderEndpoints keep on Member; the SAs come from the seed's advisors (with saPersonal for sex,
 * age and working years).
 *
 * The service progress of a paid order is its ServiceStatus: 0 waiting for an SA, 1 SA assigned (the
 * order has a bespeak), 2 the SA took the car (deliveryCar, after the member scanned that SA's code),
 * 3 in repair, 4 waiting for payment, 5 waiting to hand the car back, 6 handed back (3-6 are the
 * garage's doing, set here by a test), 7 the member took the car back (acceptCar), 8 finished.
 */
package stubserver;

import static stubserver.CoreEndpoints.now;
import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldOrderEndpoints {

    private OldOrderEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("CaseDetail", Access.MEMBER, OldOrderEndpoints::caseDetail);
        s.on("orderDetail", Access.MEMBER, OldOrderEndpoints::orderDetail);
        s.on("getSaInfo", Access.MEMBER, OldOrderEndpoints::saInfo);
        s.on("deliveryCar", Access.MEMBER, OldOrderEndpoints::deliveryCar);
        s.on("acceptCar", Access.MEMBER, OldOrderEndpoints::acceptCar);
        s.on("v1/order/list", Access.MEMBER, OldOrderEndpoints::orderList);
    }

    // ---------------------------------------------------------------- receptions (cases)

    /**
     * case_code -> the case (CaseCode, CaseType, Content, SaReply, Instime epoch s, ClientName,
     * ClientMobile, Imgs, CarModelName, bespeak {ReceiveTime, ReceiveAddr, ReturnAddr}) with Money
     * and UnitePayID of the order booked with it, else of its first unpaid scheme.
     */
    static Object caseDetail(Call c) throws ApiError {
        Member m = c.member();
        String code = c.require("case_code");
        for (JSONObject cs : m.cases) {
            if (code.equals(cs.optString("CaseCode"))) {
                JSONObject d = obj("CaseID", cs.optString("CaseID"), "CaseCode", code,
                        "CaseType", cs.optString("CaseType"), "Status", cs.optString("Status"),
                        "Title", cs.optString("Title"),
                        "Content", cs.optString("Content").isEmpty() ? cs.optString("Services") : cs.optString("Content"),
                        "SaReply", cs.optString("SaReply"), "Instime", String.valueOf(cs.optLong("Instime")),
                        "ClientName", cs.optString("ClientName"), "ClientMobile", cs.optString("ClientMobile"));
                JSONArray imgs = new JSONArray();
                JSONArray kept = cs.optJSONArray("Imgs");
                for (int i = 0; kept != null && i < kept.length(); i++) {
                    imgs.put(c.url(kept.optString(i)));
                }
                put(d, "Imgs", imgs);
                JSONObject car = m.car(cs.optString("CarRepoID"));
                put(d, "CarModelName", car == null ? "" : carName(c, car));
                JSONObject b = cs.optJSONObject("bespeak");
                put(d, "bespeak", obj("ReceiveTime", b == null ? "" : b.optString("ReceiveTime"),
                        "ReceiveAddr", b == null ? "" : b.optString("ReceiveAddr"),
                        "ReturnAddr", b == null ? "" : b.optString("ReturnAddr")));
                JSONObject order = orderOfCase(m, cs.optString("CaseID"));
                String money = "0";
                String payId = "";
                if (order != null) {
                    money = order.optString("TotalMoney");
                    payId = order.optString("UnitePayID");
                } else {
                    for (JSONObject s : CoreEndpoints.list(cs.optJSONArray("schemes"))) {
                        if (payId.isEmpty() && !"1".equals(s.optString("OrderStatus"))) {
                            money = s.optString("Price", "0");
                            payId = s.optString("UnitePayID");
                        }
                    }
                }
                put(d, "Money", money);
                put(d, "UnitePayID", payId);
                return d;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "服务单不存在");
    }

    // ---------------------------------------------------------------- orders and their SA

    /**
     * unite_pay_id -> the order's UnitePayID, Instime, PayStatus (0/1), Status (ServiceStatus),
     * TotalMoney, the bespeak's SA (SaID, SaName, ImgPath, WorkNum, Sex, Age, WorkYears) and
     * ReceiveTime, ReceiveAddr, ReturnAddr, CarType, Items [{Name, Price, CaseCode}] and
     * ExtraItems (the schemes of its case), and caseDetail (the booked case as the case screens read
     * it: CaseID, Services, Status, bespeak {SaName, WorkNum, ImgPath, ReceiveTime}).
     */
    static Object orderDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = order(c);
        JSONObject b = m.bespeaks.get(o.optString("OrderID"));
        JSONObject cs = b == null ? null : findCase(m, b.optString("CaseID"));
        JSONObject d = obj("UnitePayID", o.optString("UnitePayID"), "OrderID", o.optString("OrderID"),
                "Instime", o.optString("Instime"), "PayStatus", OrderEndpoints.paid(o) ? 1 : 0,
                "Status", status(m, o), "TotalMoney", o.optString("TotalMoney"),
                "ReceiveTime", b == null ? "" : b.optString("ReceiveTime"),
                "ReceiveAddr", b == null ? "" : b.optString("ReceiveAddr"),
                "ReturnAddr", b == null ? "" : b.optString("ReturnAddr"),
                "ServiceScore", o.optString("ServiceScore"), "SaScore", o.optString("SaScore"), "Content", o.optString("ReviewContent"));
        JSONObject car = m.car(o.optString("CarRepoID"));
        put(d, "CarType", car == null ? "" : carName(c, car));
        JSONObject sa = cs == null ? null : sa(c, cs.optJSONObject("bespeak").optString("SaID"));
        for (String k : new String[]{"SaID", "SaName", "ImgPath", "WorkNum", "Sex", "Age", "WorkYears"}) {
            put(d, k, sa == null ? "" : sa.opt(k));
        }
        String name = o.optString("ProductName") + (o.optString("PropertyName").isEmpty() ? "" : " " + o.optString("PropertyName"));
        put(d, "Items", new JSONArray().put(obj("Name", name, "Price", o.optString("TotalMoney"),
                "CaseCode", cs == null ? "" : cs.optString("CaseCode"))));
        JSONArray extra = new JSONArray();
        put(d, "ExtraItems", extra);
        if (cs != null) {
            for (JSONObject s : CoreEndpoints.list(cs.optJSONArray("schemes"))) {
                extra.put(obj("Name", s.optString("Name"), "Price", s.optString("Price"), "CaseCode", cs.optString("CaseCode")));
            }
            JSONObject bk = cs.optJSONObject("bespeak");
            put(d, "caseDetail", obj("CaseID", cs.optString("CaseID"), "CaseCode", cs.optString("CaseCode"),
                    "Services", cs.optString("Services"), "Status", cs.optString("Status"),
                    "bespeak", obj("SaID", bk.optString("SaID"), "SaName", bk.optString("SaName"),
                            "WorkNum", bk.optString("WorkNum"), "ImgPath", c.url(bk.optString("ImgPath")),
                            "ReceiveTime", bk.optString("ReceiveTime"))));
        }
        return d;
    }

    /** sa_id (the code the member scanned), unite_pay_id -> that SA, when it is the SA of the order's booking. */
    static Object saInfo(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = order(c);
        String id = c.require("sa_id");
        JSONObject b = m.bespeaks.get(o.optString("OrderID"));
        JSONObject cs = b == null ? null : findCase(m, b.optString("CaseID"));
        if (cs == null || !id.equals(cs.optJSONObject("bespeak").optString("SaID"))) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该管家不是您订单的管家");
        }
        JSONObject sa = sa(c, id);
        put(o, "ScannedSaID", id);
        return obj("SaID", id, "SaName", sa.optString("SaName"), "ImgPath", sa.optString("ImgPath"),
                "WorkNum", sa.optString("WorkNum"), "Sex", sa.opt("Sex"), "Age", sa.opt("Age"), "WorkYears", sa.opt("WorkYears"));
    }

    /** unite_pay_id of an order whose SA the member has scanned (status 1) -> the SA takes the car (status 2). */
    static Object deliveryCar(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = order(c);
        if (status(m, o) != 1 || o.optString("ScannedSaID").isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请先扫描管家的二维码");
        }
        setStatus(m, o, 2, "管家已接车");
        return null;
    }

    /**
     * unite_pay_id of an order waiting to hand the car back (status 5) -> the member has the car
     * (status 7) and its case waits for the member's evaluation (case status "-2").
     */
    static Object acceptCar(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = order(c);
        if (status(m, o) != 5) {
            throw new ApiError(BackendServer.FLAG_ERROR, "车辆暂不能取回");
        }
        setStatus(m, o, 7, "已取车");
        JSONObject b = m.bespeaks.get(o.optString("OrderID"));
        JSONObject cs = b == null ? null : findCase(m, b.optString("CaseID"));
        if (cs != null) {
            put(cs, "Status", "-2");
        }
        return null;
    }

    /**
     * Page, Limit, Status (the order tabs of the other version: "" or "0" all, "1" to pay, "2" paid and
     * in service, "3" to evaluate, i.e. paid and the car taken back; only the other version's tabs send
     * it) -> {orders [CMYOrder: OrderID, ProductName, Price, TotalMoney, OrderStatus, OrderType,
     * BusinessID, UnitePayID, Instime; with the fields of CMYNewOrder], ordersCount}, newest first.
     */
    static Object orderList(Call c) throws ApiError {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : tabOrders(c.member(), c.param("Status"))) {
            JSONObject row = OrderEndpoints.newOrderRow(o);
            for (String key : new String[] {"OrderID", "ProductName", "TotalMoney", "OrderStatus", "OrderType", "BusinessID", "UnitePayID", "Instime"}) {
                put(row, key, o.optString(key));
            }
            put(row, "Price", o.optString("Price", o.optString("TotalMoney")));
            all.add(row);
        }
        return obj("orders", OrderEndpoints.page(c, all), "ordersCount", all.size());
    }

    /** The member's orders of an order tab of the other version ("" or "0" all, "1" to pay, "2" in service, "3" to evaluate). */
    static List<JSONObject> tabOrders(Member m, String tab) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : m.orders) {
            boolean paid = OrderEndpoints.paid(o);
            if (tab.isEmpty() || "0".equals(tab) || "1".equals(tab) && !paid
                    || "2".equals(tab) && paid && status(m, o) < 7 || "3".equals(tab) && paid && status(m, o) >= 7) {
                hits.add(o);
            }
        }
        return hits;
    }

    // ---------------------------------------------------------------- helpers

    /** The member's order of unite_pay_id: its UnitePayID, or the CaseCode of the case booked with it (the paid reception screen sends that). */
    private static JSONObject order(Call c) throws ApiError {
        Member m = c.member();
        String id = c.require("unite_pay_id");
        for (JSONObject o : m.orders) {
            if (id.equals(o.optString("UnitePayID"))) {
                return o;
            }
        }
        for (JSONObject cs : m.cases) {
            if (id.equals(cs.optString("CaseCode")) && orderOfCase(m, cs.optString("CaseID")) != null) {
                return orderOfCase(m, cs.optString("CaseID"));
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "订单不存在");
    }

    /** The order's ServiceStatus; a paid order without one is 1 once booked, else 0. */
    static int status(Member m, JSONObject o) {
        if (o.has("ServiceStatus")) {
            return o.optInt("ServiceStatus");
        }
        return OrderEndpoints.paid(o) && m.bespeaks.containsKey(o.optString("OrderID")) ? 1 : 0;
    }

    private static void setStatus(Member m, JSONObject o, int status, String logText) {
        put(o, "ServiceStatus", status);
        JSONObject b = m.bespeaks.get(o.optString("OrderID"));
        JSONObject cs = b == null ? null : findCase(m, b.optString("CaseID"));
        if (cs != null && cs.optJSONArray("statusChangeLog") != null) {
            JSONArray log = cs.optJSONArray("statusChangeLog");
            log.put(obj("LogID", cs.optString("CaseID") + "-" + log.length(), "Content", logText, "Instime", now()));
        }
    }

    /** The seed's advisor with its saPersonal (Sex 1 male, Age, WorkYears); null when unknown. */
    private static JSONObject sa(Call c, String id) {
        JSONObject sa = c.seed().find("advisors", "SaID", id);
        if (sa != null) {
            put(sa, "ImgPath", c.url(sa.optString("ImgPath")));
            JSONObject p = c.seed().find("saPersonal", "SaID", id);
            for (String k : new String[]{"Sex", "Age", "WorkYears"}) {
                put(sa, k, p == null ? 0 : p.optInt(k));
            }
        }
        return sa;
    }

    private static JSONObject orderOfCase(Member m, String caseId) {
        for (JSONObject b : m.bespeaks.values()) {
            if (caseId.equals(b.optString("CaseID"))) {
                for (JSONObject o : m.orders) {
                    if (o.optString("OrderID").equals(b.optString("OrderID"))) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject findCase(Member m, String id) {
        for (JSONObject cs : m.cases) {
            if (cs.optString("CaseID").equals(id)) {
                return cs;
            }
        }
        return null;
    }

    /** Brand and model names of the car. */
    private static String carName(Call c, JSONObject car) {
        JSONObject info = CoreEndpoints.carInfo(c, car);
        return (info.optString("CarBrandName") + " " + info.optString("CarModelName")).trim();
    }
}
