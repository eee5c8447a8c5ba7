/*
 * Stand-in for the app's backend: the named methods of the old-version violation screens (query by
 * plate, stored records, an order for chosen violations). They work on the seed's violations and
 * city rules that the live violation endpoints (CarEndpoints) use, and on the member's cars and
 * orders.
 *
 * A violation is one of the seed's "violations"; its id is "wz" + its place in that list (from 1).
 * A violation is handled ("1") when the seed says so, in hand ("2") once an order of it is paid,
 * else not handled ("0").
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldIllegalEndpoints {

    private OldIllegalEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("weizhang", Access.MEMBER, OldIllegalEndpoints::query);
        s.on("getWeizhangRecords", Access.MEMBER, OldIllegalEndpoints::records);
        s.on("generateOrder", Access.MEMBER, OldIllegalEndpoints::generateOrder);
    }

    /** The violation as the old screens read it: id, date, area, act, code, score, money, handled, archiveno, city, hphm. */
    private static JSONObject item(Call c, List<JSONObject> orders, int index, JSONObject v, String city) {
        String id = "wz" + (index + 1);
        String handled = v.optBoolean("handleState") ? "1" : "0";
        for (JSONObject o : orders) {
            if (OrderEndpoints.paid(o) && ("," + o.optString("ViolationIDs") + ",").contains("," + id + ",")) {
                handled = "2";
            }
        }
        return obj("id", id, "date", v.optString("peccancyDateTime"), "area", v.optString("peccancyArea"),
                "act", v.optString("peccancyDesc"), "code", "", "score", v.optInt("point"),
                "money", v.optInt("fineAmount"), "handled", handled, "archiveno", "", "city", city,
                "hphm", v.optString("plateNumber"));
    }

    /** The violations of the plate, in the seed's order. */
    private static JSONArray violations(Call c, List<JSONObject> orders, String plate, String city) {
        JSONArray out = new JSONArray();
        List<JSONObject> all = c.seed().list("violations");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).optString("plateNumber").equalsIgnoreCase(plate)) {
                out.put(item(c, orders, i, all.get(i), city));
            }
        }
        return out;
    }

    private static String cityName(Call c, String cityId) {
        JSONObject city = c.seed().city(cityId);
        return city == null ? "" : city.optString("CityStationName");
    }

    /**
     * city (a city id of the seed's violation rules), hphm, classno, engineno -> the plate's
     * violations; the numbers must be what the city's rule asks for, as when a car is saved.
     */
    static Object query(Call c) throws ApiError {
        Member m = c.member();
        String plate = c.require("hphm");
        JSONObject rule = c.seed().find("peccancyRules", "cityStationId", c.param("city"));
        if (rule == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该城市暂不支持违章查询");
        }
        if (rule.optBoolean("needEngineNumber") && c.param("engineno").isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入发动机号");
        }
        if (rule.optBoolean("needVehicleNumber") && c.param("classno").length() < rule.optInt("vehicleNumberRequiredNumber")) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的车架号");
        }
        return violations(c, m.orders, plate, cityName(c, c.param("city")));
    }

    /**
     * handled ("" all, "1" handled or in hand, "0" not handled) -> one record a car of the member
     * with such violations: hphm, count, score, money (the totals of its violations) and details.
     */
    static Object records(Call c) throws ApiError {
        Member m = c.member();
        String wanted = c.param("handled");
        JSONArray out = new JSONArray();
        for (JSONObject car : m.cars) {
            JSONArray all = violations(c, m.orders, car.optString("PlateNumber"), cityName(c, car.optString("CityStationID")));
            JSONArray details = new JSONArray();
            int score = 0;
            BigDecimal money = BigDecimal.ZERO;
            for (int i = 0; i < all.length(); i++) {
                JSONObject v = all.optJSONObject(i);
                boolean handled = !"0".equals(v.optString("handled"));
                if (wanted.isEmpty() || handled == "1".equals(wanted)) {
                    details.put(v);
                    score += v.optInt("score");
                    money = money.add(BigDecimal.valueOf(v.optInt("money")));
                }
            }
            if (details.length() > 0) {
                out.put(obj("hphm", car.optString("PlateNumber"), "count", details.length(), "score", score,
                        "money", money.intValue(), "details", details));
            }
        }
        return out;
    }

    /** wz_ids (comma-separated) -> {unite_pay_id}: an unpaid order of the violations' fines. */
    static Object generateOrder(Call c) throws ApiError {
        Member m = c.member();
        List<JSONObject> all = c.seed().list("violations");
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder ids = new StringBuilder();
        for (String id : c.require("wz_ids").split(",")) {
            int index = id.startsWith("wz") ? parse(id.substring(2)) - 1 : -1;
            if (index < 0 || index >= all.size()) {
                throw new ApiError(BackendServer.FLAG_ERROR, "违章记录不存在");
            }
            JSONObject v = item(c, m.orders, index, all.get(index), "");
            if (!"0".equals(v.optString("handled"))) {
                throw new ApiError(BackendServer.FLAG_ERROR, "该违章已处理");
            }
            total = total.add(BigDecimal.valueOf(v.optInt("money")));
            ids.append(ids.length() == 0 ? "" : ",").append(v.optString("id"));
        }
        JSONObject order = OrderEndpoints.newOrder(m, "违章代办", total);
        put(order, "ViolationIDs", ids.toString());
        return obj("unite_pay_id", order.optString("UnitePayID"));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
