/*
 * Holds the car archive answer: car details in CarInfoBean and two record lists.
 * MaintainRecordsBean and RepairRecordsBean add nothing to
 * CMYCarRecordAndArchivesRecordBean.RecordsBean; they only give each list its own element type, so
 * one record view can show items from either list.
 */
package com.evravex.manager.response.cardfunction;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * Car archives: the car and its latest maintenance and repair records.
 */
public class CMYCarRecordBean extends BaseResponse {

    private CarInfoBean carInfo;
    private List<MaintainRecordsBean> maintainRecords;
    private List<RepairRecordsBean> repairRecords;

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public List<MaintainRecordsBean> getMaintainRecords() {
        return maintainRecords;
    }

    public List<RepairRecordsBean> getRepairRecords() {
        return repairRecords;
    }

    /**
     * A car class of its own, whose fields are named carBrand, carYear and carSeries. These differ
     * from carBrandName, carYearName and carSeriesName in the CarInfoBean of CMYCountDownMsgBean,
     * so the two cannot be bound from the same keys.
     */
    public static class CarInfoBean extends BaseResponse {

        private String carBrandLogo;
        private String plateNumber;
        private String carBrand;
        private String carYear;
        private String carSeries;

        public String getCarBrandLogo() {
            return carBrandLogo;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getCarBrand() {
            return carBrand;
        }

        public String getCarYear() {
            return carYear;
        }

        public String getCarSeries() {
            return carSeries;
        }
    }

    public static class MaintainRecordsBean extends CMYCarRecordAndArchivesRecordBean.RecordsBean {
    }

    public static class RepairRecordsBean extends CMYCarRecordAndArchivesRecordBean.RecordsBean {
    }
}
