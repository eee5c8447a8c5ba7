package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

/**
 *客服中心 订单确认 信息响应参数
 */
public class CMYReceptionDetail extends BaseResponse {
    /**
     * Lowercase field names, unlike the other responses, so the mapping depends on this exact
     * casing.
     */
    public String carmodelname;// 车型名称
    public String servicename; // 服务名称
    public String bespeakid; // 预约ID
    public String unitepayid; // 统一支付ID
    public String returnaddr; // 还车地点
    public String receivetime; // 接车时间
    public String receivename; // 接车联系人
    public String receivemobile; // 接车联系电话
    public String receiveaddr; // 接车地点
}
