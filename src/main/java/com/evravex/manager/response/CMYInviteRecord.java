/*
 * Invite record: invitee ID, mobile and registration time, a bonus status code and a remark, all
 * as strings.
 */
package com.evravex.manager.response;

public class CMYInviteRecord extends BaseResponse {

	/**
	 * 被邀请方的账户ID
	 */
	public String InviteeID;

	/**
	 * 被邀请方的手机号，如果没有注册为-
	 */
	public String InviteeMobile;

	/**
	 * 被邀请方的注册时间
	 */
	public String Instime;

	/**
	 * 优惠券状态，1.优惠券已发放给被邀请人2.优惠券已发放给邀请人3.邀请人未拿到优惠券4.没有被邀请过5.其它情况
	 */
	public String BonusStatus;

	/**
	 * 优惠券状态，优惠券已过期7.优惠券已使用8.其它情况
	 */
	public String Remark;
}
