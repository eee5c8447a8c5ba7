/*
 * Holds a buy time, a car repo ID and a current mileage, all final strings.
 */
package com.evravex.manager.request.car;

import com.evravex.manager.request.BaseApiModel;

public class CMYConsumServiceEvalutionRequest extends BaseApiModel {

    private final String CarBuyTime;

    private final String CarRepoID;

    private final String CurrentMileage;

    /**
     * Arguments map out of field order: buyTime goes to CarBuyTime, the second argument mileages
     * to CurrentMileage, and carRepoID last.
     */
    public CMYConsumServiceEvalutionRequest(String buyTime, String mileages, String carRepoID) {
        this.CarBuyTime = buyTime;
        this.CarRepoID = carRepoID;
        this.CurrentMileage = mileages;
    }

}
