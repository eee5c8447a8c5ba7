/*
 * Address-creation request. The coordinates go to the shared location base, while the detail text
 * and tag are kept here.
 */
package com.evravex.manager.request;

public class CMYAddAddressRequest extends CMYLocationRequest {
	private final String AddrDetail;
	private final String Tag;

	public CMYAddAddressRequest(String addrDetail, String locationx,
			String locationy, String tag) {

		super(locationx, locationy);
		AddrDetail = addrDetail;
		Tag = tag;
	}
}
