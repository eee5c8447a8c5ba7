/*
 * Holds maintenance countdown data for one car: its details in CarInfoBean, the last maintenance
 * time, a remind day, the current and last-maintenance mileages, and the list of remind-day
 * options. Times and mileages are all kept as strings, so no arithmetic happens here. Every member
 * is a plain getter or setter, so any distance or date calculation built on these values must
 * parse them first.
 */
package com.evravex.manager.response.countdown;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

public class CMYGetMaintenanceBean extends BaseResponse {

    private CarInfoBean carInfo;
    /**
     * A String with no parsing or validation here; callers convert it before comparing against a
     * date.
     */
    private String lastMaintainTime;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int remindDay;
    /**
     * Kept as a String alongside lastMaintainMileage. Any distance since the last maintenance must
     * parse both first; for example "12000" and "10000" parse to 12000 and 10000, giving 2000.
     */
    private String carMileage;
    /**
     * A String like carMileage; nothing here ensures it is numeric or not greater than carMileage.
     */
    private String lastMaintainMileage;
    /**
     * Null until set; each element pairs an int day with a default flag.
     */
    private List<RemindDayListBean> remindDayList;

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    public String getLastMaintainTime() {
        return lastMaintainTime;
    }

    public void setLastMaintainTime(String lastMaintainTime) {
        this.lastMaintainTime = lastMaintainTime;
    }

    public int getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(int remindDay) {
        this.remindDay = remindDay;
    }

    public String getCarMileage() {
        return carMileage;
    }

    public void setCarMileage(String carMileage) {
        this.carMileage = carMileage;
    }

    public String getLastMaintainMileage() {
        return lastMaintainMileage;
    }

    public void setLastMaintainMileage(String lastMaintainMileage) {
        this.lastMaintainMileage = lastMaintainMileage;
    }

    public List<RemindDayListBean> getRemindDayList() {
        return remindDayList;
    }

    public void setRemindDayList(List<RemindDayListBean> remindDayList) {
        this.remindDayList = remindDayList;
    }

    /**
     * Same car fields as in the other countdown beans, declared again as its own type, so these
     * instances are not interchangeable with theirs.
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
         * With the isIs prefix, this getter and setIsDefault form the JavaBeans property
         * isDefault.
         */
        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
