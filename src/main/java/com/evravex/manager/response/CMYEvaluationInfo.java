/*
 * Evaluation record for a case: IDs, two scores held as strings, and content.
 */
package com.evravex.manager.response;

public class CMYEvaluationInfo extends BaseResponse {

	public String CaseID;

	public String MemberID;

	public String SaScore;

	public String ServiceScore;

	public String Content;
}
