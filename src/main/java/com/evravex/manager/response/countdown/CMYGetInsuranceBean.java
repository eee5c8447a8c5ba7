/*
 * Holds countdown data for one car: its details in CarInfoBean, an expiry time string, a remind
 * day, and the list of remind-day options. It has the same shape as the other countdown beans
 * apart from the name of the expiry field. Everything is stored through getters and setters, so
 * parsing the date or picking an option falls to callers.
 */
package com.evravex.manager.response.countdown;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

public class CMYGetInsuranceBean extends BaseResponse {

    private CarInfoBean carInfo;
    /**
     * A plain String with no date parsing or checks here, so any comparison with the current date
     * needs the caller to parse it first.
     */
    private String ensureExpireTime;
    /**
     * Primitive int, so an unset value and an explicit 0 look the same.
     */
    private int remindDay;
    /**
     * May be null or empty; nothing here guarantees that any entry has its default flag set.
     */
    private List<RemindDayListBean> remindDayList;

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    public String getEnsureExpireTime() {
        return ensureExpireTime;
    }

    public void setEnsureExpireTime(String ensureExpireTime) {
        this.ensureExpireTime = ensureExpireTime;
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
     * Same fields as the other countdown beans' CarInfoBean, but a distinct type, so instances are
     * not interchangeable across those classes.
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
         * Because of the isIs prefix, JavaBeans introspection sees this getter and setIsDefault as
         * the property isDefault.
         */
        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
