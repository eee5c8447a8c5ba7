package com.evravex.manager.response;

/**
 * Member and car profile; AccountBalance reads "0" when the response leaves it out.
 */
public class CMYMemberInfo extends BaseResponse {

	public String	AccountBalance	= "0";
	public String	RealName;
	public String	PlateNumber;
	/**
	 * Compare with greater than zero, not equal to one; any positive count means the user has
	 * recharged.
	 */
	public int 		HasRecharged;	//用户是否已经充值  0表示未充值 大于0 表示用户已经充值 ，也是是否是老用户的标志
	public String	CityStationID;	//城市代码  空表示该城市没有代码
	public String	CityStationName;//城市名称  空表示该城市没有代码
	public String	MarketName;		//该城市用户对应的维修站
	
	public String	LastMaintainTime;// 最后一次维修时间
	public String	LastMaintainMileage ;// 最后一次维修里程
	public String	CarRepoID;
	public String	CarBuyTime;// 购买时间
	public String   CarMileage;	//已行驶的里程
	public String   CarAge;    // 已使用年限
	public String	CarModelName; // 车型名称
	public String	CarSeriesName; // 车系名称
	public String	CarYearName; // 年款名称
	public String	CarBrandName; //品牌名称
	public String	CarBrandLogo;//品牌图标
	public String	CarRecordPersents;// 爱车档案完整度
}
