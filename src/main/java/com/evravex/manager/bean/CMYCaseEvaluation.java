package com.evravex.manager.bean;

/**
 * @Description: 点评信息 
 */
public class CMYCaseEvaluation extends BaseBean {
	// 案件的评价信息
	public CMYEvaluationInfo evaluate;
	// 评价分享内容
	public String shareContent;
	// 评价分享标题
	public String shareTitle;
	// 评价分享连接
	public String shareUrl;
}
