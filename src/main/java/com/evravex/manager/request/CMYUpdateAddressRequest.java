/*
 * Address update request that passes the coordinates to the shared location base. The detail,
 * address id and tag are kept here, with the id second in the parameter list.
 */
package com.evravex.manager.request;

public class CMYUpdateAddressRequest extends CMYLocationRequest {
	private final String AddrDetail;
	private final String AddrID;
	private final String Tag;

	public CMYUpdateAddressRequest(String addrDetail, String addrId,
			String locationx, String locationy, String tag) {
		super(locationx, locationy);
		AddrDetail = addrDetail;
		AddrID = addrId;
		Tag = tag;
	}
}
