/*
 * Holds a repoId, an insurance expiry time and an int count of reminder days.
 */
package com.evravex.manager.request.countdown;

import com.evravex.manager.request.BaseApiModel;

//车险

public class CMYSetcarinsuranceRequest extends BaseApiModel {

    private String repoId;

    private String ensureExpireTime;

    private int remindDay;
    /**
     * time becomes ensureExpireTime and dates becomes remindDay.
     */
    public CMYSetcarinsuranceRequest(String repoId,String time,int dates) {
        this.repoId = repoId;
        this.ensureExpireTime = time;
        this.remindDay = dates;
    }
}
