/*
 * Stand-in for the app's backend: the endpoints of the car-care tools: maintenance check, insurance advisor, maintenance plan, inspection report, reminders and the car keeper.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

final class CarCareEndpoints {

    private static final long DAY = 86400L;
    private static final String REMIND = "evravex/app/member/car/remind/";
    /** Reminder kinds "1"-"4": the car's due-date key (the member's for "4"), its advance-days key, period in days, wording. */
    private static final String[][] KINDS = {
            {"1", "MaintainExpire", "MaintainRemindDay", "180", "距离下次保养"},
            {"2", "InsuranceExpire", "InsuranceRemindDay", "365", "距离车险到期"},
            {"3", "AnnualExpire", "AnnualRemindDay", "365", "距离车辆年检"},
            {"4", "", "", "365", "距离驾驶证审验"},
    };
    /** The advance-notice choices offered, in days; the last is the default. */
    private static final int[] REMIND_DAYS = {7, 15, 30};

    private CarCareEndpoints() {
    }

    static void register(BackendServer s) {
        s.on(REMIND + "cardetail/page", Access.MEMBER, CarCareEndpoints::remindCarDetail);
        s.on(REMIND + "drivingdetail/page", Access.MEMBER, CarCareEndpoints::remindDrivingDetail);
        s.on(REMIND + "getmaintain/page", Access.MEMBER, c -> getRemind(c, "1"));
        s.on(REMIND + "getcarinsurance/page", Access.MEMBER, c -> getRemind(c, "2"));
        s.on(REMIND + "getcarannual/page", Access.MEMBER, c -> getRemind(c, "3"));
        s.on(REMIND + "getlicenceannual/page", Access.MEMBER, c -> getRemind(c, "4"));
        s.on(REMIND + "setmaintain/page", Access.MEMBER, CarCareEndpoints::setMaintain);
        s.on(REMIND + "setcarinsurance/page", Access.MEMBER, c -> setExpire(c, "2", "ensureExpireTime"));
        s.on(REMIND + "setcarannual/page", Access.MEMBER, c -> setExpire(c, "3", "drivingExpireTime"));
        s.on(REMIND + "setlicenceannual/page", Access.MEMBER, CarCareEndpoints::setLicence);
        s.on("v5/car/maintain-test", Access.MEMBER, CarCareEndpoints::maintainTest);
        s.on("v4/car/test-report-detail", Access.MEMBER, CarCareEndpoints::reportDetail);
        s.page("/act/medical-report-h5", CarCareEndpoints::reportPage);
        s.on("v4/ensure-option/index", Access.OPTIONAL, c -> obj("data", options(c)));
        s.on("v4/ensure-option/check", Access.OPTIONAL, CarCareEndpoints::ensureCheck);
        s.on("v5/car/plan", Access.MEMBER, CarCareEndpoints::plan);
        s.on("v4/car/maintain-plan", Access.MEMBER, CarCareEndpoints::maintainPlan);
        s.on("v4/question/ask", Access.MEMBER, CarCareEndpoints::ask);
        s.on("v5/question/my-sa", Access.OPTIONAL, CarCareEndpoints::saProfile);
        s.on("evravex/app/sa/detail/page", Access.OPTIONAL, CarCareEndpoints::saPage);
    }

    // ---------------------------------------------------------------- reminders

    private static String[] kind(String type) throws ApiError {
        for (String[] k : KINDS) {
            if (k[0].equals(type)) {
                return k;
            }
        }
        throw new ApiError(BackendServer.FLAG_ERROR, "提醒类型错误");
    }

    /** The car of repoId, else the default car; none is the app's add-car error. */
    static JSONObject car(Call c) throws ApiError {
        Member m = c.member();
        String repoId = c.firstParam("repoId", "RepoID", "CarRepoID", "CarRepoId");
        JSONObject car = repoId.isEmpty() ? m.defaultCar() : m.car(repoId);
        if (car == null) {
            throw new ApiError(-107, "请先添加车辆");
        }
        return car;
    }

    /** The member's advance-notice days for a reminder kind (the default when never set). */
    static int remindDay(Member m, JSONObject car, String type) {
        int day = "4".equals(type) ? m.licenceRemindDay : car.optInt(KINDS[Integer.parseInt(type) - 1][2]);
        return day > 0 ? day : REMIND_DAYS[REMIND_DAYS.length - 1];
    }

    /** carInfo {carBrandLogo, carBrandName, carSeriesName, carYearName, plateNumber} of the reminder screens. */
    private static JSONObject carInfo(Call c, JSONObject car) {
        JSONObject model = CoreEndpoints.carInfo(c, car);
        return obj("carBrandLogo", c.url(model.optString("CarBrandLogo")), "carBrandName", model.optString("CarBrandName"),
                "carSeriesName", model.optString("CarSeriesName"), "carYearName", model.optString("CarYearName"),
                "plateNumber", car.optString("PlateNumber"));
    }

    /** countdownInfo {expireDateTime, expireRestDay, percent (remaining share), reminder, reminderDay, totalDay}. */
    private static JSONObject countdown(Member m, JSONObject car, String[] kind) {
        long due = CoreEndpoints.dueDate(m, car, kind[0]);
        int total = Integer.parseInt(kind[3]);
        long rest = due == 0 ? 0 : CoreEndpoints.restDays(due);
        return obj("expireDateTime", CoreEndpoints.date(due), "expireRestDay", rest,
                "percent", Math.max(0, Math.min(1, (double) rest / total)), "reminder", kind[4],
                "reminderDay", remindDay(m, car, kind[0]), "totalDay", total);
    }

    /** remindProductList of the kind's remindGoods: {productId, productImg, productName, productDetail, productPrice} of the products. */
    private static JSONArray remindGoods(Call c, String type) {
        JSONArray a = new JSONArray();
        for (JSONObject g : c.seed().list("remindGoods")) {
            if (type.equals(g.optString("type"))) {
                JSONObject p = product(c, g.optString("ProductID"));
                a.put(obj("productId", p.optInt("ProductID"), "productImg", p.optString("ListImg"), "productName", p.optString("Name"),
                        "productDetail", p.optString("ProductDetail"), "productPrice", p.optString("Price")));
            }
        }
        return a;
    }

    /** CMYGoods of a product of the catalogue (seed products): ProductID, its default PropertyID, Name, Price, ListImg, ProductDetail. */
    static JSONObject product(Call c, String productId) {
        JSONObject p = c.seed().find("products", "ProductID", productId);
        String property = "";
        for (JSONObject pr : CoreEndpoints.list(p.optJSONArray("Properties"))) {
            if (property.isEmpty() || "1".equals(pr.optString("IsDefault"))) {
                property = pr.optString("PropertyID");
            }
        }
        return obj("ProductID", p.optString("ProductID"), "PropertyID", property, "Name", p.optString("Name"),
                "Price", p.optString("Price"), "ListImg", c.url(p.optString("ListImg")), "ProductDetail", p.optString("ProductDetail"));
    }

    /** repoId, type "1"-"3" -> CMYCountDownMsgBean. */
    static Object remindCarDetail(Call c) throws ApiError {
        String[] kind = kind(c.require("type"));
        JSONObject car = car(c);
        return obj("carInfo", carInfo(c, car), "countdownInfo", countdown(c.member(), car, kind),
                "remindProductList", remindGoods(c, kind[0]));
    }

    /** -> CMYCountDownDriverBean: memberInfo{memberName} (the licence holder), countdownInfo, remindProductList. */
    static Object remindDrivingDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = m.defaultCar() == null ? new JSONObject() : m.defaultCar();
        String name = m.licenceName.isEmpty() ? m.profile.optString("RealName") : m.licenceName;
        return obj("memberInfo", obj("memberName", name), "countdownInfo", countdown(m, car, KINDS[3]),
                "remindProductList", remindGoods(c, "4"));
    }

    /** The saved reminder of a kind: carInfo, remindDay, remindDayList and the kind's own fields. */
    static Object getRemind(Call c, String type) throws ApiError {
        Member m = c.member();
        JSONObject car = "4".equals(type) && m.defaultCar() == null ? new JSONObject() : car(c);
        JSONArray days = new JSONArray();
        for (int d : REMIND_DAYS) {
            days.put(obj("day", d, "isDefault", d == REMIND_DAYS[REMIND_DAYS.length - 1]));
        }
        JSONObject data = obj("carInfo", carInfo(c, car), "remindDay", remindDay(m, car, type), "remindDayList", days);
        String due = CoreEndpoints.date(CoreEndpoints.dueDate(m, car, type));
        switch (type) {
            case "1":
                put(data, "carMileage", car.optString("CarMileage"));
                put(data, "lastMaintainMileage", car.optString("LastMaintainMileage"));
                put(data, "lastMaintainTime", CoreEndpoints.date(car.optLong("LastMaintainTime")));
                break;
            case "2":
                put(data, "ensureExpireTime", due);
                break;
            case "3":
                put(data, "drivingExpireTime", due);
                break;
            default:
                put(data, "drivingLicenceName", m.licenceName);
                put(data, "drivingLicenceExpireTime", due);
        }
        return data;
    }

    /** repoId, carMileage, lastMaintainTime (yyyy-MM-dd), lastMaintainMileage, remindDay: the next maintenance falls 180 days on. */
    static Object setMaintain(Call c) throws ApiError {
        JSONObject car = car(c);
        int mileage = mileage(c, "carMileage");
        int last = mileage(c, "lastMaintainMileage");
        if (last >= mileage) {
            throw new ApiError(BackendServer.FLAG_ERROR, "上次保养里程不能大于或等于当前里程");
        }
        long time = day(c, "lastMaintainTime");
        put(car, "CarMileage", String.valueOf(mileage));
        put(car, "LastMaintainMileage", String.valueOf(last));
        put(car, "LastMaintainTime", String.valueOf(time));
        put(car, "MaintainExpire", time + 180 * DAY);
        put(car, "MaintainRemindDay", c.intParam("remindDay", 0));
        return null;
    }

    /** repoId, the kind's expiry date (yyyy-MM-dd), remindDay. */
    static Object setExpire(Call c, String type, String dateKey) throws ApiError {
        JSONObject car = car(c);
        long due = day(c, dateKey);
        put(car, KINDS[Integer.parseInt(type) - 1][1], due);
        put(car, KINDS[Integer.parseInt(type) - 1][2], c.intParam("remindDay", 0));
        return null;
    }

    /** drivingLicenceName, drivingLicenceExpireTime (yyyy-MM-dd), remindDay. */
    static Object setLicence(Call c) throws ApiError {
        Member m = c.member();
        String name = c.require("drivingLicenceName");
        m.licenceExpire = day(c, "drivingLicenceExpireTime");
        m.licenceName = name;
        m.licenceRemindDay = c.intParam("remindDay", 0);
        return null;
    }

    private static int mileage(Call c, String key) throws ApiError {
        c.require(key);
        int v = c.intParam(key, -1);
        if (v < 0 || v > 600000) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的里程数");
        }
        return v;
    }

    /** A yyyy-MM-dd parameter as epoch seconds (China time). */
    static long day(Call c, String key) throws ApiError {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        f.setLenient(false);
        try {
            return f.parse(c.require(key)).getTime() / 1000L;
        } catch (ParseException e) {
            throw new ApiError(BackendServer.FLAG_ERROR, "日期格式错误");
        }
    }

    // ---------------------------------------------------------------- maintenance check and report

    /**
     * Buytime, LastMaintainTime (epoch s), CurrentMileage, LastMaintainMiles, CarRepoId -> CMYMaintainResult:
     * each seed item is kept (1), to check (2) or to replace (3) by the share of its interval used
     * since the last maintenance; Score, Tip, next date (Month) and mileage (Mile), AdvicePlans when
     * anything needs work. The result is kept as the car's report and TestScore.
     */
    static Object maintainTest(Call c) throws ApiError {
        JSONObject car = car(c);
        long last = c.intParam("LastMaintainTime", 0);
        int mileage = c.intParam("CurrentMileage", -1);
        int lastMileage = c.intParam("LastMaintainMiles", -1);
        if (last <= 0 || c.intParam("Buytime", 0) <= 0 || mileage < 0 || lastMileage < 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请完善车辆信息");
        }
        if (lastMileage > mileage) {
            throw new ApiError(BackendServer.FLAG_ERROR, "上次保养里程不能大于当前里程");
        }
        long days = Math.max(0, (CoreEndpoints.now() - last) / DAY);
        int km = mileage - lastMileage;
        JSONArray result = new JSONArray();
        int check = 0;
        int replace = 0;
        long nextDays = Long.MAX_VALUE;
        int nextKm = Integer.MAX_VALUE;
        for (JSONObject group : c.seed().list("maintainItems")) {
            JSONArray classic = new JSONArray();
            for (JSONObject item : CoreEndpoints.list(group.optJSONArray("Classic"))) {
                double used = Math.max((double) km / item.optInt("km"), (double) days / item.optInt("days"));
                int status = used >= 1 ? 3 : used >= 0.8 ? 2 : 1;
                check += status == 2 ? 1 : 0;
                replace += status == 3 ? 1 : 0;
                nextDays = Math.min(nextDays, item.optInt("days"));
                nextKm = Math.min(nextKm, item.optInt("km"));
                classic.put(obj("Name", item.optString("Name"), "Status", status, "StatusText", item.optString("StatusText")));
            }
            result.put(obj("Name", group.optString("Name"), "Classic", classic));
        }
        int score = Math.max(0, 100 - 10 * replace - 4 * check);
        JSONObject data = obj("testresult", result, "Score", score, "Mile", String.valueOf(lastMileage + nextKm),
                "Month", last + nextDays * DAY, "CarInfo", new JSONArray().put(car.optString("PlateNumber")),
                "Tip", replace > 0 ? "有" + replace + "项需要更换，建议尽快保养" : check > 0 ? "有" + check + "项需要检查" : "车况良好，请按时保养");
        if (replace + check > 0) {
            put(data, "AdvicePlans", product(c, c.seed().object("maintainAdvicePlan").optString("ProductID")));
        }
        put(car, "CarMileage", String.valueOf(mileage));
        put(car, "TestScore", String.valueOf(score));
        c.member().carReports.put(car.optString("RepoID"), obj("items", result, "score", score,
                "tip", data.optString("Tip"), "time", CoreEndpoints.now(), "mileage", mileage));
        return data;
    }

    /** The car's last check, else "no report" (an error). */
    private static JSONObject report(Member m, JSONObject car) throws ApiError {
        JSONObject r = m.carReports.get(car.optString("RepoID"));
        if (r == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "暂无检测报告，请先进行保养检测");
        }
        return r;
    }

    /** CarRepoID -> CMYCarReportBean of the car's last check: carInfo, memberInfo, reportSummarize, items by group. */
    static Object reportDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c);
        JSONObject r = report(m, car);
        JSONObject model = CoreEndpoints.carInfo(c, car);
        JSONArray items = new JSONArray();
        StringBuilder problems = new StringBuilder();
        for (JSONObject group : CoreEndpoints.list(r.optJSONArray("items"))) {
            JSONArray tests = new JSONArray();
            for (JSONObject t : CoreEndpoints.list(group.optJSONArray("Classic"))) {
                int status = t.optInt("Status");
                String result = status == 3 ? "建议更换" : status == 2 ? "建议检查" : "正常";
                if (status > 1) {
                    problems.append(problems.length() == 0 ? "" : "、").append(t.optString("Name"));
                }
                tests.put(obj("TestServiceName", t.optString("Name"), "TestServiceCategoryName", group.optString("Name"),
                        "Cycle", "", "Result", new JSONArray().put(result), "Advise", t.optString("StatusText"),
                        "Status", String.valueOf(status)));
            }
            items.put(obj("TestServiceCategoryName", group.optString("Name"), "TestService", tests));
        }
        JSONObject sa = CoreEndpoints.advisor(c, m);
        return obj("carInfo", obj("PlateNumber", car.optString("PlateNumber"), "CarBrandName", model.optString("CarBrandName"),
                        "CarSeriesName", model.optString("CarSeriesName"), "CarYearName", model.optString("CarYearName"),
                        "CarModelName", model.optString("CarModelName"), "CarMileage", r.optString("mileage"),
                        "TestTime", r.optString("time")),
                "memberInfo", obj("mobile", m.phone, "memberName", m.memberName()),
                "reportSummarize", obj("saSign", "", "saName", sa == null ? "" : sa.optString("SaName"),
                        "summarize", r.optString("tip"), "score", r.optString("score"),
                        "problemItems", problems.length() == 0 ? "无" : problems.toString(),
                        "nextServices", problems.length() == 0 ? "按时保养" : problems.toString()),
                "items", items);
    }

    /** The H5 report page (?carrepoid=): the car's plate, score and items of its last check. */
    static String reportPage(BackendServer server, java.util.Map<String, String> query) {
        Member m = server.memberOfCar(query.get("carrepoid"));
        JSONObject car = m == null ? null : m.car(query.get("carrepoid"));
        JSONObject r = car == null ? null : m.carReports.get(car.optString("RepoID"));
        StringBuilder html = new StringBuilder("<h3>车况检测报告</h3>");
        if (r == null) {
            return html.append("<p>暂无检测报告</p>").toString();
        }
        html.append("<p>").append(car.optString("PlateNumber")).append(" 车况得分 ").append(r.optInt("score")).append("</p><ul>");
        for (JSONObject group : CoreEndpoints.list(r.optJSONArray("items"))) {
            for (JSONObject t : CoreEndpoints.list(group.optJSONArray("Classic"))) {
                html.append("<li>").append(t.optString("Name")).append(" ")
                        .append(t.optInt("Status") == 3 ? "建议更换" : t.optInt("Status") == 2 ? "建议检查" : "正常").append("</li>");
            }
        }
        return html.append("</ul>").toString();
    }

    // ---------------------------------------------------------------- insurance advisor

    /** The seed's questions {OptionID, Content}. */
    private static JSONArray options(Call c) {
        JSONArray a = new JSONArray();
        for (JSONObject o : c.seed().list("ensureOptions")) {
            a.put(obj("OptionID", o.optString("OptionID"), "Content", o.optString("Content")));
        }
        return a;
    }

    /** Options "id:1,id:0,..." answering every question -> CMYSafeProgram {Advices, Scheme (the product of the ensureSchemes by the yes count)}. */
    static Object ensureCheck(Call c) throws ApiError {
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        for (String pair : c.require("Options").split(",")) {
            String[] kv = pair.split(":");
            if (kv.length == 2) {
                answers.put(kv[0].trim(), kv[1].trim());
            }
        }
        JSONArray advices = new JSONArray();
        JSONArray base = c.seed().root.optJSONArray("ensureBaseAdvices");
        for (int i = 0; base != null && i < base.length(); i++) {
            advices.put(base.optString(i));
        }
        int yes = 0;
        for (JSONObject o : c.seed().list("ensureOptions")) {
            String answer = answers.get(o.optString("OptionID"));
            if (answer == null) {
                throw new ApiError(BackendServer.FLAG_ERROR, "还有选项未选择！");
            }
            if ("1".equals(answer)) {
                yes++;
                advices.put(o.optString("advice"));
            }
        }
        String scheme = "";
        for (JSONObject s : c.seed().list("ensureSchemes")) {
            if (yes >= s.optInt("minYes")) {
                scheme = s.optString("ProductID");
            }
        }
        return obj("Advices", advices, "Scheme", product(c, scheme));
    }

    // ---------------------------------------------------------------- maintenance plan

    /**
     * CarRepoID (else the default car) -> CMYConservePlan: the next twelve months from the last
     * maintenance (else the buy date, else now), each seed service in the months its interval falls
     * in, flagged booked/done from the member's cases; instructions of every service.
     */
    static Object plan(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c);
        java.util.Calendar start = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        long from = car.optLong("MaintainExpire") > 0 ? car.optLong("MaintainExpire") - 180 * DAY : car.optLong("CarBuyTime");
        from = from > 0 ? from : CoreEndpoints.now();
        JSONArray months = new JSONArray();
        JSONArray instructions = new JSONArray();
        for (JSONObject sv : c.seed().list("planServices")) {
            instructions.put(obj("ServiceName", sv.optString("ServiceName"), "Instruction", sv.optString("Instruction")));
        }
        for (int i = 0; i < 12; i++) {
            java.util.Calendar month = (java.util.Calendar) start.clone();
            month.add(java.util.Calendar.MONTH, i);
            JSONArray services = new JSONArray();
            for (JSONObject sv : c.seed().list("planServices")) {
                if (monthsSince(from, month) % sv.optInt("months") == 0) {
                    services.put(planItem(m, sv));
                }
            }
            if (services.length() > 0) {
                months.put(obj("year", String.valueOf(month.get(java.util.Calendar.YEAR)),
                        "month", String.valueOf(month.get(java.util.Calendar.MONTH) + 1), "service", services));
            }
        }
        return obj("plan", months, "instructions", instructions);
    }

    /** Whole months from the epoch second to the month. */
    private static int monthsSince(long from, java.util.Calendar month) {
        java.util.Calendar f = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        f.setTimeInMillis(from * 1000L);
        return Math.max(0, month.get(java.util.Calendar.YEAR) * 12 + month.get(java.util.Calendar.MONTH)
                - f.get(java.util.Calendar.YEAR) * 12 - f.get(java.util.Calendar.MONTH));
    }

    /** MonthConserveItem of a seed service: booked when an open case names it, done when a finished one does. */
    private static JSONObject planItem(Member m, JSONObject sv) {
        String caseId = "";
        boolean done = false;
        for (JSONObject cs : m.cases) {
            if (cs.optString("Services").contains(sv.optString("ServiceName"))) {
                done = "7".equals(cs.optString("Status"));
                caseId = done || "-1".equals(cs.optString("Status")) ? "" : cs.optString("CaseID");
            }
        }
        return obj("IsStandardService", sv.optString("standard"), "NextServiceID", sv.optString("ServiceID"),
                "NextServiceName", sv.optString("ServiceName"), "NextServiceCategoryName", sv.optString("CategoryName"),
                "BespeakedCaseID", caseId, "IsBespeaked", caseId.isEmpty() ? "0" : "1", "IsDone", done ? "1" : "0", "IsBought", "0");
    }

    /** CarRepoID, ServiceID (none = the standard plan) -> CMYConserveProgram {ssss, brand, cgj} of the services. */
    static Object maintainPlan(Call c) throws ApiError {
        car(c);
        String id = c.param("ServiceID");
        JSONArray goods = new JSONArray();
        double p4s = 0;
        double brand = 0;
        for (JSONObject sv : c.seed().list("planServices")) {
            if (id.isEmpty() ? "1".equals(sv.optString("standard")) : id.equals(sv.optString("ServiceID"))) {
                goods.put(product(c, sv.optString("ProductID")));
                p4s += sv.optDouble("price4s");
                brand += sv.optDouble("priceBrand");
            }
        }
        if (goods.length() == 0) {
            throw new ApiError(BackendServer.FLAG_ERROR, "该服务暂无保养方案");
        }
        return obj("ssss", obj("Name", "4S店", "Price", String.format("%.2f", p4s)),
                "brand", obj("Name", "品牌连锁店", "Price", String.format("%.2f", brand)), "cgj", goods);
    }

    // ---------------------------------------------------------------- car keeper

    /**
     * Content (the question) -> {CaseID}: an advice case (CaseType "7", waiting "0", the keys of the
     * reception cases) for the member's car keeper, and the question on the question tab.
     */
    static Object ask(Call c) throws ApiError {
        Member m = c.member();
        String text = c.require("Content").trim();
        JSONObject sa = CoreEndpoints.advisor(c, m);
        if (text.isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "输入内容不能为空");
        }
        if (sa == null) {
            throw new ApiError(-107, "请先添加车辆");
        }
        String id = m.newId();
        JSONObject car = m.defaultCar();
        JSONObject cs = obj("CaseID", id, "CaseCode", "AJ" + id, "CaseType", "7", "Status", "0", "Title", "车管家咨询",
                "Content", text, "Services", "", "ClientName", m.profile.optString("RealName"), "ClientMobile", m.phone,
                "CarRepoID", car.optString("RepoID"), "Imgs", new JSONArray(), "Instime", CoreEndpoints.now(),
                "NeedFillUpServiceInfo", 0, "SaReply", "", "schemes", new JSONArray(), "bespeak", new JSONObject(),
                "SaID", sa.optString("SaID"), "statusChangeLog", new JSONArray().put(obj("LogID", id + "-0",
                        "Content", "已提交，等待车管家回复", "Instime", CoreEndpoints.now())));
        m.cases.add(0, cs);
        m.questions.add(0, obj("Question", text, "Answer", "/wap/question/case/" + id));
        return obj("CaseID", id);
    }

    /** SaID -> CMYMineBulterBean: the seed's advisor with its profile. */
    static Object saProfile(Call c) throws ApiError {
        String id = c.require("SaID");
        JSONObject sa = c.seed().find("advisors", "SaID", id);
        JSONObject profile = c.seed().find("saProfiles", "SaID", id);
        if (sa == null || profile == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "车管家不存在");
        }
        JSONObject data = Seed.copy(profile);
        put(data, "SaName", sa.optString("SaName"));
        put(data, "ImgPath", c.url(sa.optString("ImgPath")));
        return data;
    }

    /** -> CMYServiceDetailResponse: sa (the member's advisor, if any) and the seed's services, lit by the member's card level. */
    static Object saPage(Call c) {
        JSONObject data = new JSONObject();
        JSONObject sa = CoreEndpoints.advisor(c, c.member);
        if (sa != null) {
            JSONObject profile = c.seed().find("saProfiles", "SaID", sa.optString("SaID"));
            profile = profile == null ? new JSONObject() : profile;
            put(data, "sa", obj("saId", sa.optString("SaID"), "saName", sa.optString("SaName"), "imgPath", c.url(sa.optString("ImgPath")),
                    "saPhone", profile.optString("SaPhone"), "level", profile.optString("Level"),
                    "levelText", profile.optString("LevelText"), "goodServicePercent", profile.optString("GoodServicePercent")));
        }
        JSONObject level = CoreEndpoints.cardLevel(c, c.member);
        int rank = c.member == null ? -1 : level == null ? 0 : level.optInt("rank");
        JSONArray services = new JSONArray();
        for (JSONObject sv : c.seed().list("saServices")) {
            put(sv, "lighten", rank >= sv.optInt("minLevel"));
            sv.remove("minLevel");
            put(sv, "serviceIcon", c.url(sv.optString("serviceIcon")));
            put(sv, "url", c.url(sv.optString("url")));
            services.put(sv);
        }
        put(data, "service", services);
        return data;
    }
}
