/*
 * Request carrying one SaID value, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYCarKeeperRequest extends BaseApiModel {
	private final String SaID;

	public CMYCarKeeperRequest(String saId) {
		SaID = saId;
	}
}
