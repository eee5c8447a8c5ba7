/*
 * Holds countdown data for one car: its details in CarInfoBean, an expiry time string and a name
 * for the licence entry, a remind day, and the list of remind-day options. Unlike the other
 * countdown beans it stores an extra name string next to the expiry time. All members only store
 * values, so parsing, formatting and option selection are handled outside this class.
 */
package com.evravex.manager.response.countdown;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

public class CMYGetLicenceannualBean extends BaseResponse {

    private CarInfoBean carInfo;
    /**
     * Stored as a String with no parsing here, so its format is whatever the filler supplies and
     * callers must convert it before doing date arithmetic.
     */
    private String drivingLicenceExpireTime;
    /**
     * Independent of the CarInfoBean fields; nothing here links this name to the car's brand or
     * plate.
     */
    private String drivingLicenceName;
    /**
     * Primitive int defaulting to 0, so an unset remind day cannot be told apart from 0.
     */
    private int remindDay;
    /**
     * Null until assigned; each element holds an int day and a boolean default flag.
     */
    private List<RemindDayListBean> remindDayList;

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    public String getDrivingLicenceExpireTime() {
        return drivingLicenceExpireTime;
    }

    public void setDrivingLicenceExpireTime(String drivingLicenceExpireTime) {
        this.drivingLicenceExpireTime = drivingLicenceExpireTime;
    }

    public String getDrivingLicenceName() {
        return drivingLicenceName;
    }

    public void setDrivingLicenceName(String drivingLicenceName) {
        this.drivingLicenceName = drivingLicenceName;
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
     * A separate nested type with the same five car strings as the other countdown beans, so
     * values must be copied field by field to move between them.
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

    public static class RemindDayListBean extends BaseResponse {

        private int day;
        private boolean isDefault;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        /**
         * Named isIsDefault, which together with setIsDefault forms the JavaBeans property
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
