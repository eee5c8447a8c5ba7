/*
 * Request carrying a certificate, company name, mobile number and name, fixed at construction in
 * that parameter order.
 */
package com.evravex.manager.request;

public class CMYUserApplyRequest extends BaseApiModel {
	private final String Certificate;
	private final String CompanyName;
	private final String Mobile;
	private final String Name;

	public CMYUserApplyRequest(String certificate, String companyName,
			String mobile, String name) {
		Certificate = certificate;
		CompanyName = companyName;
		Mobile = mobile;
		Name = name;
	}
}
