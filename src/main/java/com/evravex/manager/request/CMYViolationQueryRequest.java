/*
 * Request naming one vehicle record by its repoId, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYViolationQueryRequest extends BaseApiModel {

	private final String repoId;

	public CMYViolationQueryRequest(String repoId) {
		this.repoId = repoId;
	}

}
