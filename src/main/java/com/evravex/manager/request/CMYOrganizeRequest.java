/*
 * Request carrying one source string, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYOrganizeRequest extends BaseApiModel {
	private final String Source;

	public CMYOrganizeRequest(String source) {
		Source = source;
	}

}
