/*
 * Push registration request, built by the push receiver from the saved user id, the channel id and
 * the app info string.
 */
package com.evravex.manager.request;

public class CMYPushRequest extends BaseApiModel {
	private final String PushUserID;
	private final String PushChannelID;
	private final String Source;

	public CMYPushRequest(String pushUserID, String pushChannelID, String source) {
		PushUserID = pushUserID;
		PushChannelID = pushChannelID;
		Source = source;
	}

}
