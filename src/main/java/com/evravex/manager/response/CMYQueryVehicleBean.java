/*
 * Holds a saved car and the per-city rules as private fields with getters only. No setters exist,
 * so all values come from binding the answer. Fields the answer does not fill keep Java defaults:
 * null for objects and lists, false for booleans, 0 for ints. The car's stored numbers pair with
 * the rule whose cityStationId matches the car's own cityStationId.
 */
package com.evravex.manager.response;

import java.util.List;

/**
 * A saved violation-query car as stored (plate, city, engine and frame numbers, model) together
 * with the per-city rules for which numbers are required.
 */
public class CMYQueryVehicleBean extends BaseResponse {

    private String plateNumber;
    private String cityStationId;
    private String cityStationName;
    private String engineNumber;
    private String vehicleNumber;
    /**
     * The model name sits one level down, so getCarInfo().getCarModelName() needs a null check
     * when the answer has no carInfo.
     */
    private CarInfo carInfo;
    /**
     * One rule per city, matched to the car by cityStationId. A city missing from the list has no
     * rule here.
     */
    private List<CityPeccancyDemandList> cityPeccancyDemandList;

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCityStationId() {
        return cityStationId;
    }

    public String getCityStationName() {
        return cityStationName;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public List<CityPeccancyDemandList> getCityPeccancyDemandList() {
        return cityPeccancyDemandList;
    }

    /**
     * Nested only to carry the car's model name.
     */
    public static class CarInfo extends BaseResponse {

        private String carModelName;

        public String getCarModelName() {
            return carModelName;
        }
    }

    /**
     * What a city asks for: vehicleNumberRequiredNumber is how many trailing frame-number
     * characters to enter.
     */
    public static class CityPeccancyDemandList extends BaseResponse {

        private String cityStationId;
        private String cityStationName;
        /**
         * Each need flag pairs with a tips text for the same number. The flags are booleans, so an
         * unfilled flag reads as false.
         */
        private boolean needEngineNumber;
        private String engineNumberTips;
        private boolean needVehicleNumber;
        private String vehicleNumberTips;
        /**
         * For example, with 6 and a frame number ABCDEFGH123456, the last six characters, 123456,
         * are what is entered.
         */
        private int vehicleNumberRequiredNumber;

        public String getCityStationId() {
            return cityStationId;
        }

        public String getCityStationName() {
            return cityStationName;
        }

        public boolean isNeedEngineNumber() {
            return needEngineNumber;
        }

        public String getEngineNumberTips() {
            return engineNumberTips;
        }

        public boolean isNeedVehicleNumber() {
            return needVehicleNumber;
        }

        public String getVehicleNumberTips() {
            return vehicleNumberTips;
        }

        public int getVehicleNumberRequiredNumber() {
            return vehicleNumberRequiredNumber;
        }
    }
}
