/*
 * Home page response: notifications, test score, member info, a new-message string, reminders, an
 * int insurance state, a data list, and a pop-up ad held in a non-static inner class.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYHomeManagerResponse extends BaseResponse {

	public List<CMYManagerRemind> notifications;

	public String TestScore;

	public CMYMemberInfo memberInfo;

	public String NewMessage;

	/**
	 * 车辆提醒
	 */
	public List<CMYHomeManagerReminderList> reminderList;

	/**
	 * 0：未购买车险，1：已购买车险，且在有效期内，2：已购买车险，但不在有效期
	 */
	public int isInsurance;

	/**
	 * 文字识别的完整数据集合
	 */
	public List<CMYHomeManagerDataList> dataList;

	/**
	 * 首页弹窗广告
	 */
	public HomeAd PopUpAd;

	public class HomeAd extends BaseResponse {
		/**
		 * 广告唯一识别码
		 */
		public String AdID;

		/**
		 * 跳转地址
		 */
		public String RedirectUrl;

		/**
		 * 图片地址
		 */
		public String PopupImg;
	}

}
