/*
 * Request pairing a car record id with a service category id, in that parameter order.
 */
package com.evravex.manager.request;

public class CMYMemberServiceRequest extends BaseApiModel {
	private final String CarRepoID;
	private final String ServiceCategoryID;

	public CMYMemberServiceRequest(String carRepoId, String serviceCategoryId) {
		CarRepoID = carRepoId;
		ServiceCategoryID = serviceCategoryId;
	}
}
