package com.evravex.manager.request.reception;

import com.evravex.manager.request.BaseApiModel;

public class CMYAdviceEvaluateRequest extends BaseApiModel {

	// CaseID = 车辆的唯一识别码
	private final String CaseID;

	// Evaluate = 1 有帮助 2 无帮助
	private final String Evaluate;

	/**
	 * @param caseId
	 *            车辆ID
	 * @param evaluate
	 *            评论
	 */
	public CMYAdviceEvaluateRequest(String caseId, String evaluate) {
		// Evaluate is kept as text; the constructor does not limit it to 1 or 2.
		CaseID = caseId;
		Evaluate = evaluate;
	}
}
