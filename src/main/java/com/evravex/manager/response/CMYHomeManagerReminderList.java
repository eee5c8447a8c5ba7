/*
 * Reminder entry: type, text and remaining days as strings, plus an int colour flag.
 */
package com.evravex.manager.response;

public class CMYHomeManagerReminderList extends BaseResponse {

	/**
	 * 类型：Insurance:产险，Loan：车贷，Maintenance：保养，BCI：产险
	 */
	public String expireType;

	/**
	 * 提醒文案
	 */
	public String expireText;

	/**
	 * 剩余天数
	 */
	public String expireRestDay;

	/**
	 * 颜色提示标志 0：灰色提醒 1：红色提醒
	 */
	public int clockColorStatus;

}
