/*
 * Stand-in for the app's backend: the old-version method names of the screens brought back from the
 * pom's "not compiling yet" group (city change, common addresses, the manager service products, the
 * member mall, the card recharge and the old mine menu). Each works on the same member state and
 * seed as the live method it matches.
 */
package stubserver;

import static stubserver.CoreEndpoints.now;
import static stubserver.CoreEndpoints.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldMiscEndpoints {

    private OldMiscEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v1/index/city-station", Access.OPTIONAL, CoreEndpoints::cityStations);
        s.on("v1/member/update", Access.MEMBER, CoreEndpoints::memberUpdate);
        s.on("v2/member/list-common-addr", Access.MEMBER, ProfileEndpoints::listAddresses);
        s.on("v2/member/add-common-addr", Access.MEMBER, ProfileEndpoints::addAddress);
        s.on("v2/member/set-default-common-addr", Access.MEMBER, ProfileEndpoints::setDefaultAddress);
        s.on("v2/member/del-common-addr", Access.MEMBER, ProfileEndpoints::deleteAddress);
        s.on("v3/product/list", Access.OPTIONAL, OrderEndpoints::productList);
        s.on("v3/product/category", Access.OPTIONAL, OldMiscEndpoints::categories);
        s.on("v3/member/index", Access.OPTIONAL, OldMiscEndpoints::memberIndex);
        s.on("v1/member/recharge", Access.MEMBER, OldMiscEndpoints::recharge);
        s.on("v1/order/recharge-pay", Access.MEMBER, OrderEndpoints::pay);
    }

    /**
     * Money (yuan, at least the card's start amount) -> {UnitePayID} of a card recharge waiting to be
     * paid (Member.rechargeOrders, paid like the card screen's recharge through v1/order/recharge-pay).
     */
    static Object recharge(Call c) throws ApiError {
        Member m = c.member();
        JSONObject cfg = c.seed().object("cardRecharge");
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.require("Money").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.compareTo(BigDecimal.valueOf(cfg.optInt("startRechargAmount"))) < 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, cfg.optString("startRechargAmountDesc"));
        }
        JSONObject order = obj("UnitePayID", m.newId(), "rechargeAmount", amount.stripTrailingZeros().toPlainString(),
                "PayStatus", "0", "Instime", String.valueOf(now()));
        m.rechargeOrders.add(order);
        return obj("UnitePayID", order.optString("UnitePayID"));
    }

    /** categories [{CategoryID, CategoryName, Sort, CategoryPopImg [{path (a full address), width, height}]}]: the seed's product categories. */
    static Object categories(Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject category : c.seed().list("productCategories")) {
            JSONArray images = new JSONArray();
            for (JSONObject img : CoreEndpoints.list(category.optJSONArray("CategoryPopImg"))) {
                images.put(CoreEndpoints.withUrl(img, "path", c));
            }
            CoreEndpoints.put(category, "CategoryPopImg", images);
            out.put(category);
        }
        return obj("categories", out);
    }

    /**
     * The old mine menu's member index (CMYMemberIndex): name, avatar, the balance as RechargeMoney,
     * the member's city, and the counts of the member's cases and unpaid orders ("" when none, which hides
     * the badge); empty for a guest.
     */
    static Object memberIndex(Call c) {
        Member m = c.member;
        if (m == null) {
            return new JSONObject();
        }
        JSONObject city = c.seed().city(m.cityStationId);
        int unpaid = 0;
        for (JSONObject o : m.orders) {
            if ("0".equals(o.optString("OrderStatus"))) {
                unpaid++;
            }
        }
        int unread = m.unreadMessages();
        return obj("MemberName", m.memberName(), "Avatar", m.profile.optString("Avatar"),
                "RechargeMoney", CoreEndpoints.money(m.balance),
                "CityStationName", city == null ? "" : city.optString("CityStationName"),
                "caseCount", m.cases.isEmpty() ? "" : String.valueOf(m.cases.size()),
                "orderCount", unpaid == 0 ? "" : String.valueOf(unpaid),
                "notReadMsgCount", unread == 0 ? "" : String.valueOf(unread));
    }
}
