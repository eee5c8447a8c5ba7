/*
 * Plain data holder for a service detail reply: the service items it lists and one sa entry with
 * that person's contact, level and rating text. Every nested type extends BaseResponse as well.
 */
package com.evravex.manager.response.service;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * 
 * @Description 服务详情
 */
public class CMYServiceDetailResponse extends BaseResponse {
	public static class CMYSaResponse extends BaseResponse {
		public String saId;
		public String saPhone;
		public String saName;
		public String level;
		public String levelText;
		// 用来添加业务人员头像
		public String imgPath;
		public String goodServicePercent;
	}

	public static class CMYServiceItemResponse extends BaseResponse {
		public String serviceIcon;
		public String serviceName;
		public String serviceId;
		public String desc;
		public int serviceType;
		public String url;

		public boolean lighten;
		public boolean isToStoreService;
		public boolean isAgencyService;
	}

	/**
	 * Items are kept in list order as received. An empty list and a null list are both possible,
	 * because nothing here sets a default.
	 */
	public List<CMYServiceItemResponse> service;
	public CMYSaResponse sa;
}
