/*
 * Has no constructor, so callers set the public fields one by one after default construction; any
 * field left unset stays null.
 */
package com.evravex.manager.request.manager;

import com.evravex.manager.request.BaseApiModel;

public class CMYMaintainRequest extends BaseApiModel {


    public String Buytime;
//车辆仓库
    public String CarRepoId;
//车辆行驶总里程
    public String CurrentMileage;
    //上次保养里程数
    public String LastMaintainMiles;
    //上次保养时间
    public String LastMaintainTime;

}
