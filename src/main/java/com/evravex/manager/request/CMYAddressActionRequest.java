/*
 * Request naming one address by its id, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYAddressActionRequest extends BaseApiModel {
	private final String AddrID;

	public CMYAddressActionRequest(String addrId) {
		AddrID = addrId;
	}
}
