/*
 * Extends CMYCarActionRequest, passing repoID to super so the parent's RepoID is set, and adds
 * seven final strings describing the car.
 */
package com.evravex.manager.request.car;

public class CMYCarUpdateRequest extends CMYCarActionRequest {

    private final String CarColor;
    private final String CarMileage;
    private final String CarModel;
    private final String LastMaintainMileage;
    private final String LastMaintainTime;
    private final String PlateNumber;
    private final String CarBuyTime;
    public String RepoID;

    /**
     * repoID is the seventh argument, between PlateNumber and CarBuyTime, so callers must follow
     * this order; super(repoID) runs before the other fields are assigned.
     */
    public CMYCarUpdateRequest(String CarColor, String CarMileage, String CarModel, String LastMaintainMileage, String LastMaintainTime, String PlateNumber, String repoID, String CarBuyTime) {
        super(repoID);
        this.CarColor = CarColor;
        this.CarMileage = CarMileage;
        this.CarModel = CarModel;
        this.LastMaintainMileage = LastMaintainMileage;
        this.LastMaintainTime = LastMaintainTime;
        this.PlateNumber = PlateNumber;
        this.CarBuyTime = CarBuyTime;
    }

}
