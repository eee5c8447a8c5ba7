/*
 * Stand-in for the app's backend: the named methods of the old maintenance record screens (options,
 * adding a record, the paged record list and the cost totals per record type) and of the old examine
 * screens (the default car's test report and its items, the car schemes and an order of the schemes
 * chosen). Records are the member's own (Member.maintainRecords), the report is worked out from the
 * member's default car like v4/car/test-report, orders go to Member.orders; the record types and
 * places and the schemes come from the seed.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;

import org.json.JSONArray;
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
        s.on("testReport", Access.MEMBER, OldRecordEndpoints::testReport);
        s.on("testReportDetail", Access.MEMBER, OldRecordEndpoints::testReportDetail);
        s.on("memberScheme", Access.MEMBER, OldRecordEndpoints::schemes);
        // one generateOrder for the scheme screen (scheme_ids) and the violation screen (wz_ids)
        s.on("generateOrder", Access.MEMBER, c -> c.param("scheme_ids").isEmpty() ? OldIllegalEndpoints.generateOrder(c) : schemeOrder(c));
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

    // ---------------------------------------------------------------- examine

    /**
     * -> {brand_name, series_name, model_name (the year), subtitle (the model), photo, date, mileage,
     * inspect_time, score, remark} of the default car's test report.
     */
    static Object testReport(Call c) throws ApiError {
        JSONObject car = StandaloneScreenEndpoints.car(c, "");
        JSONObject info = CoreEndpoints.carInfo(c, car);
        JSONObject report = (JSONObject) StandaloneScreenEndpoints.testReport(c);
        String today = CoreEndpoints.date(System.currentTimeMillis() / 1000L);
        return obj("brand_name", info.optString("CarBrandName"), "series_name", info.optString("CarSeriesName"),
                "model_name", info.optString("CarYearName"), "subtitle", info.optString("CarModelName"),
                "photo", c.url(info.optString("CarBrandLogo")), "date", today, "mileage", car.optInt("CarMileage"),
                "inspect_time", today, "score", report.optString("Score"),
                "remark", report.optString("Summarize") + "：" + report.optString("problemItems"));
    }

    /** -> [{title, items: [{name, cycle, result, advise}]}]: the default car's test items by category. */
    static Object testReportDetail(Call c) throws ApiError {
        JSONObject report = (JSONObject) StandaloneScreenEndpoints.testReport(c);
        JSONArray groups = new JSONArray();
        for (JSONObject cat : CoreEndpoints.list(report.optJSONArray("items"))) {
            JSONArray items = new JSONArray();
            for (JSONObject s : CoreEndpoints.list(cat.optJSONArray("TestService"))) {
                items.put(obj("name", s.optString("TestServiceName"), "cycle", s.optString("Cycle"),
                        "result", s.optString("Remark"), "advise", s.optString("Advise")));
            }
            groups.put(obj("title", cat.optString("TestServiceCategoryName"), "items", items));
        }
        return groups;
    }

    /** -> [{scheme_id, scheme_name, scheme_detail, remark, price, scheme_type, instime, status}]: the schemes on offer. */
    static Object schemes(Call c) throws ApiError {
        c.member();
        return BackendServer.array(c.seed().list("carSchemes"));
    }

    /** scheme_ids (comma separated) -> {UnitePayID} of a new unpaid order of those schemes. */
    static Object schemeOrder(Call c) throws ApiError {
        Member m = c.member();
        StringBuilder names = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        for (String id : c.require("scheme_ids").split(",")) {
            JSONObject scheme = c.seed().find("carSchemes", "scheme_id", id.trim());
            if (scheme == null) {
                throw new ApiError(BackendServer.FLAG_ERROR, "车品方案不存在");
            }
            names.append(names.length() == 0 ? "" : "、").append(scheme.optString("scheme_name"));
            total = total.add(new BigDecimal(scheme.optString("price", "0")));
        }
        JSONObject order = OrderEndpoints.newOrder(m, names.toString(), total);
        return obj("UnitePayID", order.optString("UnitePayID"));
    }
}
