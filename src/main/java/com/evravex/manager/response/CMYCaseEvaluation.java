/*
 * Case evaluation response: the evaluation record plus a title, content and URL for sharing.
 */
package com.evravex.manager.response;

public class CMYCaseEvaluation extends BaseResponse {

	public CMYEvaluationInfo evaluate;

	public String shareTitle;

	public String shareContent;

	public String shareUrl;
}
