/*
 * Holds a fixed set of details for one case: progress, car model, plate, client name and phone,
 * service, pickup time, photos, and pickup and return places.
 */
package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * description: 案件详细信息
 */
public class CMYReceptionMoreDetail extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Takes all ten values at once and stores them in final fields, so no field can be reassigned
     * after construction; Imgs keeps the passed list reference, so later edits to that list still
     * show through.
     */
    public CMYReceptionMoreDetail(String ServiceProgress, String CarModelName, String PlateName, String ClientName,
            String ClientMobile, String ServiceName, String ReceiveTime, List<String> Imgs, String ReceiveAddr,
            String ReturnAddr) {
        this.ServiceProgress = ServiceProgress;
        this.CarModelName = CarModelName;
        this.PlateName = PlateName;
        this.ClientName = ClientName;
        this.ClientMobile = ClientMobile;
        this.ServiceName = ServiceName;
        this.ReceiveTime = ReceiveTime;
        this.Imgs = Imgs;
        this.ReceiveAddr = ReceiveAddr;
        this.ReturnAddr = ReturnAddr;
    }

    private final String ServiceProgress;// 案件状态
    private final String CarModelName;//  车型款式
    private final String PlateName;//  车牌号
    private final String ClientName;//  客户名
    private final String ClientMobile;//  客户手机号
    private final String ServiceName;//  服务内容
    private final String ReceiveTime;//  接车时间
    private final List<String> Imgs;//  照片
    private final String ReceiveAddr; //  接车地点
    private final String ReturnAddr;//  还车地点
}
