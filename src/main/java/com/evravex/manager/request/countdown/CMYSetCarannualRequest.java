/*
 * Holds a repoId, an expiry time string and an int count of reminder days.
 */
package com.evravex.manager.request.countdown;

import com.evravex.manager.request.BaseApiModel;

/**
 * 年检设置请求实体
 */

public class CMYSetCarannualRequest extends BaseApiModel {

    private String repoId;

    private String drivingExpireTime;

    private int remindDay;

    /**
     * time goes to drivingExpireTime and dates to remindDay; as an int, remindDay can never be
     * null.
     */
    public CMYSetCarannualRequest(String repoId, String time, int dates) {
        this.repoId = repoId;
        this.drivingExpireTime = time;
        this.remindDay = dates;
    }
}
