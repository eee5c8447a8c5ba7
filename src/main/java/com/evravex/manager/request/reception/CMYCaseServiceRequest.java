/*
 * Request that carries a single car-repo ID, fixed at construction.
 */
package com.evravex.manager.request.reception;

import com.evravex.manager.request.BaseApiModel;

public class CMYCaseServiceRequest extends BaseApiModel {

	private final String CarRepoID;

	public CMYCaseServiceRequest(String carRepoId) {
		CarRepoID = carRepoId;
	}
}
