/*
 * Request naming one car record by its id, which is set only by the constructor.
 */
package com.evravex.manager.request;

public class CMYConserveManagerRequest extends BaseApiModel {
	private String CarRepoID;

	public CMYConserveManagerRequest(String carRepoId) {

		CarRepoID = carRepoId;
	}

}
