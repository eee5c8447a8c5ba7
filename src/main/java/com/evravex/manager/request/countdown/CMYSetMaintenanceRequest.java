/*
 * Holds a repoId, the current mileage, the last maintenance time and mileage, and an int count of
 * reminder days.
 */
package com.evravex.manager.request.countdown;

import com.evravex.manager.request.BaseApiModel;

/**
 * 维修设置请求实体
 */

public class CMYSetMaintenanceRequest extends BaseApiModel {



    private String repoId;

    private String carMileage;
    private String lastMaintainTime;
    private String lastMaintainMileage;

    private int remindDay;

    /**
     * The final int argument dates becomes remindDay; the mileage and time values stay strings, so
     * no parsing or range check happens here.
     */
    public CMYSetMaintenanceRequest(String repoId, String carMileage, String lastMaintainTime, String lastMaintainMileage,int dates) {
        this.repoId = repoId;
        this.carMileage = carMileage;
        this.lastMaintainTime = lastMaintainTime;
        this.lastMaintainMileage = lastMaintainMileage;
        this.remindDay = dates;
    }
}
