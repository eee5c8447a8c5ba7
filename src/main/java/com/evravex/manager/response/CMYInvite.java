/*
 * Invite response: code, URL, text, rule, recharge amount, and the link's title, logo and content.
 */
package com.evravex.manager.response;

public class CMYInvite extends BaseResponse {

	/**
	 * 邀请码
	 */
	public String invitationCode;

	/**
	 * 邀请链接
	 */
	public String inviteUrl;

	/**
	 * 内容文字描述
	 */
	public String inviteText;

	/**
	 * 邀请规则
	 */
	public String inviteRule;

	/**
	 * 邀请码充值转账金额
	 */
	public String RechargeMoney;

	/**
	 * 邀请链接标题
	 */
	public String inviteUrlTitle;

	/**
	 * 邀请链接Logo
	 */
	public String inviteUrlLogo;

	/**
	 * 邀请链接描述内容
	 */
	public String inviteUrlContent;

}
