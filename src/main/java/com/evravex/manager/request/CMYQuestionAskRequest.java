/*
 * Question request that keeps the content here and passes the coordinates to the shared location
 * base.
 */
package com.evravex.manager.request;

public class CMYQuestionAskRequest extends CMYLocationRequest {
	private final String Content;

	public CMYQuestionAskRequest(String content, String locationx,
			String locationy) {
		super(locationx, locationy);
		Content = content;
	}

}
