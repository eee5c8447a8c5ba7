/*
 * Activity list response: a list of activities, each with an ID, title, image, redirect URL and an
 * IsNew string.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYListActivities extends BaseResponse {

	public List<CMYActivities> ads;

	public class CMYActivities extends BaseResponse {
		/**
		 * 活动唯一标识ID
		 */
		public String AdID;

		/**
		 * 活动标题
		 */
		public String Title;

		/**
		 * 图片地址
		 */
		public String Img;

		/**
		 * 跳转地址
		 */
		public String RedirectUrl;

		/**
		 * 是否为新活动
		 */
		public String IsNew;
	}
}
