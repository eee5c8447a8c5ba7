/*
 * repoId has no setter, so its value comes only from binding the answer; left unbound, it is 0.
 */
package com.evravex.manager.response;

/**
 * Answer to adding a violation-query car: the id of the new record.
 */
public class CMYAddVehicleBean extends BaseResponse {

    private int repoId;

    public int getRepoId() {
        return repoId;
    }
}
