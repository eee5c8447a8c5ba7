package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * <p>
 * description:车管家基础信息实体
 */
class CMYMemberIndex extends BaseResponse {

    /**
     * Package-private type, so it is reachable only from this package.
     */
    public String MemberID; // 会员ID
    public String MemberName; // 会员名称
    public String Avatar; // 车管家头像
    public String CityStationID; // 服务中心id
    public String CityStationName; // 服务中心名称
    public String HadService; // 是否拥有服务
    public List<CMYCarInfo> CarInfo; // 车辆信息
    public String CarBrandLogo; // 默认车品牌图标
    /**
     * May be null, so check before parsing or showing it.
     */
    public String RechargeMoney; // 充值金额，可能为null，需要判断
    /**
     * The counts arrive as strings and need parsing before any arithmetic.
     */
    public String notReadMsgCount; // 未读消息数量
    public String caseCount; // 案件数量
    public String orderCount; // 订单数量
    public String bonusCount; // 优惠券数量
}
