/*
 * Links one service card of a case to its service, station, plate and owning order; only code in
 * this package can see it.
 */
package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

class CMYCaseService extends BaseResponse {

    public String ServiceID;// 服务科目id
    public String CardID;// 卡id
    public String ServiceName;// 服务科目名称
    public String CityStationID;// 卡的服务中心id
    public String PlateNumber;// 车牌号
    public String OrderID;// 卡所属订单id
    public String OrderType;// 0是服务，1是商品

}
