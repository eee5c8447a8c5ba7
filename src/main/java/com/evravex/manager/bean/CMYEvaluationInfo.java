package com.evravex.manager.bean;

/**
 * 案件点评信息
 */
public class CMYEvaluationInfo extends BaseBean {
	/**
	 * 案件ID
	 */
	public String CaseID;
	/**
	 * 会员ID
	 */
	public String MemberID;
	/**
	 * 服务评分
	 */
	public String ServiceScore;
	/**
	 * 评分
	 */
	public String SaScore;
	/**
	 * 点评详情
	 */
	public String Content;
}
