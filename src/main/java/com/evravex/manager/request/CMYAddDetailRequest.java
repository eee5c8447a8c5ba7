/*
 * Request carrying a single address detail string, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYAddDetailRequest extends BaseApiModel {
	private final String AddrDetail;

	public CMYAddDetailRequest(String addrDetail) {
		AddrDetail = addrDetail;
	}
}
