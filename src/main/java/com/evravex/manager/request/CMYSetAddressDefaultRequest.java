/*
 * Request naming, by its id, the address to mark as default.
 */
package com.evravex.manager.request;

public class CMYSetAddressDefaultRequest extends BaseApiModel {
	private final String AddrID;

	public CMYSetAddressDefaultRequest(String addrId) {
		AddrID = addrId;
	}
}
