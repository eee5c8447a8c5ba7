/*
 * Request carrying one mobile number, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYVerifycodeRequest extends BaseApiModel {
	private final String Mobile;

	public CMYVerifycodeRequest(String mobile) {
		Mobile = mobile;
	}
}
