/*
 * Card page response: card number, name and ID, a BigDecimal balance, binding and notice flags, a
 * terms link, the current level's privilege list with its expiry, a product, a jump target and two
 * feature flags.
 */
package com.evravex.manager.response;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CMYCardPageResponse extends BaseResponse {

	public String cardNum;
	public String cbkName;
	public String cbkId;
	public BigDecimal accountBalance;

	/**
	 * With these defaults, a response whose fields are never filled reads as unbound and already
	 * noticed.
	 */
	public boolean cardIsBinding = false;
	public boolean hasNoticed = true;

	/**
	 * 服务条款链接关键字
	 */
	public String linkName;
	/**
	 * 在此链接的页面中，浏览HTML代码，搜索关键字linkName的值，即可找到服务条款所在的a标签
	 */
	public String linkUrl;
	/**
	 * 当前等级权益列表
	 */
	public ArrayList<CMYPrivilegeServiceListBean> highestLevelPrivilegeServiceList;

	/**
	 * 当前等级权益有效时间
	 */
	public String privilegeExpireDate;

	public CmyProductBean product;

	/**
	 * 1：车保管权益
	 */
	public int carButlerJumpType;

	/**
	 * 跳转类型值，当carButlerJumpType=1时，此值为产品ID
	 */
	public String carButlerJumpValue;

	/**
	 * 加油充接口是否打开
	 */
	public boolean oilRechargeIsOpen = false;

	/**
	 * 是否开通了联名卡服务
	 */
	public boolean jointCardIsOpen;

	public CMYCardPageResponse() {
	}
}
