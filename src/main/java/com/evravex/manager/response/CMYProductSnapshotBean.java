/*
 * Package-private product snapshot: list image, name, price and detail as strings.
 */
package com.evravex.manager.response;

class CMYProductSnapshotBean extends BaseResponse {
	public String ListImg;
	public String Name;
	public String Price;
	public String ProductDetail;
}
