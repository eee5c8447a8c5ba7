/*
 * Stand-in for the app's backend: the named methods of the old-version car screens (select a car,
 * car archives detail, the guide's add-car step). They work on the same cars as CarEndpoints
 * (Member.cars): the old parameter names are turned into the garage's and the garage's checks
 * and storage do the work; the answers are the cars as the app reads them (CMYCarArchives).
 *
 * Old dates come as yyyy-MM-dd (China time) and are stored as epoch seconds like the garage's.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import stubserver.BackendServer.Access;
import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Call;

final class OldCarEndpoints {

    private OldCarEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("myCarStorage", Access.MEMBER, OldCarEndpoints::myCarStorage);
        s.on("getCarModelDetail", Access.MEMBER, OldCarEndpoints::carModelDetail);
        s.on("editCarModelDetail", Access.MEMBER, OldCarEndpoints::editCarModelDetail);
        s.on("v3/car/add-my-car", Access.MEMBER, OldCarEndpoints::addMyCar);
    }

    /** [CMYCarArchives]: the member's cars, the default one with DefaultCar "1". */
    static Object myCarStorage(Call c) throws ApiError {
        Member m = c.member();
        JSONArray cars = new JSONArray();
        for (JSONObject car : m.cars) {
            cars.put(CarEndpoints.view(c, m, car));
        }
        return cars;
    }

    /** log_id (the RepoID) -> CMYCarArchives of that car. */
    static Object carModelDetail(Call c) throws ApiError {
        Member m = c.member();
        return CarEndpoints.view(c, m, CarEndpoints.car(c, m, "log_id"));
    }

    /**
     * log_id, car_licence ("京 A12345"), current_miles, last_maintain_miles, car_buy_time and
     * last_maintain_time (yyyy-MM-dd): stored on the car through the garage's update; the frame
     * number (sent under the screen's own key "") as the car's VehicleNumber.
     */
    static Object editCarModelDetail(Call c) throws ApiError {
        Member m = c.member();
        JSONObject car = CarEndpoints.car(c, m, "log_id");
        Map<String, String> p = new HashMap<>();
        p.put("RepoID", car.optString("RepoID"));
        p.put("CarModel", car.optString("CarModel"));
        p.put("PlateNumber", c.param("car_licence").replaceAll("\\s", ""));
        p.put("CarMileage", c.param("current_miles"));
        p.put("LastMaintainMileage", c.param("last_maintain_miles"));
        p.put("CarBuyTime", seconds(c.param("car_buy_time")));
        p.put("LastMaintainTime", seconds(c.param("last_maintain_time")));
        CarEndpoints.updateCar(with(c, p));
        CoreEndpoints.put(car, "VehicleNumber", c.param(""));
        return null;
    }

    /** The garage's add-my-car parameters -> CMYCarArchives of the new car (the first car is the default). */
    static Object addMyCar(Call c) throws ApiError {
        Member m = c.member();
        String repoId = ((JSONObject) CarEndpoints.addCar(c)).optString("CarRepoID");
        return CarEndpoints.view(c, m, m.car(repoId));
    }

    /** The call with other parameters. */
    private static Call with(Call c, Map<String, String> params) {
        return new Call(c.server, c.path, c.method, params, c.files, c.member, c.base);
    }

    /** yyyy-MM-dd (China time) -> epoch seconds; "" stays "". */
    private static String seconds(String date) throws ApiError {
        if (date.isEmpty()) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        f.setLenient(false);
        try {
            return String.valueOf(f.parse(date).getTime() / 1000L);
        } catch (ParseException e) {
            throw new ApiError(BackendServer.FLAG_ERROR, "日期格式不正确");
        }
    }
}
