/*
 * Request carrying one company name, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYCheckCompanyRequest extends BaseApiModel {
	private final String CompanyName;

	public CMYCheckCompanyRequest(String companyName) {
		CompanyName = companyName;
	}
}
