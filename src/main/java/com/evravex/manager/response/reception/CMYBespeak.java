/*
 * Describes a booking: the assigned SA's id, name, job number, phone and avatar path, plus the
 * pickup time, pickup place and return place, all as strings.
 */
package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

/**
 * 预约记录
 */
public class CMYBespeak extends BaseResponse implements Serializable {

    public String SaID; // SAID
    public String SaName; // SA名称
    public String ReceiveTime; // 接车时间
    public String ReceiveAddr; // 接车地点
    public String ReturnAddr; // 还车地点
    public String SaPhone; // SA电话
    public String WorkNum; // SA工号
    public String ImgPath; // SA头像路径
}
