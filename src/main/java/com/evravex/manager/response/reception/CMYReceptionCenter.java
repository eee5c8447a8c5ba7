package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * description: 客服中心列表数据
 */
public class CMYReceptionCenter extends BaseResponse implements Serializable {
    public static final long serialVersionUID = 1L;

    // 状态描述
    // 0、新任务：给用户看的状态，实际未受理；
    // 1、待服务：已受理，等待的状态，(实际上对应受理、预约签到、预约服务)
    // 20:  服务中：   21：服务完毕
    // 3、服务成功：（评价状态）
    // 4、服务失败：对应关闭，其实就是受理不了的情况
    //5 预约受理
    //6 预约完成（完成评价 至  此状态）

    public String CaseID; // 案件ID
    public String MemberID; // 会员ID
    public String OpenUserID; // 车友ID
    public String CarModel; // 车款
    public String CityStationID; // 车管家服务中心ID
    public String CaseCode; // 案件编号
    public String Title; // 案件标题
    public String Content; // 简介
    public String Locationx; // 经度
    public String Locationy; // 纬度
    public String ClientName; // 客户名称
    public String ClientMobile; // 联系电话
    public String AcceptTime; // 受理时间, 是指接案时间
    public String Instime; // 录入时间
    public String ServiceTime; // 服务时间
    public String FeedbackUrl; // 反馈详情链接
    public String DoMan; // 执行人
    public String SaReply; // 案件回复
    public String SupplierID; // 供应商ID
    public int CaseType; // 案件类型 0：工单1：咨询2：到店服务3：云客服
    /**
     * 20 and 21 split "in service" into ongoing and finished, so there is no plain 2.
     */
    public int Status; // 任务状态 0：新任务 1：待服务 20: 服务中： 21：服务完毕 3：服务成功 4：服务失败 5：预约受理 6：预约完成
    public String StatusDesc; // 状态描述
    public String IsHide; // 是否隐藏
    public String HongChong; // 是否红冲
    /**
     * 2 is unsettled, 1 is settled, 3 is settlement failed.
     */
    public String SettleStatus; // 结算状态，2：未结算 1：已结算 3：结算失败
    public String SafeOrderID; // 保险订单
    public String Remark; // 备注
    public String CarRepoID; // 车辆库ID
    public String VerifyCode; // 验证码
    /**
     * When this is "True" the case cannot be run here; it is a string, not a boolean.
     */
    public String IsToStoreServiceCase; // 是否是到店服务案件，如果是（True）案件不可执行
    public String CurrentCarMileage; //当前车辆里程
    
    public List<String> Imgs;//图片集合
    /**
     * Typed by a package-private class, so code outside this package cannot name its elements.
     */
    public List<CMYCaseService> CaseServices;

}
