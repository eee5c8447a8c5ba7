/*
 * Holds six final strings describing a car, each copied from the constructor parameter of the same
 * name and fixed from then on.
 */
package com.evravex.manager.request.car;

import com.evravex.manager.request.BaseApiModel;

public class CMYCarAddRequest extends BaseApiModel {

    private final String CarMileage;
    private final String CarModel;
    private final String LastMaintainMileage;
    private final String LastMaintainTime;
    private final String PlateNumber;
    private final String CarBuyTime;

    /**
     * Parameters share the field names, so each assignment needs this.; without it the parameter
     * would be assigned to itself and the final fields left unset, which will not compile.
     */
    public CMYCarAddRequest(String CarMileage, String CarModel, String LastMaintainMileage, String LastMaintainTime, String PlateNumber, String CarBuyTime) {
        this.CarMileage = CarMileage;
        this.CarModel = CarModel;
        this.LastMaintainMileage = LastMaintainMileage;
        this.LastMaintainTime = LastMaintainTime;
        this.PlateNumber = PlateNumber;
        this.CarBuyTime = CarBuyTime;

    }

}
