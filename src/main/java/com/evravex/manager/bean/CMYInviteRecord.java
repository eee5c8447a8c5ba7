/*
 * Public-field record of one invitee, the bonus status and its date.
 */
package com.evravex.manager.bean;

public class CMYInviteRecord extends BaseBean {
	/**
	* 被邀请人ID
	*/
	public String  InviteeID;
	/**
	* 现金券状态
	*/
	public String  BonusStatus;
	/**
	* 被邀请人号码
	*/
	public String  InviteeMobile;
	/**
	* 被邀请日期
	*/
	public String  Instime;
	/**
	* 备注
	*/
	public String  Remark;
}
