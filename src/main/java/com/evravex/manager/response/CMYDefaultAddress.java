package com.evravex.manager.response;

public class CMYDefaultAddress extends BaseResponse {

	// 地址ID
	public String AddrID;

	// 会员ID
	public String MemberID;

	// 地址明细
	public String AddrDetail;

	// 状态 0取消 1正常
	public String Status;
}
