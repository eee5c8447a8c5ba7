package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

/**
 * <p>
 * description: 车友信息
 */
public class CMYUserInfo extends BaseResponse implements Serializable {
    /**
     * A fixed id of 1, so adding or removing fields stays compatible with stored copies.
     */
    private static final long serialVersionUID = 1L;

    public String MemberName;// 用户名,
    public String RealName;// 真实名字,
    public String Sex;// 性别,
    public String Birthday;// 生日,
    /**
     * The ID card number is personal data and is stored as plain text.
     */
    public String IDCardNum;// 身份证号,
    public String IsMarried;// 婚姻状况,
    public String IsSmoker;// 是否是吸烟,
    public String IsPetOwner;// 是否宠物主,
    public String IsChildOwner;// 是否有孩子,
    public String IndustryID;// 行业编号,
    public String IndustryName;// 行业名称,
    public String DriveExperience;// 驾龄,
    public String DrivingLicense;// 行驶证链接,
    public String DrivingLicenseVerify;// 行驶证验证状态,
    public String AddrDetail;// 地址详情,
    /**
     * The field name is spelled Aavatar, and mapping goes by this exact name.
     */
    public String Aavatar;// 图片头像路径，
}
