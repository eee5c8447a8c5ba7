/*
 * Common info response that holds company info, member info and an announcement string. The inner
 * classes are non-static, so each instance needs an enclosing CMYCommonInfoBean.
 */
package com.evravex.manager.response;

public class CMYCommonInfoBean extends BaseResponse {

	public CompanyInfo company;

	public MemberInfo Member;

	public String Announcement;

	public class MemberInfo extends BaseResponse {

		public String Instime;

		public String ExpireTime;

		public String Remark;// 会员等级

		/**
		 * 是否是会员
		 */
		public int Status;

		/**
		 * 是否可以购买会员卡 1:可购买 2:不可购买
		 */
		public int BuyStatus;

		/**
		 * 是否可以成为会员 1:可申请 2:不可申请
		 */
		public int ApplyStatus;

	}

	public class CompanyInfo extends BaseResponse {

		public String CompanyName;

		public String EffectiveTime;

		public String Money;

		/**
		 * 团队成员数量
		 */
		public String MemberCount;
	}
}
