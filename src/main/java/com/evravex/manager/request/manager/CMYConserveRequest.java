/*
 * Holds a final car repo ID and service ID, set by the constructor in that order.
 */
package com.evravex.manager.request.manager;

import com.evravex.manager.request.BaseApiModel;

/**
 * 车辆保养  请求实体
 */

public class CMYConserveRequest extends BaseApiModel {
    private final String CarRepoID;

    private final String ServiceID;

    public CMYConserveRequest(String carRepoID, String serviceID) {
        this.CarRepoID = carRepoID;
        this.ServiceID = serviceID;
    }
}
