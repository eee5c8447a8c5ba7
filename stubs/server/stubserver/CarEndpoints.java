/*
 * Stand-in for the app's backend: the endpoints of the garage, car details, the car model guide and traffic violations.
 * Member data comes from Member, catalogues from the seed.
 *
 * A car is one object in Member.cars (RepoID, PlateNumber, CarModel = a level-4 CarID of the seed's
 * carCategories, CarMileage, CarBuyTime and LastMaintainTime in epoch seconds, LastMaintainMileage,
 * CarColor, VehicleNumber, EngineNumber, CityStationID). The violation screens work on the same cars
 * (repoId is the RepoID as a number); a query answers the seed's violations of the car's plate.
 */
package stubserver;

import static stubserver.CoreEndpoints.obj;
import static stubserver.CoreEndpoints.put;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class CarEndpoints {

    private static final String PECCANCY = "evravex/app/member/car/peccancy";

    private CarEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v4/car/my-car-list", Access.MEMBER, CarEndpoints::myCarList);
        s.on("v4/car/del-my-car", Access.MEMBER, CarEndpoints::delCar);
        s.on("v4/car/set-default-car", Access.MEMBER, CarEndpoints::setDefaultCar);
        s.on("v4/car/edit-my-car", Access.MEMBER, CarEndpoints::carDetail);
        s.on("v4/car/color", Access.PUBLIC, c -> BackendServer.array(c.seed().list("carColors")));
        s.on("v8/car/add-my-car", Access.MEMBER, CarEndpoints::addCar);
        s.on("v8/car/update-my-car", Access.MEMBER, CarEndpoints::updateCar);
        s.on("v4/car-model/brand", Access.PUBLIC, c -> BackendServer.array(c.seed().list("carBrands")));
        s.on("v4/car-model/category", Access.PUBLIC, CarEndpoints::category);
        s.on(PECCANCY + "searchinfo/list/page", Access.MEMBER, CarEndpoints::vehicleList);
        s.on(PECCANCY + "searchinfo/detail/page", Access.MEMBER, CarEndpoints::vehicleDetail);
        s.on(PECCANCY + "searchinfo/add/page", Access.MEMBER, CarEndpoints::addVehicle);
        s.on(PECCANCY + "searchinfo/update/page", Access.MEMBER, CarEndpoints::updateVehicle);
        s.on(PECCANCY + "searchinfo/delete/page", Access.MEMBER, CarEndpoints::deleteVehicle);
        s.on(PECCANCY + "info/detail/page", Access.MEMBER, CarEndpoints::violations);
        s.on("evravex/app/common/car/peccancy/searchrule/page", Access.PUBLIC,
                c -> obj("cityPeccancyDemandList", rules(c)));
    }

    // ---------------------------------------------------------------- garage and car details

    /** A car as the app reads it (CMYCarArchives): the stored keys, DefaultCar "1"/"0", the three flags ("0" unless set), CarInfo names. */
    static JSONObject view(Call c, Member m, JSONObject car) {
        JSONObject v = Seed.copy(car);
        put(v, "DefaultCar", car == m.defaultCar() ? "1" : "0");
        for (String k : new String[]{"IsUsedCar", "IsSpecialCar", "IsAlwaysLongDistance"}) {
            put(v, k, car.optString(k, "0"));
        }
        JSONObject info = CoreEndpoints.carInfo(c, car);
        put(info, "MarketName", info.optString("CarModelName")); // the model's name, as the guide's last step sets it
        put(v, "CarInfo", info);
        long buy = car.optLong("CarBuyTime");
        put(v, "CarAge", buy > 0 ? String.valueOf((CoreEndpoints.now() - buy) / (365 * 86400L)) : "");
        return v;
    }

    /** {cars:[CMYCarArchives]} */
    static Object myCarList(Call c) throws ApiError {
        Member m = c.member();
        JSONArray cars = new JSONArray();
        for (JSONObject car : m.cars) {
            cars.put(view(c, m, car));
        }
        return obj("cars", cars);
    }

    static JSONObject car(Call c, Member m, String key) throws ApiError {
        JSONObject car = m.car(c.require(key));
        if (car == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "车辆不存在");
        }
        return car;
    }

    static Object delCar(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c, m, "RepoID");
        m.cars.remove(car);
        if (car.optString("RepoID").equals(m.defaultCarId)) {
            m.defaultCarId = "";
        }
        return null;
    }

    static Object setDefaultCar(Call c) throws ApiError {
        Member m = c.member();
        m.defaultCarId = car(c, m, "RepoID").optString("RepoID");
        return null;
    }

    /** {myCarRepoInfo, testStatus 1 (score) or 3 (no check yet), score}. */
    static Object carDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c, m, "RepoID");
        boolean tested = car.has("TestScore");
        return obj("myCarRepoInfo", view(c, m, car), "testStatus", tested ? 1 : 3,
                "score", car.optInt("TestScore"));
    }

    /** CarMileage, CarModel, LastMaintainMileage, LastMaintainTime (s), PlateNumber -> {CarRepoID}; the first car is the default. */
    static Object addCar(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = new JSONObject();
        put(car, "RepoID", m.newId());
        writeCar(c, m, car);
        m.addCar(car);
        return obj("CarRepoID", car.optString("RepoID"));
    }

    static Object updateCar(Call c) throws ApiError {
        Member m = c.member();
        writeCar(c, m, car(c, m, "RepoID"));
        return null;
    }

    /** Checks and stores the car fields the request carries. */
    private static void writeCar(Call c, Member m, JSONObject car) throws ApiError {
        String plate = c.require("PlateNumber");
        checkPlate(m, car, plate);
        String model = c.require("CarModel");
        if (c.seed().find("carCategories", "CarID", model) == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择车型");
        }
        int mileage = c.intParam("CarMileage", 0);
        int last = c.intParam("LastMaintainMileage", 0);
        if (mileage < 0 || mileage > 600000 || last < 0 || last > 600000 || last > mileage) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的里程数");
        }
        put(car, "PlateNumber", plate);
        put(car, "CarModel", model);
        put(car, "CarMileage", String.valueOf(mileage));
        put(car, "LastMaintainMileage", String.valueOf(last));
        for (String k : new String[]{"LastMaintainTime", "CarBuyTime", "CarColor"}) {
            if (!c.param(k).isEmpty()) {
                put(car, k, c.param(k));
            }
        }
    }

    /** A plate is a province character and six letters or digits, and only one car of the member holds it. */
    private static void checkPlate(Member m, JSONObject car, String plate) throws ApiError {
        if (!plate.matches("[\\u4e00-\\u9fa5][A-Za-z0-9]{6}")) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的车牌号");
        }
        for (JSONObject other : m.cars) {
            if (other != car && other.optString("PlateNumber").equalsIgnoreCase(plate)) {
                throw new ApiError(BackendServer.FLAG_ERROR, "该车牌已添加");
            }
        }
    }

    /** Pid, Level -> [CMYCarCategory] under the parent at that level. */
    static Object category(Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject cat : c.seed().list("carCategories")) {
            if (cat.optString("Pid").equals(c.param("Pid")) && cat.optString("Level").equals(c.param("Level"))) {
                out.put(cat);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- violations

    /** The seed's city rules with the city names. */
    static JSONArray rules(Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject r : c.seed().list("peccancyRules")) {
            JSONObject city = c.seed().city(r.optString("cityStationId"));
            if (city != null) {
                put(r, "cityStationName", city.optString("CityStationName"));
                out.put(r);
            }
        }
        return out;
    }

    private static JSONObject rule(Call c, String cityId) {
        return c.seed().find("peccancyRules", "cityStationId", cityId);
    }

    /** Whether the car has a city with rules and the numbers that city asks for. */
    static boolean complete(Call c, JSONObject car) {
        JSONObject r = rule(c, car.optString("CityStationID"));
        return r != null && (!r.optBoolean("needEngineNumber") || !car.optString("EngineNumber").isEmpty())
                && (!r.optBoolean("needVehicleNumber")
                || car.optString("VehicleNumber").length() >= r.optInt("vehicleNumberRequiredNumber"));
    }

    private static String cityName(Call c, JSONObject car) {
        JSONObject city = c.seed().city(car.optString("CityStationID"));
        return city == null ? "" : city.optString("CityStationName");
    }

    /** Page, Limit -> {totalCount, carInfoList[{repoId, complete, plateNumber, carBrandLogo, cityStationName}]}. */
    static Object vehicleList(Call c) throws ApiError {
        Member m = c.member();
        int limit = Math.max(1, c.intParam("Limit", 10));
        int from = (Math.max(1, c.intParam("Page", 1)) - 1) * limit;
        JSONArray list = new JSONArray();
        for (int i = from; i < m.cars.size() && i < from + limit; i++) {
            JSONObject car = m.cars.get(i);
            list.put(obj("repoId", car.optLong("RepoID"), "complete", complete(c, car),
                    "plateNumber", car.optString("PlateNumber"),
                    "carBrandLogo", CoreEndpoints.carInfo(c, car).optString("CarBrandLogo"),
                    "cityStationName", cityName(c, car)));
        }
        return obj("totalCount", m.cars.size(), "carInfoList", list);
    }

    /** repoId (may be empty: only the rules) -> CMYQueryVehicleBean. */
    static Object vehicleDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject data = obj("cityPeccancyDemandList", rules(c));
        if (c.param("repoId").isEmpty()) {
            return data;
        }
        JSONObject car = car(c, m, "repoId");
        put(data, "plateNumber", car.optString("PlateNumber"));
        put(data, "cityStationId", car.optString("CityStationID"));
        put(data, "cityStationName", cityName(c, car));
        put(data, "engineNumber", car.optString("EngineNumber"));
        put(data, "vehicleNumber", car.optString("VehicleNumber"));
        JSONObject info = CoreEndpoints.carInfo(c, car);
        put(data, "carInfo", obj("carModelName", info.optString("CarBrandName") + info.optString("CarSeriesName")
                + info.optString("CarYearName") + info.optString("CarModelName")));
        return data;
    }

    /** carModel, plateNumber, cityStationId, engineNumber, vehicleNumber -> {repoId}: a new car. */
    static Object addVehicle(Call c) throws ApiError {
        Member m = c.member();
        String model = c.require("carModel");
        if (c.seed().find("carCategories", "CarID", model) == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择车型");
        }
        JSONObject car = new JSONObject();
        put(car, "RepoID", m.newId());
        put(car, "CarModel", model);
        writeVehicle(c, m, car);
        m.addCar(car);
        return obj("repoId", car.optLong("RepoID"));
    }

    static Object updateVehicle(Call c) throws ApiError {
        Member m = c.member();
        writeVehicle(c, m, car(c, m, "repoId"));
        return null;
    }

    private static void writeVehicle(Call c, Member m, JSONObject car) throws ApiError {
        String plate = c.require("plateNumber");
        checkPlate(m, car, plate);
        JSONObject r = rule(c, c.param("cityStationId"));
        if (r == null) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请选择车辆所在地");
        }
        if (r.optBoolean("needEngineNumber") && c.param("engineNumber").isEmpty()) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入发动机号");
        }
        if (r.optBoolean("needVehicleNumber") && c.param("vehicleNumber").length() < r.optInt("vehicleNumberRequiredNumber")) {
            throw new ApiError(BackendServer.FLAG_ERROR, "请输入正确的车架号");
        }
        put(car, "PlateNumber", plate);
        put(car, "CityStationID", c.param("cityStationId"));
        put(car, "EngineNumber", c.param("engineNumber"));
        put(car, "VehicleNumber", c.param("vehicleNumber"));
    }

    static Object deleteVehicle(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = car(c, m, "repoId");
        m.cars.remove(car);
        if (car.optString("RepoID").equals(m.defaultCarId)) {
            m.defaultCarId = "";
        }
        return null;
    }

    /**
     * repoId (empty = the default car) -> CMYViolationQueryBean: resultCode 203501 without a car,
     * 203502 while the car lacks what its city asks for, else 000000 with the plate's violations or
     * 000001 when it has none.
     */
    static Object violations(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = c.param("repoId").isEmpty() ? m.defaultCar() : car(c, m, "repoId");
        if (car == null) {
            return obj("resultCode", "203501", "resultMsg", "您还没有添加车辆");
        }
        JSONObject data = obj("carInfo", obj("repoId", car.optLong("RepoID"), "plateNumber", car.optString("PlateNumber"),
                "carBrandLogo", CoreEndpoints.carInfo(c, car).optString("CarBrandLogo"),
                "cityStationName", cityName(c, car)));
        if (!complete(c, car)) {
            put(data, "resultCode", "203502");
            put(data, "resultMsg", "请完善车辆信息后查询");
            return data;
        }
        JSONArray list = new JSONArray();
        int unhandled = 0;
        int points = 0;
        int fines = 0;
        for (JSONObject v : c.seed().list("violations")) {
            if (v.optString("plateNumber").equalsIgnoreCase(car.optString("PlateNumber"))) {
                if (!v.optBoolean("handleState")) {
                    unhandled++;
                    points += v.optInt("point");
                    fines += v.optInt("fineAmount");
                }
                v.remove("plateNumber");
                list.put(v);
            }
        }
        put(data, "resultCode", list.length() > 0 ? "000000" : "000001");
        put(data, "resultMsg", "");
        put(data, "peccancyInfo", obj("peccancyCountInfo", obj("unHandledNum", unhandled, "totalPoint", points,
                "totalFineAmount", fines), "peccancyList", list));
        return data;
    }
}
