/*
 * Describes one car for display: its id, brand name and logo, series, model and year names, age,
 * market date and plate number, all kept as strings.
 */
package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

/**
 * <p>
 * description: 车辆实体
 */
public class CMYCarInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3414935233753231868L;

    public String CarRepoID;// 车id
    public String CarBrandName;// 车品牌名称
    public String CarBrandLogo;// 车品牌图标
    public String CarSeriesName;// 车系名称
    public String CarModelName;// 车型名称
    public String CarYearName;// 车款名称
    public String CarAge;
    public String MarketName;// 上市时间
    public String PlateNumber;// 车牌号
}
