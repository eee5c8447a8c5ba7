/*
 * Request naming one car record by its id, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYCarReportRequest extends BaseApiModel {
	private final String CarRepoID;

	public CMYCarReportRequest(String carRepoId) {
		CarRepoID = carRepoId;
	}
}
