/*
 * Holds countdown data for one car: the car's details in CarInfoBean, an expiry time string, a
 * remind day, and a list of remind-day options that each carry a day count and a default flag.
 * Every type here only stores values through getters and setters. Parsing the expiry time,
 * checking the numbers and choosing among the options are all left to callers.
 */
package com.evravex.manager.response.countdown;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

public class CMYGetCarannualBean extends BaseResponse {

    private CarInfoBean carInfo;
    /**
     * Kept as a String; nothing here parses or validates it, so callers must read it in whatever
     * format the source supplies.
     */
    private String drivingExpireTime;
    /**
     * Primitive int, so it reads 0 when never set, the same as an explicit 0.
     */
    private int remindDay;
    /**
     * Null until set, so callers should check before iterating.
     */
    private List<RemindDayListBean> remindDayList;

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    public String getDrivingExpireTime() {
        return drivingExpireTime;
    }

    public void setDrivingExpireTime(String drivingExpireTime) {
        this.drivingExpireTime = drivingExpireTime;
    }

    public int getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(int remindDay) {
        this.remindDay = remindDay;
    }

    public List<RemindDayListBean> getRemindDayList() {
        return remindDayList;
    }

    public void setRemindDayList(List<RemindDayListBean> remindDayList) {
        this.remindDayList = remindDayList;
    }

    /**
     * Repeats the car fields declared in the other countdown beans, but as its own nested type, so
     * it cannot be passed where another bean's CarInfoBean is expected.
     */
    public static class CarInfoBean extends BaseResponse{

        private String carBrandLogo;
        private String carBrandName;
        private String carSeriesName;
        private String carYearName;
        private String plateNumber;

        public String getCarBrandLogo() {
            return carBrandLogo;
        }

        public void setCarBrandLogo(String carBrandLogo) {
            this.carBrandLogo = carBrandLogo;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public String getCarSeriesName() {
            return carSeriesName;
        }

        public void setCarSeriesName(String carSeriesName) {
            this.carSeriesName = carSeriesName;
        }

        public String getCarYearName() {
            return carYearName;
        }

        public void setCarYearName(String carYearName) {
            this.carYearName = carYearName;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }
    }

    public static class RemindDayListBean extends BaseResponse{

        private int day;
        private boolean isDefault;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        /**
         * Under JavaBeans naming, this isIsDefault getter and setIsDefault both map to a property
         * called isDefault.
         */
        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
