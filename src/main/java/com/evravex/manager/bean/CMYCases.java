/*
 * Record of one service case, held entirely in public fields with no logic or constructor of its
 * own. Every value is kept as a string, except Status, which is a boxed Integer; StatusText
 * carries its display text alongside.
 */
package com.evravex.manager.bean;

/**
 * 案件列表
 */
public class CMYCases extends BaseBean {
	/**
	 * 案件ID
	 */
	public String CaseID;
	/**
	 * 案件标识码
	 */
	public String CaseCode;
	/**
	 * 验车码
	 */
	public String VerifyCode;
	/**
	 * 车牌
	 */
	public String HongChong;

	/**
	 * 车型
	 */
	public String CarModel;

	/**
	 * 姓名
	 */
	public String ClientName;

	/**
	 * 手机号
	 */
	public String ClientMobile;

	/**
	 * 当前车里程
	 */
	public String CurrentCarMileage;
	/**
	 * 预约时间
	 */
	public String BespeakInstime;
	/**
	 * 服务时间
	 */
	public String ServiceTime;
	public String Content; // 内容
	public String Title; // 标题
	public String Imgs;

	// 服务项目
	public String ServiceID;
	public String ServiceName;

	public String OrderID; // 订单Id
	/**
	 * Being an Integer, Status can be null, and unboxing it into an int then throws a
	 * NullPointerException.
	 */
	public Integer Status; // 案件状态
	public String StatusText;
	public String ReturnTime; // 返修时间

	/** 接车时间 */
	public String AcceptTime;
	// 评论ID
	public String EvaluateCaseID;
	
	public String MemberID;
	public String SupplierID;
	public String SettleStatus;
	public String Remark;
	
	public String Instime;
	public String CardID;
}
