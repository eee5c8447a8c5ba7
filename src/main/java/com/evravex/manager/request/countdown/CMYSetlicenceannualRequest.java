/*
 * Unlike the other reminder settings, it carries no repoId, only a licence name, an expiry time
 * and an int count of reminder days.
 */
package com.evravex.manager.request.countdown;

import com.evravex.manager.request.BaseApiModel;

/**
 * 驾照年检设置请求实体
 */

public class CMYSetlicenceannualRequest extends BaseApiModel {
    private String drivingLicenceExpireTime;

    private String drivingLicenceName;

    private int remindDay;

    /**
     * name goes to drivingLicenceName, time to drivingLicenceExpireTime, dates to remindDay.
     */
    public CMYSetlicenceannualRequest(String name, String time, int dates) {
         this.drivingLicenceName = name;
        this.drivingLicenceExpireTime = time;
        this.remindDay = dates;
    }


}
