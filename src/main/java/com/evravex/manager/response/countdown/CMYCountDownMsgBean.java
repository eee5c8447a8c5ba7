/*
 * Holds one reminder answer in three parts, each a nested class with getters only: the car, the
 * countdown numbers and a list of products. CMYCountDownDriverBean extends it, so these fields
 * also serve the driving licence countdown. Nested objects and the list are null when the answer
 * lacks them.
 */
package com.evravex.manager.response.countdown;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * Countdown for one car reminder (maintenance, insurance, annual check): the car, the countdown and the products offered.
 */
public class CMYCountDownMsgBean extends BaseResponse {

    private CarInfoBean carInfo;
    private CountdownInfoBean countdownInfo;
    private List<RemindProductListBean> remindProductList;

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public CountdownInfoBean getCountdownInfo() {
        return countdownInfo;
    }

    public List<RemindProductListBean> getRemindProductList() {
        return remindProductList;
    }

    /**
     * percent is the used share of the period as a fraction (0.35 = 35%).
     */
    public static class CountdownInfoBean extends BaseResponse {

        /**
         * The date stays text and is not parsed here. The day counts are ints and are not
         * recomputed from the date in this class.
         */
        private String expireDateTime;
        private int expireRestDay;
        /**
         * A fraction, not a percent: 0.35 fills 35 of 100 steps on a bar, and a label needs it
         * multiplied by 100.
         */
        private double percent;
        private String reminder;
        private int reminderDay;
        private int totalDay;

        public String getExpireDateTime() {
            return expireDateTime;
        }

        public int getExpireRestDay() {
            return expireRestDay;
        }

        public double getPercent() {
            return percent;
        }

        public String getReminder() {
            return reminder;
        }

        public int getReminderDay() {
            return reminderDay;
        }

        public int getTotalDay() {
            return totalDay;
        }
    }

    /**
     * A product offered for the coming renewal; productId opens the product detail screen.
     */
    public static class RemindProductListBean extends BaseResponse {

        private int productId;
        private String productImg;
        private String productName;
        private String productDetail;
        /**
         * Kept as text as sent, so for example "199.00" keeps its two decimals; productId, by
         * contrast, is an int.
         */
        private String productPrice;

        public int getProductId() {
            return productId;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductDetail() {
            return productDetail;
        }

        public String getProductPrice() {
            return productPrice;
        }
    }

    /**
     * Uses Name-suffixed fields (carBrandName, carSeriesName, carYearName), unlike the car class
     * of CMYCarRecordBean.
     */
    public static class CarInfoBean extends BaseResponse {

        private String carBrandLogo;
        private String plateNumber;
        private String carBrandName;
        private String carSeriesName;
        private String carYearName;

        public String getCarBrandLogo() {
            return carBrandLogo;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public String getCarSeriesName() {
            return carSeriesName;
        }

        public String getCarYearName() {
            return carYearName;
        }
    }
}
