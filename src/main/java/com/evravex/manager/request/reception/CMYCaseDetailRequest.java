/*
 * Request for one case's detail, carrying only the case ID.
 */
package com.evravex.manager.request.reception;

import com.evravex.manager.request.BaseApiModel;

public class CMYCaseDetailRequest extends BaseApiModel {

	/*
	 * CaseID = 车辆的唯一识别码
	 */
	private final String CaseID;

	public CMYCaseDetailRequest(String caseId) {
		CaseID = caseId;
	}
}
