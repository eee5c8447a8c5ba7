/*
 * Stand-in for the app's backend: the named methods of the old maintenance record screens (options,
 * adding a record, the paged record list and the cost totals per record type). Records are the
 * member's own (Member.maintainRecords); the record types and places come from the seed.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldRecordEndpoints {

    private OldRecordEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("getOptions", Access.MEMBER, OldRecordEndpoints::options);
        s.on("addMaintainRecords", Access.MEMBER, OldRecordEndpoints::addRecord);
        s.on("getMaintainRecords", Access.MEMBER, OldRecordEndpoints::records);
        s.on("getMaintainSum", Access.MEMBER, OldRecordEndpoints::sum);
    }

    /** The option of the seed list whose id or code is the value; null when none. */
    static JSONObject option(Call c, String key, String value) {
        for (JSONObject o : c.seed().list(key)) {
            if (o.optString("id").equals(value) || o.optString("code").equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** -> {maintain_records_type, maintain_records_place_type}: [{id, code, name}]. */
    static Object options(Call c) throws ApiError {
        c.member();
        return obj("maintain_records_type", BackendServer.array(c.seed().list("maintainRecordTypes")),
                "maintain_records_place_type", BackendServer.array(c.seed().list("maintainRecordPlaces")));
    }

    /** record_time (yyyy-MM-dd), record_name, record_type and record_place_type (codes), price: a new record of the member. */
    static Object addRecord(Call c) throws ApiError {
        Member m = c.member();
        String time = c.require("record_time");
        String name = c.require("record_name").trim();
        JSONObject type = option(c, "maintainRecordTypes", c.require("record_type"));
        JSONObject place = option(c, "maintainRecordPlaces", c.require("record_place_type"));
        if (!time.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError(BackendServer.FLAG_ERROR, "保养日期格式不正确");
        }
        if (type == null || place == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "保养项目或地点不存在");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(c.require("price").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BackendServer.FLAG_ERROR, "保养费用格式不正确");
        }
        if (price.signum() < 0 || price.compareTo(new BigDecimal(1000000)) >= 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, "保养费用格式不正确");
        }
        JSONObject record = obj("record_id", m.newId(), "record_name", name, "record_time", time,
                "record_type", type.optString("code"), "record_type_name", type.optString("name"),
                "record_place_type", place.optString("code"), "record_place_name", place.optString("name"),
                "price", price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        // Newest date first; a record of the same day goes before the earlier added ones.
        int at = 0;
        while (at < m.maintainRecords.size()
                && m.maintainRecords.get(at).optString("record_time").compareTo(time) > 0) {
            at++;
        }
        m.maintainRecords.add(at, record);
        return record;
    }

    /**
     * p (1-based), pageRows, record_type (a type's id or code) and record_place_type (a place code), each
     * filtering when not empty -> {list, Limit}: the page of the member's records (the two old screens read
     * it under either name).
     */
    static Object records(Call c) throws ApiError {
        Member m = c.member();
        int page = Math.max(1, c.intParam("p", 1));
        int rows = Math.max(1, c.intParam("pageRows", 10));
        String typeCode = null;
        if (!c.param("record_type").isEmpty()) {
            JSONObject type = option(c, "maintainRecordTypes", c.param("record_type"));
            typeCode = type == null ? "" : type.optString("code");
        }
        String place = c.param("record_place_type");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject r : m.maintainRecords) {
            if ((typeCode == null || r.optString("record_type").equals(typeCode))
                    && (place.isEmpty() || r.optString("record_place_type").equals(place))) {
                matching.add(r);
            }
        }
        int from = Math.min(matching.size(), (page - 1) * rows);
        List<JSONObject> shown = matching.subList(from, Math.min(matching.size(), from + rows));
        return obj("list", BackendServer.array(shown), "Limit", BackendServer.array(shown),
                "total", matching.size());
    }

    /** -> {total_price, detail: [{id, name, price}]}: the member's spending per record type. */
    static Object sum(Call c) throws ApiError {
        Member m = c.member();
        Map<String, BigDecimal> byType = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject r : m.maintainRecords) {
            BigDecimal price = new BigDecimal(r.optString("price", "0"));
            byType.merge(r.optString("record_type"), price, BigDecimal::add);
            total = total.add(price);
        }
        List<JSONObject> detail = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : byType.entrySet()) {
            JSONObject type = option(c, "maintainRecordTypes", e.getKey());
            detail.add(obj("id", type.optString("id"), "name", type.optString("name"),
                    "price", e.getValue().toPlainString()));
        }
        return obj("total_price", total.toPlainString(), "detail", BackendServer.array(detail));
    }
}
