package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * description: 客服中心案件详情
 */
public class CMYReceptionInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    //=================客服中心列表信息param============================
    public String CaseID;//  案件ID
    public String CaseCode; //  案件编号

    public String CaseType; //  案件类型
    /**
     * Status here is a descriptive string, while the list view has it as an int code.
     */
    public String Status; //  受理状态描述

    public String ClientName; //  客户名
    public String ClientMobile; //  客户手机号

    public String Services; // 维修服务内容
    public String Title; // 标题
    public String Content; // 内容描述 
    /**
     * 1 means service info must be filled in and 0 means it need not be.
     */
    public int NeedFillUpServiceInfo; // 是否需要服务信息填写 1:需要 0:不需要
    public List<String> Imgs; // 照片集合
    //=================客服中心列表信息param/============================

    //=================客服中心车型信息param============================
    public String CarRepoID; //  车辆库ID
    public String CarBrandLogo; //  车辆品牌logo地址
    public String CarBrandName; //   车辆品牌名称
    public String CarModelName; //  车型款式名称
    public String MarketName; //  车型年份
    public String CarAge; //  车龄
    //=================客服中心车型信息/============================

    //=================订单信息param============================
    public List<CMYReceptionScheme> schemes; //  方案列表

    /**
     * 受理详情信息
     */
    public CMYBespeak bespeak;
    public CMYReplySaInfo replySaInfo; // 回复SA信息
    public CMYReplyEvaluate replyEvaluate; //SA回复评价
    public String SaReply; //SA回复内容

    //=================订单信息/============================

    public List<CMYReceptionStatusChangeLog> statusChangeLog;//案件状态变更记录
}
