/*
 * Response model for one address: coordinates as strings, a tag, an ID, detail text and a status
 * string.
 */
package com.evravex.manager.response;

public class CMYAddressBean extends BaseResponse {
	public String Locationx;

	public String Locationy;

	/**
	 * 线下地址名称
	 */
	public String Tag;

	public String AddrID;

	/**
	 * 地址明细
	 */
	public String AddrDetail;

	public String Status;

}
