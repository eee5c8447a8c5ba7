/*
 * Stand-in for the app's backend: the endpoints of products, orders, payment, red packets, the insurance quote and the full-insurance photos.
 * Member data comes from Member, catalogues from the seed.
 *
 * An order lives in Member.orders with the keys of the pay screen's order (CMYGoodsPay.item:
 * OrderID, UnitePayID, OrderType, OrderStatus "0" unpaid / "1" paid, ProductName, Price,
 * TotalMoney, NeedTest ...) plus ListType, the type the order list shows ("11" store order paid
 * by scanning its code, else the product's), OrderType "2" (deposit) when the product's is,
 * and, for store orders, StoreName, OrderDesc,
 * VipMoney and Items. Paying by balance (PayType "10") takes the money from Member.balance and
 * marks the order paid (and a card transaction); every other pay type only hands out what its
 * channel needs (notify url, UnionPay number, the bank's pay page), and as no channel confirms,
 * the order stays unpaid. A card recharge (Member.rechargeOrders) is paid through a channel only.
 */
package stubserver;

import static stubserver.CoreEndpoints.list;
import static stubserver.CoreEndpoints.money;
import static stubserver.CoreEndpoints.now;
import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OrderEndpoints {

    /** The PayType the app sends for the account balance. */
    static final String PAY_BALANCE = "10";

    private OrderEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v8/product/detail", Access.OPTIONAL, OrderEndpoints::productDetail);
        s.on("v5/product/list", Access.OPTIONAL, OrderEndpoints::productList);
        s.on("v8/order/generate-order", Access.MEMBER, OrderEndpoints::generateOrder);
        s.on("v5/service-product/index", Access.OPTIONAL, OrderEndpoints::serviceIndex);
        s.on("v5/service-product/close-activity", Access.MEMBER, OrderEndpoints::closeServiceActivity);
        s.on("v8/service-product/detail", Access.OPTIONAL, OrderEndpoints::serviceDetail);
        s.on("v8/order/generate-service-order", Access.MEMBER, OrderEndpoints::generateServiceOrder);
        s.on("v8/order/pay-detail", Access.MEMBER, OrderEndpoints::payDetail);
        s.on("v8/order/pay", Access.MEMBER, OrderEndpoints::pay);
        s.on("v6/order/pay-final", Access.MEMBER, OrderEndpoints::pay);
        s.on("evravex/app/order/qrcode/order/pay", Access.MEMBER, OrderEndpoints::pay);
        s.on("evravex/app/order/recharge/order/pay", Access.MEMBER, OrderEndpoints::pay);
        s.on("v4/order/pay-status", Access.MEMBER, OrderEndpoints::payStatus);
        s.on("v4/order/bonus", Access.MEMBER, OrderEndpoints::bonus);
        s.on("evravex/app/order/scan/qrcode", Access.MEMBER, OrderEndpoints::scanOrder);
        s.on("evravex/app/member/order/list", Access.MEMBER, OrderEndpoints::orderList);
        s.on("v9/order/detail", Access.MEMBER, OrderEndpoints::orderDetail);
        s.on("v4/order/bespeak-confirm", Access.MEMBER, OrderEndpoints::bespeakConfirm);
        s.on("evravex/app/order/detail", Access.MEMBER, OrderEndpoints::serviceOrderDetail);
        s.on("v7/file/upload", Access.MEMBER, OrderEndpoints::upload);
        s.on("v6/order/quotation-info", Access.MEMBER, OrderEndpoints::quotationInfo);
        s.on("v6/order/post-quotation", Access.MEMBER, OrderEndpoints::postQuotation);
        s.on("v7/MemberQuanXian/getOrderImg", Access.MEMBER, OrderEndpoints::orderImages);
        s.on("v7/MemberQuanXian/set-order-img", Access.MEMBER, OrderEndpoints::setOrderImages);
    }

    // ---------------------------------------------------------------- products

    /** The seed's product, or a business error. */
    static JSONObject product(Call c, String id) throws ApiError {
        JSONObject p = c.seed().find("products", "ProductID", id);
        if (p == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "商品不存在");
        }
        return p;
    }

    /** CityStations [{CityStationId, CityStationName, Districts [{DistrictId, District}]}] of the product's cities. */
    static JSONArray productCities(Call c, JSONObject p) {
        JSONArray out = new JSONArray();
        for (JSONObject area : list(p.optJSONArray("Areas"))) {
            JSONObject city = c.seed().city(area.optString("CityStationID"));
            JSONArray districts = new JSONArray();
            JSONArray names = area.optJSONArray("Districts");
            for (int i = 0; names != null && i < names.length(); i++) {
                districts.put(obj("DistrictId", i + 1, "District", names.optString(i)));
            }
            out.put(obj("CityStationId", area.optString("CityStationID"),
                    "CityStationName", city == null ? "" : city.optString("CityStationName"), "Districts", districts));
        }
        return out;
    }

    /** productInfo (the product with CityStations, canBuy and the member's carInfo) and productProperties. */
    static Object productDetail(Call c) throws ApiError {
        JSONObject p = product(c, c.require("ProductID"));
        JSONObject info = CoreEndpoints.withUrl(p, "ListImg", c);
        JSONArray props = info.optJSONArray("Properties");
        info.remove("Properties");
        info.remove("Areas");
        put(info, "CityStations", productCities(c, p));
        put(info, "carInfo", carInfo(c));
        put(info, "canBuy", c.member == null || c.member.defaultCar() != null);
        return obj("productInfo", info, "productProperties", props == null ? new JSONArray() : props);
    }

    /** carInfo {plateNumber, carBrandName, carSeriesName, carYearName, carBrandLogo} of the member's default car; {} without one. */
    static JSONObject carInfo(Call c) {
        JSONObject car = c.member == null ? null : c.member.defaultCar();
        if (car == null) {
            return new JSONObject();
        }
        JSONObject names = CoreEndpoints.carInfo(c, car);
        return obj("plateNumber", car.optString("PlateNumber"), "carBrandName", names.optString("CarBrandName"),
                "carSeriesName", names.optString("CarSeriesName"), "carYearName", names.optString("CarYearName"),
                "carBrandLogo", c.url(names.optString("CarBrandLogo")));
    }

    /**
     * Page, Limit, CategoryID -> products (CMYShop keys; the card store asks "1" going, "2" shop) of that category ("" = all),
     * productsCount; a scene list (CMYScenesGoods) also reads LastSaleCount (the seed's SoldCount) and DayAmount (the
     * price over a year's days).
     */
    static Object productList(Call c) {
        String category = c.param("CategoryID");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : c.seed().list("products")) {
            if (category.isEmpty() || category.equals(p.optString("CategoryID"))) {
                p.remove("Properties");
                p.remove("Areas");
                p.remove("DetailImg");
                put(p, "SoldCount", p.optInt("SoldCount"));
                put(p, "LastSaleCount", String.valueOf(p.optInt("SoldCount")));
                put(p, "DayAmount", new BigDecimal(p.optString("Price", "0")).divide(new BigDecimal(365), 2, java.math.RoundingMode.HALF_UP).toPlainString());
                all.add(CoreEndpoints.withUrl(p, "ListImg", c));
            }
        }
        return obj("products", page(c, all), "productsCount", all.size());
    }

    static JSONArray page(Call c, List<JSONObject> all) {
        int limit = Math.max(1, c.intParam("Limit", 10));
        int from = Math.max(0, (c.intParam("Page", 1) - 1) * limit);
        JSONArray a = new JSONArray();
        for (int i = from; i < all.size() && i < from + limit; i++) {
            a.put(all.get(i));
        }
        return a;
    }

    /** ProductID, PropertyID, CarRepoID, CityStationName, District -> payData {OrderID, UnitePayID}. */
    static Object generateOrder(Call c) throws ApiError {
        Member m = c.member();
        JSONObject p = product(c, c.require("ProductID"));
        JSONObject prop = null;
        for (JSONObject o : list(p.optJSONArray("Properties"))) {
            if (o.optString("PropertyID").equals(c.param("PropertyID"))) {
                prop = o;
            }
        }
        if (prop == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择套餐");
        }
        if (c.param("CityStationName").isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择服务区域");
        }
        JSONObject car = carOf(c, m);
        JSONObject order = newOrder(m, p.optString("ProductName", p.optString("Name")), new BigDecimal(prop.optString("Price")));
        put(order, "ProductID", p.optString("ProductID"));
        put(order, "ProductPropertyID", prop.optString("PropertyID"));
        put(order, "PropertyName", prop.optString("PropertyName"));
        put(order, "ProductDetail", p.optString("ProductDetail"));
        put(order, "ListImg", c.url(p.optString("ListImg")));
        put(order, "IsDepositProduct", p.optString("IsDepositProduct", "0"));
        put(order, "Deposit", p.optString("Deposit", "0"));
        put(order, "NeedTest", p.optString("NeedTest", "0"));
        put(order, "ListType", p.optString("OrderType", "3"));
        put(order, "OrderType", "2".equals(p.optString("OrderType")) ? "2" : "1");
        put(order, "CityStation", c.param("CityStationName"));
        put(order, "District", c.param("District"));
        put(order, "CarRepoID", car.optString("RepoID"));
        return obj("payData", obj("OrderID", order.optString("OrderID"), "UnitePayID", order.optString("UnitePayID")));
    }

    /** The car of CarRepoID, else the member's default car; a member without a car cannot order. */
    static JSONObject carOf(Call c, Member m) throws ApiError {
        JSONObject car = m.car(c.param("CarRepoID"));
        if (car == null) {
            car = m.defaultCar();
        }
        if (car == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请添加车辆");
        }
        return car;
    }

    /** A new unpaid order of the member, first in its list. */
    static JSONObject newOrder(Member m, String name, BigDecimal total) {
        String id = m.newId();
        JSONObject order = obj("OrderID", id, "BusinessID", id, "UnitePayID", "P" + id, "OrderType", "1", "OrderStatus", "0",
                "ProductName", name, "Price", money(total), "TotalMoney", money(total), "NeedTest", "0",
                "IsDepositProduct", "0", "Agreement", 0, "Instime", CoreEndpoints.date(now()), "ListType", "3");
        m.orders.add(0, order);
        return order;
    }

    // ---------------------------------------------------------------- emergency services

    /** CMYServiceIndexBean: ServiceProducts (the seed's), and the activity banner ImgPath, Url until the member closes it. */
    static Object serviceIndex(Call c) {
        JSONArray a = new JSONArray();
        for (JSONObject s : c.seed().list("serviceProducts")) {
            s.remove("Areas");
            a.put(CoreEndpoints.withUrl(s, "ListImg", c));
        }
        JSONObject banner = c.seed().object("serviceActivity");
        boolean closed = c.member != null && c.member.serviceActivityClosed;
        return obj("ServiceProducts", a, "ImgPath", closed ? "" : c.url(banner.optString("ImgPath")),
                "Url", c.url(banner.optString("Url")));
    }

    static Object closeServiceActivity(Call c) throws ApiError {
        c.member().serviceActivityClosed = true;
        return null;
    }

    static JSONObject serviceProduct(Call c) throws ApiError {
        JSONObject s = c.seed().find("serviceProducts", "ServiceProductID", c.require("ServiceProductID"));
        if (s == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "服务不存在");
        }
        return s;
    }

    /** CMYServiceDetailsBean: the service product with its CityStations and the member's carInfo. */
    static Object serviceDetail(Call c) throws ApiError {
        JSONObject s = serviceProduct(c);
        JSONObject d = CoreEndpoints.withUrl(CoreEndpoints.withUrl(s, "ListImg", c), "DetailImg", c);
        d.remove("Areas");
        put(d, "CityStations", productCities(c, s));
        put(d, "carInfo", carInfo(c));
        return d;
    }

    /** ServiceProductID, CarRepoID, CityStationName, District -> payData {OrderID, UnitePayID}. */
    static Object generateServiceOrder(Call c) throws ApiError {
        Member m = c.member();
        JSONObject s = serviceProduct(c);
        JSONObject car = carOf(c, m);
        JSONObject order = newOrder(m, s.optString("Name"), new BigDecimal(s.optString("Price")));
        put(order, "ServiceProductID", s.optString("ServiceProductID"));
        put(order, "CityStation", c.param("CityStationName"));
        put(order, "District", c.param("District"));
        put(order, "CarRepoID", car.optString("RepoID"));
        return obj("payData", obj("OrderID", order.optString("OrderID"), "UnitePayID", order.optString("UnitePayID")));
    }

    // ---------------------------------------------------------------- paying

    /** The member's order of UnitePayID (or of FinalUnitePayID, OrderID), or a business error. */
    static JSONObject order(Call c) throws ApiError {
        String id = c.firstParam("UnitePayID", "FinalUnitePayID", "OrderID", "orderId");
        for (JSONObject o : c.member().orders) {
            if (o.optString("UnitePayID").equals(id) || o.optString("OrderID").equals(id)) {
                return o;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "订单不存在");
    }

    static boolean paid(JSONObject order) {
        return "1".equals(order.optString("OrderStatus"));
    }

    /** CMYGoodsPay: balance, amounts, area and the orders of the payment. */
    static Object payDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = order(c);
        BigDecimal total = new BigDecimal(o.optString("TotalMoney"));
        return obj("CbkTotalAmount", money(m.balance), "CbkPayMoney", money(total), "TotalMoney", money(total), "CanUseCbk", true,
                "CbkSave", "", "CityStation", o.optString("CityStation"), "District", o.optString("District"),
                "orders", new JSONArray().put(o));
    }

    /**
     * UnitePayID, PayType, BonusID -> payDetail. Balance: the amount (less the red packet) leaves
     * the balance and the order is paid (OrderPaid 1). Other channels: WaitPayMoney, notifyUrl and
     * corePayData (UnionPay number "2", the bank's pay page "3"/"4"); the order stays unpaid.
     */
    static Object pay(Call c) throws ApiError {
        Member m = c.member();
        JSONObject recharge = rechargeOrder(m, c.param("UnitePayID"));
        if (recharge != null) {
            if (PAY_BALANCE.equals(c.param("PayType"))) {
                throw new ApiError(BackendServer.FLAG_ERROR, "充值不能使用余额支付");
            }
            return channelPay(c, recharge.optString("UnitePayID"), new BigDecimal(recharge.optString("rechargeAmount")));
        }
        JSONObject o = order(c);
        if (paid(o)) {
            throw new ApiError(BackendServer.FLAG_ERROR, "订单已支付");
        }
        JSONObject coupon = coupon(m, c.firstParam("BonusID", "BonusId"), o);
        BigDecimal due = new BigDecimal(o.optString("TotalMoney"));
        if (coupon != null) {
            due = due.subtract(new BigDecimal(coupon.optString("BonusMoney"))).max(BigDecimal.ZERO);
        }
        String payType = c.param("PayType");
        String payId = o.optString("UnitePayID");
        if (PAY_BALANCE.equals(payType)) {
            if (m.balance.compareTo(due) < 0) {
                throw new ApiError(BackendServer.FLAG_ERROR, "余额不足");
            }
            m.balance = m.balance.subtract(due);
            put(o, "OrderStatus", "1");
            put(o, "PayType", payType);
            put(o, "PaidMoney", money(due));
            put(o, "PayTime", String.valueOf(now()));
            CardEndpoints.addTransaction(m, o.optString("ProductName"), due, 1, "余额支付");
            if (coupon != null) {
                put(coupon, "BonusStatus", "1");
                put(o, "BonusMoneyDeduction", coupon.optString("BonusMoney"));
            }
            return obj("payDetail", obj("UnitePayID", payId, "OrderPaid", 1, "WaitPayMoney", "0.00"));
        }
        return channelPay(c, payId, due);
    }

    /** What a pay channel needs: WaitPayMoney, notifyUrl, corePayData (UnionPay number, or the bank's pay page for "3"/"4"). */
    static Object channelPay(Call c, String payId, BigDecimal due) {
        String payType = c.param("PayType");
        String core = "3".equals(payType) || "4".equals(payType) ? c.url("/wap/pay/bank?UnitePayID=" + payId) : "tn" + payId;
        return obj("payDetail", obj("UnitePayID", payId, "OrderPaid", 0, "WaitPayMoney", money(due),
                "notifyUrl", c.url("/wap/pay/notify"), "corePayData", core));
    }

    /** The member's card recharge of the UnitePayID (Member.rechargeOrders, made by the card's recharge confirm), or null. */
    static JSONObject rechargeOrder(Member m, String unitePayId) {
        for (JSONObject r : m.rechargeOrders) {
            if (r.optString("UnitePayID").equals(unitePayId)) {
                return r;
            }
        }
        return null;
    }

    /** The member's unused coupon of BonusID that the order's total reaches, else null ("" = none). */
    static JSONObject coupon(Member m, String bonusId, JSONObject order) throws ApiError {
        if (bonusId.isEmpty()) {
            return null;
        }
        for (JSONObject b : m.coupons) {
            if (b.optString("BonusID").equals(bonusId) && usable(b, order)) {
                return b;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "红包不可用");
    }

    /** Unused (CMYCoupon BonusStatus "0"), not expired, and the order reaches the least amount its LimitDesc names ("满200元可用"). */
    static boolean usable(JSONObject coupon, JSONObject order) {
        Matcher least = Pattern.compile("满(\\d+)").matcher(coupon.optString("LimitDesc"));
        return "0".equals(coupon.optString("BonusStatus")) && Long.parseLong(coupon.optString("ExpireTime", "0")) >= now()
                && new BigDecimal(order.optString("TotalMoney")).compareTo(new BigDecimal(least.find() ? least.group(1) : "0")) >= 0;
    }

    /** PayStatus "1" once the order is paid, else "0". */
    static Object payStatus(Call c) throws ApiError {
        JSONObject recharge = rechargeOrder(c.member(), c.param("UnitePayID"));
        if (recharge != null) {
            return obj("PayStatus", recharge.optString("PayStatus"));
        }
        return obj("PayStatus", paid(order(c)) ? "1" : "0");
    }

    /** bonus [{BonusID, BonusName, BonusMoney, ExpireTime}]: the member's coupons usable for the order. */
    static Object bonus(Call c) throws ApiError {
        JSONObject o = order(c);
        JSONArray a = new JSONArray();
        for (JSONObject b : c.member().coupons) {
            if (usable(b, o)) {
                a.put(obj("BonusID", b.optString("BonusID"), "BonusName", b.optString("BonusName"),
                        "BonusMoney", b.optString("BonusMoney"), "ExpireTime", CoreEndpoints.date(Long.parseLong(b.optString("ExpireTime", "0")))));
            }
        }
        return obj("bonus", a);
    }

    /** CMYScanOrderResponse of a store order: orderInfo {orderHeader, orderItems}, carInfo. */
    static Object scanOrder(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = order(c);
        BigDecimal total = new BigDecimal(o.optString("TotalMoney"));
        BigDecimal vip = new BigDecimal(o.optString("VipMoney", o.optString("TotalMoney")));
        JSONObject header = obj("orderId", o.optString("OrderID"), "orderCode", o.optString("OrderID"),
                "totalAmount", money(total), "totalVipAmount", money(vip), "orderComments", o.optString("ClientComment"),
                "isVip", m.vip, "storeName", o.optString("StoreName"), "orderDesc", o.optString("OrderDesc", o.optString("ProductName")),
                "orderType", o.optString("ListType"), "canUseCbk", !paid(o), "cbkBalanceAmount", money(m.balance));
        JSONArray items = o.optJSONArray("Items");
        JSONObject car = m.car(o.optString("CarRepoID"));
        return obj("orderInfo", obj("orderHeader", header, "orderItems", items == null ? new JSONArray() : items),
                "carInfo", obj("plateNumber", car == null ? "" : car.optString("PlateNumber")));
    }

    // ---------------------------------------------------------------- my orders

    /** orderStatus "2" all, "0" unpaid, "1" paid -> resultList [CMYNewOrder], ordersCount. */
    static Object orderList(Call c) throws ApiError {
        String status = c.param("orderStatus");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : c.member().orders) {
            if (!"0".equals(status) && !"1".equals(status) || status.equals(paid(o) ? "1" : "0")) {
                all.add(newOrderRow(o));
            }
        }
        return obj("resultList", page(c, all), "ordersCount", all.size());
    }

    /** The order as a row of an order list (CMYNewOrder); payAmount is what the member pays: the total, or once paid what was paid. */
    static JSONObject newOrderRow(JSONObject o) {
        return obj("orderId", o.optString("OrderID"), "orderCode", o.optString("OrderID"),
                "price", o.optString("TotalMoney"), "orderType", o.optString("ListType"),
                "orderStatusId", paid(o) ? 11 : 0, "orderDesc", o.optString("OrderDesc", o.optString("ProductName")),
                "totalAmount", o.optString("TotalMoney"), "payAmount", paid(o) ? o.optString("PaidMoney", "0.00") : o.optString("TotalMoney"),
                "orderDateTime", o.optString("Instime"),
                "UnitePayID", o.optString("UnitePayID"), "generateType", 1);
    }

    /** CMYOrderdetail of OrderID: the order with its ProductSnapshot, CarInfo and, once booked, bespeak (Member.bespeaks). */
    static Object orderDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject o = Seed.copy(order(c));
        JSONObject car = m.car(o.optString("CarRepoID"));
        put(o, "ProductSnapshot", obj("Name", o.optString("ProductName"), "Price", o.optString("Price"),
                "ListImg", o.optString("ListImg"), "Instime", o.optString("Instime"), "ProductDetail", o.optString("ProductDetail"),
                "NeedTest", o.optString("NeedTest"), "IsDepositProduct", o.optString("IsDepositProduct"), "Deposit", o.optString("Deposit")));
        put(o, "CarInfo", car == null ? new JSONObject() : CoreEndpoints.carInfo(c, car));
        put(o, "CarModel", car == null ? "" : car.optString("CarModel"));
        put(o, "PlateNumber", car == null ? "" : car.optString("PlateNumber"));
        JSONObject bespeak = m.bespeaks.get(o.optString("OrderID"));
        if (bespeak != null) {
            bespeak = Seed.copy(bespeak);
            put(bespeak, "OrderCaseID", bespeak.optString("CaseID"));
            put(o, "bespeak", bespeak);
        }
        return o;
    }

    /** BespeakID -> the member confirms the booking of that order (bespeak.MemberConfirm "1"). */
    static Object bespeakConfirm(Call c) throws ApiError {
        String id = c.require("BespeakID");
        for (JSONObject b : c.member().bespeaks.values()) {
            if (id.equals(b.optString("BespeakID"))) {
                put(b, "MemberConfirm", "1");
                return null;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "预约不存在");
    }

    /** CMYServiceOrderDetailResponse of orderId: orderInfo {carInfo, orderHeader (with orderStatus, realPayMoney, UnitePayID), orderItems}. */
    static Object serviceOrderDetail(Call c) throws ApiError {
        JSONObject scan = (JSONObject) scanOrder(c);
        JSONObject o = order(c);
        JSONObject info = scan.optJSONObject("orderInfo");
        JSONObject header = info.optJSONObject("orderHeader");
        put(header, "orderStatus", paid(o) ? 11 : 0);
        put(header, "realPayMoney", paid(o) ? o.optString("PaidMoney") : o.optString("TotalMoney"));
        put(header, "UnitePayID", o.optString("UnitePayID"));
        put(header, "ProductName", o.optString("ProductName"));
        put(header, "needFeed", false);
        put(info, "carInfo", scan.opt("carInfo"));
        return obj("orderInfo", info);
    }

    // ---------------------------------------------------------------- uploads and policy photos

    /** Any one file part (or an Img value) -> picPath, a picture link on this host; the picture is kept in the member's uploads and served back there. */
    static Object upload(Call c) throws ApiError {
        Member m = c.member();
        byte[] bytes = c.files.isEmpty() ? c.param("Img").getBytes(java.nio.charset.StandardCharsets.UTF_8)
                : c.files.values().iterator().next().bytes;
        if (bytes.length == 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择图片");
        }
        String file = "/upload/file/" + m.newId() + ".jpg";
        String path = c.url(file);
        m.uploads.put(path, bytes);
        c.server.keepImage(file, bytes);
        return obj("picPath", path);
    }

    static final String[] ORDER_IMAGES = {"CarCondition1", "CarCondition2", "CarCondition3", "IDCard", "LastInsurance",
            "License1", "License2"};

    /** CMYOrderImgBean: the photos sent, Status and Remark; Status 0 before any were sent. */
    static Object orderImages(Call c) throws ApiError {
        JSONObject sent = c.member().orderImages;
        return sent.length() == 0 ? obj("Status", 0, "Remark", "") : Seed.copy(sent);
    }

    /** The seven photos, each one of the member's uploads -> kept for review (Status 2). */
    static Object setOrderImages(Call c) throws ApiError {
        Member m = c.member();
        JSONObject sent = obj("Status", 2, "Remark", "资料已提交，等待审核");
        for (String k : ORDER_IMAGES) {
            if (!m.uploads.containsKey(c.require(k))) {
                throw new ApiError(BackendServer.FLAG_ERROR, "图片未上传: " + k);
            }
            put(sent, k, c.param(k));
        }
        for (String k : ORDER_IMAGES) {
            put(m.orderImages, k, sent.opt(k));
        }
        put(m.orderImages, "Status", 2);
        put(m.orderImages, "Remark", sent.optString("Remark"));
        return null;
    }

    // ---------------------------------------------------------------- insurance quote

    /** CMYInsuranceBean of OrderID: RealName, IDCardNum, DrivingLicense (the order's quotation, else the profile's) and the insurers. */
    static Object quotationInfo(Call c) throws ApiError {
        JSONObject o = order(c);
        JSONObject known = o.optJSONObject("Quotation");
        if (known == null) {
            known = c.member().profile;
        }
        JSONArray insurers = new JSONArray();
        for (JSONObject i : c.seed().list("insuranceCompanies")) {
            put(i, "Selected", i.optString("InsuranceID").equals(known.optString("InsuranceID")) ? "1" : "0");
            insurers.put(CoreEndpoints.withUrl(i, "Logo", c));
        }
        return obj("RealName", known.optString("RealName"), "IDCardNum", known.optString("IDCardNum"),
                "DrivingLicense", known.optString("DrivingLicense"), "insurances", insurers);
    }

    /** OrderID, DrivingLicense, IDCardNum, RealName, InsuranceID -> kept as the order's quotation request. */
    static Object postQuotation(Call c) throws ApiError {
        JSONObject o = order(c);
        if (c.seed().find("insuranceCompanies", "InsuranceID", c.param("InsuranceID")) == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择保险公司");
        }
        put(o, "Quotation", obj("DrivingLicense", c.require("DrivingLicense"), "IDCardNum", c.require("IDCardNum"),
                "RealName", c.require("RealName"), "InsuranceID", c.param("InsuranceID")));
        put(o, "NeedFillUpQuotation", "0");
        return null;
    }
}
