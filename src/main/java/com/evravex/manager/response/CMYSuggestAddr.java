/*
 * Immutable pair of a suggested place's name and address.
 */
package com.evravex.manager.response;

public class CMYSuggestAddr extends BaseResponse {
	public CMYSuggestAddr(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public final String name;
	public final String address;
}
