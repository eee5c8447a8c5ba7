/*
 * Holds the member index data: name, balances, counts, several red-point markers, avatars and a
 * list of dynamic items, each with an image, a link and a title.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYMineIndexBean extends BaseResponse {
	public String MemberName;
	public String AccountBalance;
	public String RechargeMoney;
	public String BonusCount;
	/**
	 * HasRecharged and HadService are ints, while the other counters here are strings.
	 */
	public int HasRecharged;
	public int HadService;
	public String MySaID;
	public String SaAvatar;
	public String IsVip;
	public String NewMessage;
	public String GoingProductRedPoint;
	public String MaintainProductRedPoint;
	public String SceneProductRedPoint;
	public String MyServiceRedPoint;
	public String EnsureCenterRedPoint;
	public String ActivityRedPoint;
	public String Avatar;
	/**
	 * Null until assigned; nothing here creates the list.
	 */
	public List<DynamicItem> Dynamic;
	public boolean cardIsBinding = false; // 联名卡绑定状态，true已绑定、false未绑定
	public boolean jointCardIsOpen = false; // 联名卡开通状态，true已开通、false未开通
	
	public class DynamicItem extends BaseResponse{
		public String img;
		public String url;
		public String title;
	}
	
	
	
}
