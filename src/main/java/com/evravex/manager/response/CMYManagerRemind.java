/*
 * Describes one notification in plain public strings, including the service, service-product and
 * unified-payment IDs tied to it.
 */
package com.evravex.manager.response;

public class CMYManagerRemind extends BaseResponse {
	public String NotificationID;
	public String Title;
	/**
	 * 1为只供查看信息 2为进入orderDetail界面，是一个选择服务的界面 3为进入缴费详情界面
	 */
	public String Type;
	public String CanIgnore;
	public String Url;
	public String ServiceName;
	public String ServiceID;
	public String ServiceProductID;
	public String UnitePayID;
}
