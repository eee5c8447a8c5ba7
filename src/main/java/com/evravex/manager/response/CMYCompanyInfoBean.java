/*
 * Company info response; every field, the money and level codes included, is a string.
 */
package com.evravex.manager.response;

public class CMYCompanyInfoBean extends BaseResponse {

	public String CompanyName;

	public String Money;

	public String EffectiveTime;

	public String CompanyCode;

	/**
	 * 1.云平台会员(用户) 2.认证会员(修理厂) 3.关注会员 990.保险经纪人
	 */
	public String Level;

	public String LevelByMember;
}
