/*
 * Request carrying a single position string, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYAddRequest extends BaseApiModel {
	private final String Position;

	public CMYAddRequest(String position) {
		Position = position;
	}
}
