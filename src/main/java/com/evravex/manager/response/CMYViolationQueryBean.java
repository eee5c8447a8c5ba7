/*
 * Nests the result in levels: carInfo for the queried car, and peccancyInfo holding the totals in
 * peccancyCountInfo and the single violations in peccancyList. Every class has getters only. Each
 * nested object or list is null when the answer lacks it, so callers walk the chain with null
 * checks. resultCode and resultMsg are plain strings, kept as sent.
 */
package com.evravex.manager.response;

import java.util.List;

/**
 * Violation query result: resultCode/resultMsg from the query service, the car that was queried
 * and its violations with their totals.
 */
public class CMYViolationQueryBean extends BaseResponse {

    private String resultCode;
    private String resultMsg;
    private CarInfoBean carInfo;
    private PeccancyInfoBean peccancyInfo;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public PeccancyInfoBean getPeccancyInfo() {
        return peccancyInfo;
    }

    public static class CarInfoBean extends BaseResponse {

        /**
         * Same fields as CMYVehicleListBean.CarInfoList minus complete, so a queried car can be
         * shown the same way as a listed one.
         */
        private int repoId;
        private String plateNumber;
        private String carBrandLogo;
        private String cityStationName;

        public int getRepoId() {
            return repoId;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getCarBrandLogo() {
            return carBrandLogo;
        }

        public String getCityStationName() {
            return cityStationName;
        }
    }

    public static class PeccancyInfoBean extends BaseResponse {

        /**
         * peccancyCountInfo and peccancyList arrive side by side. Nothing here derives one from
         * the other, so the totals are shown as sent.
         */
        private PeccancyCountInfoBean peccancyCountInfo;
        private List<PeccancyListBean> peccancyList;

        public PeccancyCountInfoBean getPeccancyCountInfo() {
            return peccancyCountInfo;
        }

        public List<PeccancyListBean> getPeccancyList() {
            return peccancyList;
        }
    }

    public static class PeccancyCountInfoBean extends BaseResponse {

        /**
         * Totals sent by the service, not summed from peccancyList in this class. All three are
         * whole numbers.
         */
        private int unHandledNum;
        private int totalPoint;
        private int totalFineAmount;

        public int getUnHandledNum() {
            return unHandledNum;
        }

        public int getTotalPoint() {
            return totalPoint;
        }

        public int getTotalFineAmount() {
            return totalFineAmount;
        }
    }

    /**
     * One violation. handleState is a per-violation boolean, and point and fineAmount are whole
     * numbers; the date stays text and is not parsed here.
     */
    public static class PeccancyListBean extends BaseResponse {

        private String peccancyDateTime;
        private String peccancyDesc;
        private String peccancyArea;
        private boolean handleState;
        private int point;
        private int fineAmount;

        public String getPeccancyDateTime() {
            return peccancyDateTime;
        }

        public String getPeccancyDesc() {
            return peccancyDesc;
        }

        public String getPeccancyArea() {
            return peccancyArea;
        }

        public boolean isHandleState() {
            return handleState;
        }

        public int getPoint() {
            return point;
        }

        public int getFineAmount() {
            return fineAmount;
        }
    }
}
